/*
 * Sends the firmware screen's three server requests through a DeviceApi created from the base
 * class's retrofit instance, each with the current user's access token. Every request runs on a
 * new thread and delivers its result on the Android main thread. The version upload and the update
 * report keep their subscriptions in listDisposable and reach the presenter only while
 * isPresenterExisted holds. The version upload reports both generic and specific outcomes, the
 * update report only generic ones, and the download report none.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.firmware;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.JsonUtils;
import com.braviza.publiclock.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Update the firmware model layer
 */

public class UpdateFirmwareModel extends BaseModel<UpdateFirmwarePresent> implements UpdateFirmwareContract
        .IUpdateFirmwareModel {

    private DeviceApi deviceApi;

    UpdateFirmwareModel(UpdateFirmwarePresent presenter) {
        super(presenter);
        deviceApi = retrofit.create(DeviceApi.class);
    }

    @Override
    public void updateFirmwareVersion(String lockID, String firmwareVersion) {
        // Success and failure each call the generic request hook first, then the version-specific
        // one that drives the fragment's next step.
        deviceApi.updateFirmwareVersion(UserManager.getInstance().getAccessToken(), lockID, firmwareVersion)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        if (isPresenterExisted()) {
                            getPresenter().onRequestFail(errorCode, true);
                            getPresenter().updateFirmwareVersionFail();
                        }
                    }

                    @Override
                    protected void saveResult(Object data) {
                        if (isPresenterExisted()) {
                            getPresenter().onRequestSuccess();
                            getPresenter().updateFirmwareVersionSuccess();
                        }
                    }
                });
    }

    @Override
    public void firmwareDownloadBack(LockInfo lockInfo, String version) {
        Map<String, Object> params = new HashMap<>();
        // The body carries this device's identifier from getDeviceMac, the app version code as a
        // string and two fixed values, serialized to JSON before getBody wraps it.
        params.put("androidId", Utils.getDeviceMac());
        params.put("version", String.valueOf(Utils.getVersionCode(PublicLockApplication
                .getAppInstance())));
        params.put("appType", "1");
        params.put("cusId", "100");
        String json = JsonUtils.mapToJson(params);
        deviceApi.firmwareDownloadBack(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    // Nothing is passed to the presenter, so the screen never waits on this
                    // report.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    protected void errorCode(int errorCode) {
                    }

                    @Override
                    protected void saveResult(Object data) {
                    }
                });
    }

    @Override
    public void firmwareUpdateBack(LockInfo lockInfo, String version) {
        Map<String, Object> params = new HashMap<>();
        // The body names the lock, its customer, brand and model and the version just activated.
        params.put("deviceId", lockInfo.getLockId());
        params.put("version", version);
        params.put("customerId", lockInfo.getCustomerId());
        params.put("brandId", lockInfo.getBrandId());
        params.put("model", lockInfo.getModel());
        String json = JsonUtils.mapToJson(params);
        deviceApi.firmwareUpdateBack(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    // Only the generic hooks are called, so this report's outcome does not move
                    // the update flow.
                    @Override
                    protected void saveResult(Object data) {
                        if (isPresenterExisted()) getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        if (isPresenterExisted()) getPresenter().onRequestFail(errorCode, true);
                    }
                });
    }
}
