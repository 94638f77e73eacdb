/*
 * Sends a lock's add and delete contact requests to DeviceApi and reports the outcome to
 * AddUrgentPresenter. Both requests run on a new thread and deliver callbacks on the Android main
 * thread, and each subscription joins listDisposable from BaseModel. The response body is ignored;
 * only success or an error code is passed on.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.urgent.add;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AddUrgentModel extends BaseModel<AddUrgentPresenter> implements AddUrgentContract.IAddUrgentModel {

    private DeviceApi deviceApi;

    AddUrgentModel(AddUrgentPresenter presenter) {
        super(presenter);
        deviceApi = retrofit.create(DeviceApi.class);
    }

    @Override
    public void addLinkman(String lockId, String name, String phone) {
        // The body holds lock_id, linkman_label and linkman_phone, for example lock L1, label
        // Home, phone 12345, and is sent with the current user's access token.
        Map<String, Object> innerMap = new HashMap<>();
        innerMap.put("lock_id", lockId);
        innerMap.put("linkman_label", name);
        innerMap.put("linkman_phone", phone);
        String json = JsonUtils.mapToJson(innerMap);
        deviceApi.addLinkman(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object data) {
                        // Success goes to the presenter's generic onRequestSuccess, since
                        // AddUrgentContract declares no add-specific callback.
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void deleteLinkman(String lockId, String name) {
        // Deletion sends only lock_id and linkman_label, so the label is what names the contact to
        // delete; the phone is not sent.
        Map<String, Object> innerMap = new HashMap<>();
        innerMap.put("lock_id", lockId);
        innerMap.put("linkman_label", name);
        String json = JsonUtils.mapToJson(innerMap);
        deviceApi.deleteLinkman(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object data) {
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }
}
