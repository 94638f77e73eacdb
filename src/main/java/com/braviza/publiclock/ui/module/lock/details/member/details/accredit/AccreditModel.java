/*
 * Runs the three authorization network calls through a DeviceApi service created from the
 * inherited Retrofit instance. Each call sends the current user's access token, subscribes on a
 * new thread and delivers on the Android main thread. Each one adds its Disposable to the
 * inherited listDisposable. On success it calls the specific presenter callback and then
 * onRequestSuccess, and any error code goes to onRequestFail with the flag true.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.accredit;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.AccreditInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AccreditModel extends BaseModel<AccreditContract.IAccreditPresenter> implements AccreditContract.IAccreditModel {

    private DeviceApi deviceApi;

    AccreditModel(AccreditContract.IAccreditPresenter presenter) {
        super(presenter);
        // The API proxy is created once, when the presenter builds this model in initModel.
        deviceApi = retrofit.create(DeviceApi.class);
    }

    @Override
    public void shareDevice(String lockId) {
        // The token is read when the call starts, so each request uses whatever token UserManager
        // holds at that moment.
        deviceApi.shareDevice(UserManager.getInstance().getAccessToken(), lockId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added to listDisposable so this request can be disposed of together with
                        // the others.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(String result) {
                        // The result string is the share code the fragment encodes into the QR
                        // payload.
                        getPresenter().shareDeviceSuccess(result);
                        // The specific callback runs before onRequestSuccess, so the view gets its
                        // data before the generic success handling.
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code,true);
                    }
                });
    }

    @Override
    public void deleteAccredit(String lockId, String userType, String userId) {
        deviceApi.deleteAuthorize(UserManager.getInstance().getAccessToken(), lockId, userType, userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object result) {
                        // The response body is ignored; a successful response alone triggers the
                        // callback.
                        getPresenter().deleteAccreditSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code,true);
                    }
                });
    }

    @Override
    public void getAccreditDetails(String lockId, String userId) {
        deviceApi.getAuthorizeDetails(UserManager.getInstance().getAccessToken(), lockId, userId)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AccreditInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(AccreditInfo result) {
                        // The details object goes straight to the presenter, which hands it to the
                        // view unchanged.
                        getPresenter().onAccreditDetails(result);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code,true);
                    }
                });
    }
}
