/*
 * Performs the network calls for temporary passwords through a Retrofit DeviceApi, each sent with
 * the current user's access token. Every request runs on a new thread, delivers on the Android
 * main thread, and adds its Disposable to the inherited listDisposable. On success it calls the
 * matching presenter callback and then onRequestSuccess; on error it calls onRequestFail with the
 * code and a toast flag of true. Adding encrypts the password before sending. Listing reads the
 * user id itself, whereas add and delete take it from the caller.
 */
package com.braviza.publiclock.ui.module.lock.password;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemporaryPasswordModel extends BaseModel<TemporaryPasswordContract.ITemporaryPasswordPresenter> implements TemporaryPasswordContract.ITemporaryPasswordModel {

    /**
     * Field initializers run after the base constructor, so the inherited retrofit must already be
     * set when this line runs.
     */
    private DeviceApi deviceApi = retrofit.create(DeviceApi.class);

    TemporaryPasswordModel(TemporaryPasswordContract.ITemporaryPasswordPresenter presenter) {
        super(presenter);
    }

    @Override
    public void addTemporaryPassword(String lockId, String userId, final TemporaryPasswordInfo temporaryPasswordInfo) {
        // The plain password is encrypted before it is sent. A null result logs an error and
        // returns, and no callback reaches the presenter at all.
        String encryptTemporaryPassword = AESUtils.encryptStringWithoutVectors(temporaryPasswordInfo.getPassword());
        if (encryptTemporaryPassword == null) {
            Logger.e("临时密码加密失败");
            return;
        }

        // The request body is JSON with the keys lock_id, user_id, temp_pwd and valid_time; the
        // valid time is sent exactly as getValidTime returns it.
        Map<String, Object> map = new HashMap<>();
        map.put("lock_id", lockId);
        map.put("user_id", userId);
        map.put("temp_pwd", encryptTemporaryPassword);
        map.put("valid_time", temporaryPasswordInfo.getValidTime());
        String json = JsonUtils.mapToJson(map);

        deviceApi.addTempPwd(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is added to the shared listDisposable; it is the only
                        // handle this class keeps on the request.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object object) {
                        // The add callback runs before the generic success notice; the presenter
                        // reacts to it by reloading the list.
                        getPresenter().addTemporaryPasswordSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void deleteTemporaryPassword(String lockId, String userId) {
        // Deletion is addressed only by user and lock, not by any single password.
        deviceApi.deleteTempPwd(UserManager.getInstance().getAccessToken(), userId, lockId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object object) {
                        getPresenter().deleteTemporaryPasswordSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void getTemporaryPasswordList(String lockId) {
        // Uses the logged-in user's numeric id as a string, not an id passed in by the caller.
        String userId = String.valueOf(UserManager.getInstance().getUid());
        deviceApi.getTempPwdList(UserManager.getInstance().getAccessToken(), userId, lockId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<TemporaryPasswordInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(List<TemporaryPasswordInfo> listTemporaryPasswordInfo) {
                        // The list is passed on unfiltered; splitting by state is done in the
                        // view.
                        getPresenter().getTemporaryPasswordSuccess(listTemporaryPasswordInfo);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }
}
