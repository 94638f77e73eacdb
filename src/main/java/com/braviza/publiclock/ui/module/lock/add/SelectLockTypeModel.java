/*
 * Fetches the lock models of one type from the device API using the current user's access token,
 * and reports the outcome to the presenter. The request runs on a new thread and its callbacks on
 * the Android main thread, so the presenter can update views directly.
 */
package com.braviza.publiclock.ui.module.lock.add;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.LockModel;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SelectLockTypeModel extends BaseModel<SelectLockTypeContract.ISelectLockTypePresenter> implements SelectLockTypeContract.ISelectLockTypeModel {

    private DeviceApi deviceApi;

    SelectLockTypeModel(SelectLockTypeContract.ISelectLockTypePresenter presenter) {
        super(presenter);
        // retrofit is the inherited field, read only after the super constructor has returned.
        deviceApi = retrofit.create(DeviceApi.class);
    }

    @Override
    public void getLockModelList(String typeId) {
        deviceApi.getLockModelList(UserManager.getInstance().getAccessToken(), typeId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<LockModel>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes into the inherited listDisposable, so it can be
                        // disposed together with the model's other requests.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(List<LockModel> lockModels) {
                        getPresenter().getLockModelListSuccess(lockModels);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Error codes go to onRequestFail with the flag set to true; no list is
                        // delivered, so the view keeps whatever rows it already shows.
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }
}
