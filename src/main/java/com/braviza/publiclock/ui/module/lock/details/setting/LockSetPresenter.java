/*
 * Turns the settings screen's user actions into model requests and relays the results back to the
 * view. The switch actions convert a checked state into the string code each endpoint expects, and
 * every request targets the lockId fixed at construction. Most actions show a loading message
 * first. Callbacks from LockSetModel arrive on the main thread and reach the view only while
 * isViewExisted holds; the settings-loaded and delete-success callbacks dismiss loading
 * themselves.
 */
package com.braviza.publiclock.ui.module.lock.details.setting;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockSet;
import com.braviza.publiclock.entity.device.UpdateFirmwareInfo;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

public class LockSetPresenter extends BasePresenter<LockSetContract.ILockSetView, LockSetModel>
        implements LockSetContract.ILockSetPresenter {
    /**
     * Set once per screen; every request from this presenter targets this lock.
     */
    private final String lockId;

    LockSetPresenter(LockSetContract.ILockSetView view, String lockId) {
        super(view);
        this.lockId = lockId;
    }

    @Override
    protected LockSetModel initModel() {
        return new LockSetModel(this);
    }

    //获取锁设置数据
    void getSwitchStatus() {
        getView().showLoading(R.string.loading_lock_info);
        // The result returns through getLockDetailsSettingSuccess below.
        getModel().getLockDetailsSetting(lockId);
    }

    @Override
    public void getLockDetailsSettingSuccess(LockSet data) {
        if (isViewExisted()) {
            getView().dismissLoading();
            getView().getLockDetailsSettingSuccess(data);
        }
    }

    // 推送开关
    void clickPushSwitch(boolean isChecked) {
        String switchState = isChecked ? "1" : "0";
        getView().showLoading(R.string.loading_push);
        getModel().pushSwitch(lockId, switchState);
    }

    @Override
    public void setPushSwitchFail() {
        if (isViewExisted()) {
            getView().setPushSwitchFail();
        }
    }

    @Override
    public void setPreventionSwitchSuccess() {
        if (isViewExisted()) {
            getView().setPreventionSwitchSuccess();
        }
    }

    //设置防撬开关
    void clickPreventionSwitch(boolean isChecked) {
        // Tamper prevention uses two-digit codes, "01" for on and "02" for off, unlike the "1"/"0"
        // codes of the other switches.
        String switchState = isChecked ? "01" : "02";
        getView().showLoading(R.string.loading_prevention);
        getModel().preventionSwitch(lockId, switchState);
    }

    @Override
    public void setPreventionSwitchFail() {
        if (isViewExisted()) {
            getView().setPreventionSwitchFail();
        }
    }

    @Override
    public void setRemoteLockSuccess() {
        if (isViewExisted()) {
            getView().setRemoteLockSuccess();
        }
    }

    /**
     * Takes the same kind of checked flag as clickPreventionSwitch but sends "1"/"0" to the
     * separate pryControl endpoint instead of going through nbServer.
     */
    void pryControl(boolean isChecked) {
        String switchState = isChecked ? "1" : "0";
        getView().showLoading(R.string.loading_prevention);
        getModel().pryControl(lockId, switchState);
    }

    void clickRemoteLock(boolean isChecked) {
        String switchState = isChecked ? "1" : "0";
        getView().showLoading(R.string.loading_remote_lock);
        getModel().remoteLock(lockId, switchState);
    }

    @Override
    public void setRemoteLockFail() {
        if (isViewExisted()) {
            getView().setRemoteLockFail();
        }
    }

    void updateFirmware(String productId, String versionNo) {
        // Shows no loading indicator; the outcome comes back through onUpdateFirmware, or through
        // onRequestFail on error.
        getModel().updateFirmware(productId, versionNo);
    }

    @Override
    public void onUpdateFirmware(UpdateFirmwareInfo data) {
        if (isViewExisted()) {
            getView().onUpdateFirmware(data);
        }
    }

    void deleteLock() {
        getView().showLoading(R.string.loading_delete_lock);
        getModel().deleteLock(lockId);
    }

    @Override
    public void deleteLockSuccess() {
        // Reached both from deleteLock (initialize_lock) and from unsubscribeDevice.
        if (isViewExisted()) {
            getView().dismissLoading();
            getView().deleteLockSuccess();
        }
    }

    void unsubscribeDevice() {
        // Shares the delete-lock loading text, and its success also ends in deleteLockSuccess.
        getView().showLoading(R.string.loading_delete_lock);
        getModel().unsubscribeDevice(lockId);
    }
}
