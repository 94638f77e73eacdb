/*
 * Turns the fragment's requests into model calls for one lock and one member. It shows a loading
 * message before each call and forwards model results to the view. The lock and member are fixed
 * at construction, and the model comes from initModel.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.accredit;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.AccreditInfo;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

public class AccreditPresenter extends BasePresenter<AccreditContract.IAccreditView, AccreditModel> implements AccreditContract.IAccreditPresenter {

    private LockInfo lockInfo;
    private LockMember lockMember;//要授权的人
    AccreditPresenter(AccreditContract.IAccreditView view, LockInfo lockInfo, LockMember lockMember) {
        super(view);
        this.lockInfo = lockInfo;
        this.lockMember = lockMember;
    }

    @Override
    protected AccreditModel initModel() {
        return new AccreditModel(this);
    }

    void shareDevice() {
        /*
         * 分享锁
         */
        getView().showLoading(R.string.loading_share_device);
        // The share request carries only the lock id. The member's user id is added later, when
        // the fragment builds the QR payload.
        getModel().shareDevice(lockInfo.getLockId());

    }

    @Override
    public void shareDeviceSuccess(String shareCode) {
        getView().shareDeviceSuccess(shareCode);
    }


    void deleteAccredit() {
        /*
         * 删除授权
         */
        getView().showLoading(R.string.loading_delete_accredit);
        // The user type is always sent as "0", whatever member is being removed.
        getModel().deleteAccredit(lockInfo.getLockId(), "0", lockMember.getUserId());
    }

    @Override
    public void deleteAccreditSuccess() {
        // The screen is left first, and the success toast is shown afterwards.
        getView().quitAccredit();
        getView().showShortToast(R.string.toast_delete_accredit_success);
    }

    void getAccreditDetails() {
        /*
         * 获取某人授权详情（授权点）
         */
        getView().showLoading(R.string.loading_get_accredit_details);
        // Details are requested for this lock and the member given at construction.
        getModel().getAccreditDetails(lockInfo.getLockId(), lockMember.getUserId());
    }

    @Override
    public void onAccreditDetails(AccreditInfo accreditInfo) {
        getView().showAccreditInfo(accreditInfo);
    }
}
