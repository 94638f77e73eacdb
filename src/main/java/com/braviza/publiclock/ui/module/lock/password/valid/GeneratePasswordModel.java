/*
 * Fetches a lock's temporary-password info over the network and reports the outcome to the
 * presenter. The request runs on a new thread and delivers its result on the Android main thread,
 * so presenter callbacks can update the view directly.
 */
package com.braviza.publiclock.ui.module.lock.password.valid;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class GeneratePasswordModel extends BaseModel<GeneratePasswordContract.IGeneratePasswordPresenter>
        implements GeneratePasswordContract.IGeneratePasswordModel {

    private DeviceApi deviceApi;

    GeneratePasswordModel(GeneratePasswordContract.IGeneratePasswordPresenter presenter) {
        super(presenter);

        // deviceApi is created once per model and reused for every request.
        deviceApi = retrofit.create(DeviceApi.class);
    }

    @Override
    public void getTemporaryPasswordInfo(String lockId) {
        deviceApi.getTempPwdInfo(UserManager.getInstance().getAccessToken(), lockId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<TemporaryPasswordInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes into the inherited listDisposable so it can be
                        // disposed together with the model's other requests.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(TemporaryPasswordInfo temporaryPasswordInfo) {
                        // Success is always signalled first, and only then is the info passed on,
                        // which may start password generation.
                        getPresenter().onRequestSuccess();
                        getPresenter().onTemporaryPasswordInfo(temporaryPasswordInfo);
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        // The specific error code is discarded. The presenter always gets code 0
                        // with false, then a generation failure, which it shows only if a
                        // generation was pending.
                        getPresenter().onRequestFail(0, false);
                        getPresenter().generatePasswordFail();
                    }
                });
    }
}
