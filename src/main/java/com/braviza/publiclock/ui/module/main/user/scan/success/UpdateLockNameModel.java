/*
 * Sends a rename request for one lock and reports the result to its presenter. It builds a JSON
 * body from the lock id, the new name, the admin flag and the current user id from UserManager. It
 * posts this body with the user's access token through DeviceApi.updateLockInfo on a new thread
 * and observes the result on the Android main thread. On success it hands the presenter the name
 * it requested, not a value read from the response. On failure it passes the error code to
 * onRequestFail, in both cases only while the presenter still exists.
 */
package com.braviza.publiclock.ui.module.main.user.scan.success;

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

/**
 * UpdateLockNameModel
 */

public class UpdateLockNameModel extends BaseModel<UpdateLockNameContract.IUpdateLockNamePresenter>
        implements UpdateLockNameContract.IUpdateLockNameModel {
    /**
     * The retrofit instance is inherited from BaseModel and is used while the field initializes.
     */
    private DeviceApi deviceApi = retrofit.create(DeviceApi.class);

    UpdateLockNameModel(UpdateLockNameContract.IUpdateLockNamePresenter presenter) {
        super(presenter);
    }

    @Override
    public void updateLockName(String lockId, final String lockName, String isAdmin) {
        // The map keys become the field names of the JSON request body.
        Map<String,Object> map = new HashMap<>();
        map.put("lockId",lockId);
        map.put("lockName",lockName);
        map.put("isAdmin",isAdmin);
        map.put("user_id",UserManager.getInstance().getUid());
        String lock_data = JsonUtils.mapToJson(map);
        deviceApi.updateLockInfo(UserManager.getInstance().getAccessToken(),getBody(lock_data))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is added to the inherited listDisposable together with
                        // this model's other subscriptions.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        // The presenter may have been detached while the request was running, so
                        // delivery is skipped if it is gone.
                        if (isPresenterExisted())
                            getPresenter().updateLockNameSuccess(lockName);
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Error codes are delivered under the same presence check as success.
                        if (isPresenterExisted())
                            getPresenter().onRequestFail(code, true);
                    }
                });
    }
}
