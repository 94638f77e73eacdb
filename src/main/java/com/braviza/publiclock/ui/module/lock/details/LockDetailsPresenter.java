/*
 * Connects the lock-details view to LockDetailsModel for one LockInfo, taking every lock id from
 * that object. Creating the presenter shows a loading message and starts the member-list fetch at
 * once. Some user actions show a loading message before calling the model, and the model's success
 * callbacks are passed straight to the view.
 */
package com.braviza.publiclock.ui.module.lock.details;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

import java.util.List;

public class LockDetailsPresenter extends BasePresenter<LockDetailsContract.ILockDetailsView, LockDetailsModel> implements LockDetailsContract.ILockDetailsPresenter {

    private LockInfo lockInfo;

    LockDetailsPresenter(LockDetailsContract.ILockDetailsView view, LockInfo lockInfo) {
        super(view);
        this.lockInfo = lockInfo;
        // The loading message is shown before the request starts, so the request's outcome
        // callbacks arrive after it is visible.
        getView().showLoading(R.string.loading_get_member_list);
        getModel().getMemberList(lockInfo.getLockId());
    }

    @Override
    protected LockDetailsModel initModel() {
        return new LockDetailsModel(this);
    }

    void refreshMemberList() {
        // Unlike the constructor, a refresh shows no loading message.
        getModel().getMemberList(lockInfo.getLockId());
    }

    @Override
    public void getMemberListSuccess(List<LockMember> memberList) {
        getView().setMemberList(memberList);
    }

    void addAdmin(LockMember lockMember) {
        // Sent without a loading message; only the model's generic success or failure callback
        // follows.
        getModel().addAdmin(lockInfo.getLockId(), lockMember);
    }

    void removeEmpower() {
        getView().showLoading(R.string.loading_remove_empower);
        int uid = UserManager.getInstance().getUid();
        // The target is the signed-in user's own uid, with "1" passed as flag.
        getModel().removeEmpower(lockInfo.getLockId(), "1", String.valueOf(uid));
    }

    @Override
    public void removeEmpowerSuccess() {
        getView().removeEmpowerSuccess();
    }

    void updateLockName(String nickName) {
        getView().showLoading(R.string.loading_update_lock_name);
        // Only the exact role "admin" maps to "1"; any other role, e.g. "member", sends "0" as the
        // isAdmin value.
        String flag = lockInfo.getRole().equals("admin")
                ? "1" : "0";
        getModel().updateLockName(lockInfo.getLockId(), nickName, flag);
    }

    @Override
    public void updateLockNameSuccess(String nickName) {
        getView().updateLockNameSuccess(nickName);
    }

}
