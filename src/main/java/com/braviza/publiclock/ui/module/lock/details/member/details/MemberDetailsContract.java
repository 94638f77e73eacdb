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

  interface IMemberDetailsModel {

    /**
     * 更新成员姓名
     *
     * @param lockId
     * @param userId
     * @param userLabel
     */
    void updateMemberName(String lockId, String userId, String userLabel);

    /**
     * 获取成员解锁方式
     *
     * @param lockId
     * @param userId
     */
    void getMemberUnlockList(String lockId, String userId);

    /**
     * 远程更新成员
     *
     * @param lockId
     * @param userId
     * @param userName
     */
    void remoteUpdateMember(String lockId, String userId, String userName);

    /**
     * 从服务器删除用户
     *
     * @param lockId
     * @param userId
     */
    void deleteMember(String lockId, String userId);

    /**
     * 远程删除用户
     *
     * @param lockId
     * @param userId
     */
    void remoteDeleteMember(String lockId, String userId);
  }
}
