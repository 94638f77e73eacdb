/*
 * Makes the two network calls behind the update feature through UserApi. Each call sends the
 * stored access token, runs on a new thread and is observed on the Android main thread.
 * updateSoftware passes a non-null version to the presenter. appFirstBoot posts device and version
 * details as JSON, then clears the user's first-boot flag. Failures of either call go to the
 * presenter's onRequestFail, and every callback first checks that the presenter still exists.
 */
package com.braviza.publiclock.ui.module.main.user.about;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.UserApi;
import com.braviza.publiclock.entity.AppVersion;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.JsonUtils;
import com.braviza.publiclock.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppModel extends BaseModel<UpdateAppPresenter> implements UpdateAppContract.IUpdateAppModel {

    private UserApi userApi;

    UpdateAppModel(UpdateAppPresenter updateAppPresenter) {
        super(updateAppPresenter);
        // retrofit comes from BaseModel, and the api is created once per model.
        userApi = retrofit.create(UserApi.class);
    }

    @Override
    public void updateSoftware() {
        userApi.upSoftware(UserManager.getInstance().getAccessToken(), 0, 1).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<AppVersion>() {
            @Override
            protected void saveResult(AppVersion appVersion) {
                Logger.d("result:" + appVersion);
                // A null version never reaches the presenter, and a reply that arrives after the
                // presenter is gone is ignored.
                if (appVersion != null && isPresenterExisted())
                    getPresenter().updateSoftwareSuccess(appVersion);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // The subscription is collected in listDisposable, which is inherited from
                // BaseModel.
                listDisposable.add(disposable);
            }

            @Override
            protected void errorCode(int errorCode) {
                if (isPresenterExisted()) getPresenter().onRequestFail(errorCode, true);
            }
        });
    }

    @Override
    public void appFirstBoot() {
        Map<String, Object> param = new HashMap<>();
        param.put("androidId", Utils.getDeviceMac());
        // The version is sent as the decimal string of the installed version code, e.g. "12".
        param.put("version", String.valueOf(Utils.getVersionCode(PublicLockApplication.getAppInstance())));
        param.put("appType", "1");
        param.put("cusId", "100");
        // The map is serialised to JSON and wrapped by getBody as the request body.
        String params = JsonUtils.mapToJson(param);
        userApi.appFirstBoot(UserManager.getInstance().getAccessToken(), getBody(params)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Object>() {
            @Override
            protected void saveResult(Object object) {
                // The first-boot flag is cleared only after a successful reply and only while the
                // presenter exists, so a failed call leaves it set.
                if (isPresenterExisted())
                    UserManager.getInstance().setIsFirst(false);
            }

            @Override
            protected void errorCode(int errorCode) {
                if (isPresenterExisted()) getPresenter().onRequestFail(errorCode, true);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });
    }
}
