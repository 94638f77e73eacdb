/*
 * Sends the lock-settings screen's requests to the device API and hands each outcome back to its
 * presenter. Every request reads the current access token from UserManager, builds a JSON body
 * from a HashMap where the endpoint takes one, subscribes on a new thread and delivers results on
 * the Android main thread. Each subscription is added to the inherited listDisposable, and every
 * success callback checks isPresenterExisted before touching the presenter. Remote lock, tamper
 * prevention and lock deletion share one nbServer endpoint, which tells them apart by the cmd
 * string.
 */
package com.braviza.publiclock.ui.module.lock.details.setting;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.LockSet;
import com.braviza.publiclock.entity.device.UpdateFirmwareInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LockSetModel extends BaseModel<LockSetPresenter> implements LockSetContract.ILockSetModel {
    /**
     * Created once in the constructor from the inherited retrofit instance; every request in this
     * class goes through it.
     */
    private DeviceApi deviceApi;

    LockSetModel(LockSetPresenter presenter) {
        super(presenter);
        deviceApi = retrofit.create(DeviceApi.class);
    }

    @Override
    public void getLockDetailsSetting(String lockId) {
        // Fetches the stored settings for one lock; the LockSet reaches the view through the
        // presenter's getLockDetailsSettingSuccess, which also dismisses the loading indicator.
        deviceApi.getLockDetailsSetting(UserManager.getInstance().getAccessToken(), lockId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LockSet>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }


                    @Override
                    protected void saveResult(LockSet lockSet) {
                        if (isPresenterExisted()) {
                            getPresenter().getLockDetailsSettingSuccess(lockSet);
                        }
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Failure goes only to the generic onRequestFail; every request in this
                        // class passes true as its second argument.
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void pushSwitch(String lockId, String switchState) {
        // Body is {"lockId":..., "switch":...} with camel-case lockId, unlike the lock_id key that
        // nbServer sends; switchState is "1" or "0" from clickPushSwitch.
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        map.put("switch", switchState);
        String json = JsonUtils.mapToJson(map);
        deviceApi.pushControl(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }


                    @Override
                    protected void saveResult(Object result) {
                        if (isPresenterExisted()) {
                            getPresenter().onRequestSuccess();
                        }
                    }

                    @Override
                    protected void errorCode(int code) {
                        if (isPresenterExisted()) {
                            // The push-specific failure callback fires before the generic
                            // onRequestFail; pryControl has no such specific callback, only the
                            // generic one.
                            getPresenter().setPushSwitchFail();
                            getPresenter().onRequestFail(code, true);
                        }
                    }
                });
    }

    @Override
    public void pryControl(String lockId, String switchState) {
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        map.put("switch", switchState);
        String json = JsonUtils.mapToJson(map);
        // Uses its own pryControl endpoint with the same lockId/switch body as pushSwitch; the
        // presenter sends "1" or "0" here, whereas preventionSwitch sends "01" or "02" through
        // nbServer.
        deviceApi.pryControl(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }


                    @Override
                    protected void saveResult(Object result) {
                        if (isPresenterExisted()) {
                            getPresenter().onRequestSuccess();
                        }
                    }

                    @Override
                    protected void errorCode(int code) {
                        if (isPresenterExisted()) {
                            getPresenter().onRequestFail(code, true);
                        }
                    }
                });
    }

    @Override
    public void preventionSwitch(String lockId, String switchState) {
        // switchState arrives as "01" or "02" from clickPreventionSwitch.
        nbServer("pry_control", lockId, switchState);
    }

    @Override
    public void remoteLock(String lockId, String switchState) {
        // switchState here is "1" or "0" from clickRemoteLock.
        nbServer("remote_lock", lockId, switchState);
    }

    /**
     * Sends one command to the nbServer endpoint. cmd selects the body keys and which presenter
     * callbacks fire. A null or empty switchState leaves the switch key out entirely, as deleteLock
     * does. Example body: {"cmd":"remote_lock","lock_id":"L1","swicth":"1"}.
     */
    private void nbServer(final String cmd, String lockId, String switchState) {
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", cmd);
        map.put("lock_id", lockId);
        // TextUtils.isEmpty is true for both null and "", so deleteLock's null never reaches
        // map.put.
        if (!TextUtils.isEmpty(switchState)) {
            // the remote_lock command expects the key spelled "swicth"
            if ("remote_lock".equals(cmd)) {
                map.put("swicth", switchState);
            } else {
                map.put("switch", switchState);
            }
        }
        String json = JsonUtils.mapToJson(map);
        deviceApi.nbServer(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }


                    @Override
                    protected void saveResult(Object result) {
                        if (isPresenterExisted()) {
                            // cmd is final so the anonymous observer can read it. At most one
                            // command-specific callback fires, then onRequestSuccess runs for
                            // every cmd, including any that matches none of the three branches.
                            if (cmd.equals("pry_control")) {
                                getPresenter().setPreventionSwitchSuccess();
                            } else if (cmd.equals("remote_lock")) {
                                getPresenter().setRemoteLockSuccess();
                            } else if (cmd.equals("initialize_lock")) {
                                getPresenter().deleteLockSuccess();
                            }
                            getPresenter().onRequestSuccess();

                        }
                    }

                    @Override
                    protected void errorCode(int code) {
                        if (isPresenterExisted()) {
                            // initialize_lock has no specific failure callback, so a failed delete
                            // reaches the presenter only through onRequestFail.
                            if (cmd.equals("pry_control")) {
                                getPresenter().setPreventionSwitchFail();
                            } else if (cmd.equals("remote_lock")) {
                                getPresenter().setRemoteLockFail();
                            }
                            getPresenter().onRequestFail(code, true);
                        }
                    }
                });
    }


    @Override
    public void updateFirmware(String productId, String versionNo) {
        // Body keys are product_id and version_no, in snake case like the nbServer body.
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", productId);
        map.put("version_no", versionNo);
        String json = JsonUtils.mapToJson(map);
        deviceApi.firmwareUpdate(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object data) {
                        if (isPresenterExisted()) {
                            // A String result counts as plain success and carries no firmware
                            // info; any other result is taken to print in the {k=v, ...} form and
                            // is rebuilt into JSON before being mapped to UpdateFirmwareInfo.
                            if (data instanceof String) {
                                getPresenter().onRequestSuccess();
                            } else {
                                // turn the map's toString() form {k=v, ...} into JSON
                                String resultString = data.toString()
                                        .replace("{", "{\"")
                                        .replace(",", "\",\"")
                                        .replace("=", "\":\"")
                                        .replace("}", "\"}")
                                        .replace(" ", "");
                                // Example: {a=1, b=x} becomes {"a=1, b=x}, then {"a=1"," b=x},
                                // then {"a":"1"," b":"x}, then {"a":"1"," b":"x"}, and finally
                                // {"a":"1","b":"x"} once spaces are removed. Every value ends up
                                // as a quoted string, and spaces inside keys or values are removed
                                // as well.
                                Logger.d("firmwareUpdate_resultString:" + resultString);

                                UpdateFirmwareInfo info = JsonUtils.jsonToClass(resultString.trim(), UpdateFirmwareInfo.class);
                                // onUpdateFirmware forwards the parsed info to the view only while
                                // the view still exists.
                                getPresenter().onUpdateFirmware(info);

                            }
                        }
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });

    }

    @Override
    public void deleteLock(String lockId) {
        // A null switchState means the body carries only cmd and lock_id. Success is routed to
        // deleteLockSuccess by the initialize_lock branch.
        nbServer("initialize_lock", lockId, null);
    }

    @Override
    public void unsubscribeDevice(String lockId) {
        // Body carries only lockId. Success reuses deleteLockSuccess, so the view gets the same
        // callback after an unsubscribe as after deleteLock.
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        String json = JsonUtils.mapToJson(map);
        deviceApi.unsubscribeDevice(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }


                    @Override
                    protected void saveResult(Object result) {
                        if (isPresenterExisted()) {
                            getPresenter().deleteLockSuccess();
                        }
                    }

                    @Override
                    protected void errorCode(int code) {
                        if (isPresenterExisted()) {
                            getPresenter().onRequestFail(code, true);
                        }
                    }
                });
    }
}
