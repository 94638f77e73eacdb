/*
 * Sends unlock-key commands and the emergency-contact query for a lock to the server and forwards
 * the results to the presenter of type T. Adding and deleting a key both post a JSON command to
 * nbServer, while the contact list uses getLinkmanList with only the lock id. Every request uses
 * the current access token, runs on a new thread, delivers on the main thread and registers its
 * subscription in listDisposable. Success calls the specific callback and then onRequestSuccess,
 * and failure calls onRequestFail(code, true).
 */
package com.braviza.publiclock.ui.module.lock.details.member.details;

import android.text.TextUtils;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.UrgentInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T is generic so that presenters with their own contract subtype can share this model, and
 * deviceApi is protected so subclasses can reach it.
 */
public class MemberUnlockModeModel<T extends MemberUnlockModeContract.IMemberUnlockModePresenter> extends BaseModel<T> implements MemberUnlockModeContract.IMemberUnlockModeModel {
    protected DeviceApi deviceApi = retrofit.create(DeviceApi.class);

    public MemberUnlockModeModel(T presenter) {
        super(presenter);
    }

    @Override
    public void addUnlockMode(String lockId, String userId, String skeyValue, String skeyLabel, String skeyType, String pwdType) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("cmd", "add_skey");
        paramsMap.put("lock_id", lockId);
        paramsMap.put("user_id", userId);
        paramsMap.put("skey_value", skeyValue);
        paramsMap.put("skey_label", skeyLabel);
        paramsMap.put("skey_type", skeyType);
        // Example: a pwdType of null or "" leaves pwd_type out of the JSON, while "1" adds
        // pwd_type=1 next to the six fixed entries.
        if (!TextUtils.isEmpty(pwdType))
            paramsMap.put("pwd_type", pwdType);
        String json = JsonUtils.mapToJson(paramsMap);
        deviceApi.nbServer(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        getPresenter().addUnlockSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void deleteUnlockMode(String lockId, String userId, String skeyType, String skeyId) {
        // Delete needs the key's type and id in addition to the lock and user, sent under
        // skey_type and skey_id.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("cmd", "delete_skey");
        paramsMap.put("lock_id", lockId);
        paramsMap.put("user_id", userId);
        paramsMap.put("skey_type", skeyType);
        paramsMap.put("skey_id", skeyId);
        String json = JsonUtils.mapToJson(paramsMap);
        deviceApi.nbServer(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        getPresenter().deleteUnlockSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void getEmergencyContact(String lockId) {
        Map<String, Object> paramsMap = new HashMap<>();
        // This body has no cmd entry; only the lock id is sent.
        paramsMap.put("lock_id", lockId);
        String json = JsonUtils.mapToJson(paramsMap);
        deviceApi.getLinkmanList(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(Map<String, String> map) {
                        // The response map is read as label to phone, so each entry becomes one
                        // UrgentInfo. For example, {"Home": "123"} yields a single contact
                        // labelled Home with phone 123. An empty map still passes an empty list to
                        // the presenter, and the list follows the map's iteration order.
                        List<UrgentInfo> urgentInfoList = new ArrayList<>();
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            UrgentInfo urgentInfo = new UrgentInfo();
                            urgentInfo.setLabelName(entry.getKey());
                            urgentInfo.setPhone(entry.getValue());
                            urgentInfoList.add(urgentInfo);
                        }
                        // Contacts are delivered before onRequestSuccess, the same order as the
                        // other callbacks.
                        getPresenter().getEmergencyContactSuccess(urgentInfoList);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }
}
