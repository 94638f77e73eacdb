/*
 * Fetches the emergency contacts of one lock from DeviceApi and turns the response map into
 * UrgentInfo objects for UrgentPresenter. The request runs on a new thread and its callbacks run
 * on the Android main thread, so the presenter can update views directly. Each subscription is
 * added to listDisposable from BaseModel.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.urgent;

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

public class UrgentModel extends BaseModel<UrgentPresenter> implements UrgentContact.IUrgentModel {
    private DeviceApi deviceApi;

    UrgentModel(UrgentPresenter presenter) {
        super(presenter);
        deviceApi = retrofit.create(DeviceApi.class);
    }

    @Override
    public void getEmergencyContact(String lockId) {
        // The body is the JSON object {"lock_id": lockId}, sent with the current user's access
        // token.
        Map<String, Object> innerMap = new HashMap<>();
        innerMap.put("lock_id", lockId);
        String json = JsonUtils.mapToJson(innerMap);
        deviceApi.getLinkmanList(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Map<String, String> data) {
                        List<UrgentInfo> urgentList = new ArrayList<>();
                        // Each map key is a contact's label and its value the phone, so {"Home":
                        // "12345"} yields one UrgentInfo labelled Home with phone 12345. An empty
                        // map yields an empty list, and the order is whatever the map's entry set
                        // gives.
                        for (Map.Entry<String, String> entry : data.entrySet()) {
                            UrgentInfo urgentInfo = new UrgentInfo();
                            urgentInfo.setLabelName(entry.getKey());
                            urgentInfo.setPhone(entry.getValue());
                            urgentList.add(urgentInfo);
                        }
                        getPresenter().getEmergencyContactSuccess(urgentList);
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }
}
