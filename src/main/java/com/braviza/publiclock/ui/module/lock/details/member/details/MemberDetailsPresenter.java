/*
 * Holds the lock and member that one details screen is about and turns view actions into model
 * requests keyed by the lock id and the member's user id. Construction at once shows a loading
 * message and starts the unlock-list fetch, so the view must be able to show loading before this
 * presenter is built. Success callbacks from MemberDetailsModel come back here, show a toast and
 * tell the view what to do next, such as quitMember after a delete.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.device.UnLockMode;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

public class MemberDetailsPresenter extends BasePresenter<MemberDetailsContract.IMemberDetailsView, MemberDetailsModel> implements MemberDetailsContract.IMemberDetailsPresenter {
    private LockInfo lockInfo;
    private LockMember lockMember;

    MemberDetailsPresenter(MemberDetailsContract.IMemberDetailsView view, LockInfo lockInfo, LockMember lockMember) {
        super(view);
        this.lockInfo = lockInfo;
        this.lockMember = lockMember;
        getView().showLoading(R.string.loading_get_member_unlock_list);
        getModel().getMemberUnlockList(lockInfo.getLockId(), lockMember.getUserId());
    }

    @Override
    protected MemberDetailsModel initModel() {
        return new MemberDetailsModel(this);
    }

    /**
     * Unlike remoteDeleteMember, the local delete shows no loading message before its request.
     */
    void deleteMember() {
        getModel().deleteMember(lockInfo.getLockId(), lockMember.getUserId());
    }

    void remoteDeleteMember() {
        getView().showLoading(R.string.loading_delete_member);
        getModel().remoteDeleteMember(lockInfo.getLockId(), lockMember.getUserId());
    }

    @Override
    public void deleteSuccess() {
        getView().showShortToast(R.string.toast_delete_member_success);
        // Both delete paths end the same way: the toast first, then quitMember.
        getView().quitMember();
    }

    @Override
    public void remoteDeleteSuccess() {
        getView().showShortToast(R.string.toast_remote_delete_member_success);
        getView().quitMember();
    }

    void updateMemberName(String name) {
        // Like the local delete, the local rename starts without a loading message, while
        // remoteUpdateMember shows one.
        getModel().updateMemberName(lockInfo.getLockId(), lockMember.getUserId(), name);
    }

    void remoteUpdateMember(String name) {
        getView().showLoading(R.string.loading_update_member_name);
        getModel().remoteUpdateMember(lockInfo.getLockId(), lockMember.getUserId(), name);
    }

    @Override
    public void memberNameUpdateSuccess() {
        getView().showShortToast(R.string.toast_update_member_name_success);
        getView().memberNameUpdateSuccess();
    }

    @Override
    public void remoteUpdateMemberSuccess() {
        getView().showShortToast(R.string.toast_remote_update_member_success);
        getView().remoteUpdateMemberSuccess();
    }

    @Override
    public void getUnlockListSuccess(UnLockMode unLockMode) {
        getView().setUnLockList(unLockMode);
    }

    /**
     * Re-fetches the list without showing loading, unlike the first fetch made by the constructor.
     */
    void refreshUnlockList() {
        getModel().getMemberUnlockList(lockInfo.getLockId(), lockMember.getUserId());
    }
}
