/*
 * Drives the fingerprint screen for one member of one lock. The view calls the package-private
 * request methods, which add the lock id and user id taken from the LockInfo and LockMember fixed
 * at construction, and FingerprintModel performs each request. Results come back through the
 * overridden callbacks, which show toasts and forward to the view. Label update, details and
 * deleteUnlockMode show a loading indicator first, while addFingerprint and deleteFingerprint do
 * not.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.fingerprint;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.FingerprintInfo;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberUnlockModePresenter;
import com.braviza.publiclock.utils.DateUtils;

public class FingerprintPresenter
        extends MemberUnlockModePresenter<FingerprintContract.IFingerprintView, FingerprintModel>
        implements FingerprintContract.IFingerprintPresenter {

    private LockInfo lockInfo;
    private LockMember lockMember;

    FingerprintPresenter(FingerprintContract.IFingerprintView iFingerprintView,
                         LockInfo lockInfo,
                         LockMember lockMember) {
        super(iFingerprintView);
        this.lockInfo = lockInfo;
        this.lockMember = lockMember;
    }

    /**
     * Creates the model with this presenter, so the model's getPresenter callbacks arrive here.
     */
    @Override
    protected FingerprintModel initModel() {
        return new FingerprintModel(this);
    }

    /**
     * 新增指纹记录，录入时间取当前时间
     */
    void addFingerprint(FingerprintInfo fingerprintInfo) {
        // The pattern keeps minutes but drops seconds, and it overwrites any time the caller set
        // before the model reads it.
        fingerprintInfo.setEnteringTime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
        getModel().addFingerprint(lockInfo.getLockId(), lockMember.getUserId(), fingerprintInfo);
    }

    @Override
    public void addFingerprintSuccess() {
        getView().addFingerprintSuccess();
    }

    @Override
    public void addFingerprintFail() {
        getView().addFingerprintFail();
    }

    @Override
    protected void addUnlockMode(String skeyValue, String skeyLabel, String pwdType) {

    }

    @Override
    public void addUnlockSuccess() {

    }

    /**
     * 删除指纹记录
     */
    void deleteFingerprint(FingerprintInfo fingerprintInfo) {
        // Sends only the fingerprint id; the outcome arrives in deleteFingerprintSuccess or
        // deleteFingerprintFail.
        getModel().deleteFingerprint(lockInfo.getLockId(), lockMember.getUserId(), fingerprintInfo.getFingerprintId());
    }

    /**
     * 删除远程指纹
     */
    @Override
    public void deleteUnlockMode(String fingerprintId) {
        getView().showLoading(R.string.loading_delete_fingerprint);

        // The type travels as a string, so the value 2 is sent as "2".
        int unlockModeType = 2;
        getModel().deleteUnlockMode(lockInfo.getLockId(), lockMember.getUserId(), String.valueOf(unlockModeType), fingerprintId);
    }

    @Override
    public void deleteFingerprintSuccess() {
        getView().showShortToast(R.string.toast_delete_fingerprint_success);
        getView().deleteFingerprintSuccess();
    }

    /**
     * 删除远程指纹成功
     */
    @Override
    public void deleteUnlockSuccess() {
        // Ends like deleteFingerprintSuccess, so the view handles both delete routes with one
        // callback; only the toast differs.
        getView().showShortToast(R.string.toast_remote_delete_fingerprint_success);
        getView().deleteFingerprintSuccess();
    }

    @Override
    public void deleteFingerprintFail() {
        getView().showShortToast(R.string.toast_delete_fingerprint_fail);
    }

    void updateFingerprintLabel(String oldLabel, String newLabel) {
        getView().showLoading(R.string.loading_update_fingerprint_label);
        getModel().updateFingerprintLabel(lockInfo.getLockId(), lockMember.getUserId(), oldLabel, newLabel);
    }

    @Override
    public void updateFingerprintSuccess() {
        getView().showShortToast(R.string.toast_update_fingerprint_label_success);
        getView().updateFingerprintSuccess();
    }

    void getFingerprintDetails(FingerprintInfo fingerprintInfo) {
        // Only the id is read from the argument; the full record returns through
        // onFingerprintDetails.
        getView().showLoading(R.string.loading_get_fingerprint_details);
        getModel().getFingerprintDetails(lockInfo.getLockId(), lockMember.getUserId(), fingerprintInfo.getFingerprintId());
    }

    @Override
    public void onFingerprintDetails(FingerprintInfo fingerprintInfo) {
        getView().showFingerprintInfo(fingerprintInfo);
    }
}
