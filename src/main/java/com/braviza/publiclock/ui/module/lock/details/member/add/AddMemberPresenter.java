/*
 * Passes add and upload requests from the add-member view to the model. The logged-in account from
 * UserManager is used as the contact phone, and the lock id is taken from the LockInfo.
 */
package com.braviza.publiclock.ui.module.lock.details.member.add;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

public class AddMemberPresenter extends BasePresenter<AddMemberContract.IAddMemberView, AddMemberModel> implements AddMemberContract.IAddMemberPresenter {

    AddMemberPresenter(AddMemberContract.IAddMemberView view) {
        super(view);
    }

    @Override
    protected AddMemberModel initModel() {
        // The model receives this presenter, so its success and failure callbacks come back here.
        return new AddMemberModel(this);
    }


    /**
     * 添加锁用户
     *
     * @param info
     * @param memberInfo
     */
    void addMember(LockInfo info, LockMember memberInfo) {
        // Only addMember shows a loading message. uploadMemberInfo sends its request without
        // showing one here.
        getView().showLoading(R.string.loading_add_member);
        // The account string is what the model sends as "linkmanPhone".
        String phone = UserManager.getInstance().getAccount();
        getModel().addMember(info.getLockId(), phone, memberInfo);
    }


    /**
     * 上传锁用户信息
     *
     * @param lockInfo
     * @param memberInfo
     */
    void uploadMemberInfo(LockInfo lockInfo, LockMember memberInfo) {
        String phone = UserManager.getInstance().getAccount();
        getModel().uploadMemberInfo(lockInfo.getLockId(), phone, memberInfo);
    }
}
