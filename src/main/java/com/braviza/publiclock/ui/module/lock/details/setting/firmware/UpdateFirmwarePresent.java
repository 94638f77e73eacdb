/*
 * Passes firmware-screen requests from UpdateFirmwareFragment to UpdateFirmwareModel and results
 * back, and receives the firmware download's start, progress, finish and failure callbacks.
 * Requests the screen waits on show a loading message first. Each download callback is posted to
 * the UI thread and is dropped silently when the view is gone by then.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.firmware;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.Utils;

/**
 * Update the firmware present layer
 */

public class UpdateFirmwarePresent extends BasePresenter<UpdateFirmwareContract.IUpdateFirmwareView, UpdateFirmwareModel>
        implements UpdateFirmwareContract.IUpdateFirmwarePresenter {

    UpdateFirmwarePresent(UpdateFirmwareContract.IUpdateFirmwareView firmwareView) {
        super(firmwareView);
    }

    @Override
    protected UpdateFirmwareModel initModel() {
        return new UpdateFirmwareModel(this);
    }

    /**
     * 上传后台固件版本号
     *
     * @param lockID          锁ID
     * @param firmwareVersion 固件版本
     */
    void updateFirmwareVersion(String lockID, String firmwareVersion) {
        // Shows the loading message before the request; the same call serves both the up-to-date
        // report from getFirmwareSuccess and the upload after activation.
        getView().showLoading(R.string.loading_update_firmware_name);
        getModel().updateFirmwareVersion(lockID, firmwareVersion);
    }

    @Override
    public void firmwareDownloadBack(LockInfo lockInfo, String version) {
        //上传服务器记录日志
        getModel().firmwareDownloadBack(lockInfo, version);
    }

    @Override
    public void updateFirmwareVersionSuccess() {
        getView().updateFirmwareVersionSuccess();
    }

    @Override
    public void updateFirmwareVersionFail() {
        getView().updateFirmwareVersionFail();
    }

    void firmwareUpdateBack(LockInfo lockInfo, String version) {
        getView().showLoading(R.string.loading_update_firmware_name);
        getModel().firmwareUpdateBack(lockInfo, version);
    }

    @Override
    public void onStart() {
        // Download callbacks are handled on the UI thread, and the view may have detached after
        // the callback was posted, hence the existence check.
        PublicLockApplication.getAppInstance().runOnUIThread(() -> {
            if (isViewExisted())
                getView().showShortToast(R.string.toast_start_download_firmware);
        });
    }

    @Override
    public void onProgress(int progress) {
        PublicLockApplication.getAppInstance().runOnUIThread(() -> {
            if (isViewExisted())
                getView().onProgress(progress);
        });
    }

    @Override
    public void onFinish(String localPath) {
        PublicLockApplication.getAppInstance().runOnUIThread(() -> {
            if (isViewExisted()) {
                getView().onFinish(localPath);
                Logger.d("localPath:" + localPath);
            }
        });
    }

    @Override
    public void onFailure(int errorCode) {
        PublicLockApplication.getAppInstance().runOnUIThread(() -> {
            if (isViewExisted()) {
                // The numeric code is turned into a message for the toast before the view resets
                // its download state.
                String error = Utils.getErrorValue(errorCode);
                getView().showShortToast(error);
                getView().onFailure();
            }
        });
    }
}
