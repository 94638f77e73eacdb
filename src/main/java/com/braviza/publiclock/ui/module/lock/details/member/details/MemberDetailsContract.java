package com.braviza.publiclock.ui.module.lock.details.member.details;

import com.braviza.publiclock.entity.device.UnLockMode;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

/**
 * Groups the view, presenter and model interfaces of the member details screen.
 */
public interface MemberDetailsContract {

  interface IMemberDetailsView extends BaseView {

    /**
     * 获取锁解锁方式成功
     *
     * @param info
     */
    void setUnLockList(UnLockMode info);



    /**
     * 成员姓名更新成功
     */
    void memberNameUpdateSuccess();

    /**
     * 远程更新成员成功
     */
    void remoteUpdateMemberSuccess();

    /**
     * 移除自己
     */
    void quitMember();
  }

  /**
   * Deleting has two separate callbacks, one for the server-side delete and one for the remote
   * delete.
   */
  interface IMemberDetailsPresenter extends IBasePresenter {

    /**
     * 获取解锁方式成功
     *
     * @param info
     */
    void getUnlockListSuccess(UnLockMode info);



    /**
     * 修改成员姓名成功
     */
    void memberNameUpdateSuccess();

    /**
     * 远程更新成员成功
     */
    void remoteUpdateMemberSuccess();

    /**
     * 服务器端删除用户成功
     */
    void deleteSuccess();

    /**
     * 远程删除用户成功
     */
    void remoteDeleteSuccess();
  }

  /**
   * Argument order differs between methods: deleteMember takes adminId first, while every other
   * method takes lockId first.
   */
  interface IMemberDetailsModel {

    /**
     * 更新成员姓名
     *
     * @param lockId
     * @param adminId
     * @param name
     */
    void updateMemberName(String lockId, String adminId, String name);

    /**
     * 获取成员解锁方式
     *
     * @param lockId
     * @param adminId
     */
    void getMemberUnlockList(String lockId, String adminId);

    /**
     * 远程更新成员
     *
     * @param lockId
     * @param status
     * @param adminId
     */
    void remoteUpdateMember(String lockId, String status, String adminId);

    /**
     * 从服务器删除用户
     *
     * @param adminId
     * @param lockId
     */
    void deleteMember(String adminId, String lockId);

    /**
     * 远程删除用户
     *
     * @param lockId
     * @param adminId
     */
    void remoteDeleteMember(String lockId, String adminId);
  }
}
