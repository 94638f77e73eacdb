/*
 * Sends the remote unlock command for a lock to the server through DeviceApi.nbServer. The request
 * is a JSON body sent with the current user's access token; the call runs on a new thread and
 * reports back to the presenter on the main thread, either success or an error code.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.remote;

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
 * <p>
 * 远程开锁界面Model.
 * </p>
 */
public class RemoteUnlockModel extends BaseModel<RemoteUnlockPresenter> implements RemoteUnlockContract.IRemoteUnlockModel {
    /**
     * Built from the Retrofit instance inherited from BaseModel while this model is being
     * constructed.
     */
    private DeviceApi deviceApi = retrofit.create(DeviceApi.class);

    RemoteUnlockModel(RemoteUnlockPresenter presenter) {
        super(presenter);
    }

    @Override
    public void remoteUnlock(String lockId) {
        // For lock id "A1" the map becomes the JSON {"cmd":"remote_unlock","lock_id":"A1"};
        // HashMap gives no key order, which does not change the JSON object.
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "remote_unlock");
        params.put("lock_id", lockId);
        String request = JsonUtils.mapToJson(params);
        // Each call subscribes on its own new thread; results are observed on the main thread so
        // the presenter can update views directly.
        deviceApi.nbServer(UserManager.getInstance().getAccessToken(), getBody(request))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in listDisposable so it can be disposed
                        // together with the model's other requests.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        // Results arriving after the presenter is gone are dropped instead of
                        // being delivered.
                        if (isPresenterExisted()) getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // The server's error code is passed on unchanged, with true as the second
                        // argument.
                        if (isPresenterExisted()) getPresenter().onRequestFail(code, true);
                    }
                });
    }

}
