/*
 * Acts as the presenter for one member's passwords on one lock. It holds the LockInfo and
 * LockMember given at construction and adds their lockId and userId to every model call, so
 * callers pass only password values. Adding and deleting have two paths. addPassword and
 * deletePassword use PasswordModel's own requests. addUnlockMode and deleteUnlockMode use the
 * inherited model calls with skey type 1, and their success callbacks reuse the view's
 * addPasswordSuccess and deletePasswordSuccess with different toasts. Only the unlock-mode paths,
 * the label update and refreshPasswordDetails show a loading indicator first.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.password;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.device.PasswordInfo;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberUnlockModePresenter;
import com.braviza.publiclock.utils.AESUtils;

public class PasswordPresenter extends MemberUnlockModePresenter<PasswordContract.IPasswordView,
        PasswordModel>
        implements PasswordContract.IPasswordPresenter {

    /**
     * Both fields are set once in the constructor and must be non-null, because every request
     * dereferences them.
     */
    private LockInfo lockInfo;
    private LockMember lockMember;

    PasswordPresenter(PasswordContract.IPasswordView iPasswordView,
                      LockInfo lockInfo, LockMember lockMember) {
        super(iPasswordView);
        this.lockInfo = lockInfo;
        this.lockMember = lockMember;
    }

    @Override
    protected PasswordModel initModel() {
        return new PasswordModel(this);
    }

    /**
     * The plain password is passed on here, and PasswordModel encrypts it. Unlike addUnlockMode,
     * no loading indicator is shown.
     */
    void addPassword(String pwdId, int pwdType, String pwd, String pwdAlias) {
        getModel().addPassword(lockInfo.getLockId(), lockMember.getUserId(),
                pwdId, pwdType, pwd, pwdAlias);
    }

    @Override
    public void addPasswordSuccess() {
        getView().showShortToast(R.string.toast_add_password_success);
        getView().addPasswordSuccess();
    }

    @Override
    protected void addUnlockMode(String pwdValue, String pwdLabel, String pwdType) {
        // The skey type is fixed at 1 and sent as the string "1", whereas the password type comes
        // from the caller.
        int skeyType = 1;
        // Encryption happens before showLoading, so a null result logs and returns without leaving
        // a loading indicator on screen.
        String data = AESUtils.encryptStringWithoutVectors(pwdValue);
        if (data == null) {
            Logger.e("加密密码失败");
            return;
        }
        getView().showLoading(R.string.loading_add_password);
        getModel().addUnlockMode(lockInfo.getLockId(), lockMember.getUserId(),
                data, pwdLabel, String.valueOf(skeyType), pwdType);
    }

    /**
     * This tells the view the same thing as addPasswordSuccess does; only the toast text differs.
     */
    @Override
    public void addUnlockSuccess() {
        getView().showShortToast(R.string.toast_remote_add_password_success);
        getView().addPasswordSuccess();
    }

    void deletePassword(final String pwdId) {
        getModel().deletePassword(lockInfo.getLockId(), lockMember.getUserId(), pwdId);
    }

    @Override
    public void deletePasswordSuccess() {
        getView().showShortToast(R.string.toast_delete_password_success);
        getView().deletePasswordSuccess();
    }

    @Override
    public void deleteUnlockMode(String pwdId) {
        getView().showLoading(R.string.loading_delete_password);
        // As in addUnlockMode, the skey type is fixed at 1 and sent as the string "1".
        int skeyType = 1;
        getModel().deleteUnlockMode(lockInfo.getLockId(), lockMember.getUserId(),
                String.valueOf(skeyType), pwdId);
    }

    @Override
    public void deleteUnlockSuccess() {
        getView().showShortToast(R.string.toast_remote_delete_password_success);
        getView().deletePasswordSuccess();
    }

    void updatePasswordLabel(String oldLabel, String newLabel) {
        getView().showLoading(R.string.loading_update_password);
        getModel().updatePasswordLabel(lockInfo.getLockId(), lockMember.getUserId(),
                oldLabel, newLabel);
    }

    @Override
    public void updatePasswordLabelSuccess() {
        getView().showShortToast(R.string.toast_update_password_label_success);
        getView().updatePasswordLabelSuccess();
    }

    /**
     * 获取密码信息，外部
     */
    void getPasswordDetails(String pwdId) {
        // This makes the same model call as refreshPasswordDetails, and both results arrive at
        // getPasswordSuccess. The only difference is that no loading indicator is shown here.
        getModel().getPasswordDetails(lockInfo.getLockId(), lockMember.getUserId(), pwdId);
    }

    /**
     * 获取密码信息，内部
     */
    void refreshPasswordDetails(String pwdId) {
        getView().showLoading(R.string.loading_get_password_details);
        getModel().getPasswordDetails(lockInfo.getLockId(), lockMember.getUserId(), pwdId);
    }

    @Override
    public void getPasswordSuccess(PasswordInfo result) {
        // The fetched PasswordInfo is passed to the view as is. Unlike the other success
        // callbacks, no toast is shown.
        getView().showPasswordInfo(result);
    }
}
