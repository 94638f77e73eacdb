/*
 * Fetches the device list and the device battery list through a Retrofit DeviceApi. Each request
 * uses the current access token and user id. It runs on a new thread and is observed on the
 * Android main thread, and each subscription is stored in the inherited listDisposable. Successes
 * pass the data to the presenter and then call onRequestSuccess. Failures pass the error code to
 * onRequestFail.
 */
package com.braviza.publiclock.ui.module.main.list;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LockListModel extends BaseModel<LockListContract.ILockListPresenter> implements LockListContract.ILockListModel {
    /**
     * The field initializer uses the retrofit instance inherited from BaseModel, so that instance
     * must exist when the object is built.
     */
    private DeviceApi deviceApi = retrofit.create(DeviceApi.class);
    /**
     * 构造函数
     *
     * @param iLockListPresenter T
     */
    LockListModel(LockListContract.ILockListPresenter iLockListPresenter) {
        super(iLockListPresenter);
    }

    @Override
    public void getLockList() {
        // The token and uid are read from UserManager when the request is made, not when the model
        // is created.
        deviceApi.getDeviceList(UserManager.getInstance().getAccessToken(), UserManager.getInstance().getUid())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<LockInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is kept in the shared listDisposable, so the base
                        // model's collection holds both requests.
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(List<LockInfo> result) {
                        // The data reaches the view before onRequestSuccess runs, so the list is
                        // already set when the base success handling happens.
                        getPresenter().getLockListSuccess(result);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Both request types report failures the same way, with the error code and
                        // true.
                        getPresenter().onRequestFail(code,true);
                    }
                });
    }

    @Override
    public void getLockBatteryList() {
        deviceApi.getDeviceBatteryList(UserManager.getInstance().getAccessToken(), UserManager.getInstance().getUid())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<LockInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(List<LockInfo> result) {
                        // The battery data is only merged into rows the view already holds, so it
                        // relies on getLockList having filled the list first.
                        getPresenter().getLockBatteryListSuccess(result);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code,true);
                    }
                });
    }
}
