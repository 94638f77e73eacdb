/*
 * Sends the accept request for a scanned authorization. accept builds a JSON body from the two
 * scanned ids, the uid from UserManager and the current time, then posts it with the access token.
 * Its results go back to AcceptPresenter on the main thread.
 */
package com.braviza.publiclock.ui.module.main.user.scan;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.AccreditInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.utils.DateUtils;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AcceptModel extends BaseModel<AcceptContract.IAcceptPresenter> implements AcceptContract.IAcceptModel {

    private DeviceApi deviceApi;

    AcceptModel(AcceptContract.IAcceptPresenter presenter) {
        super(presenter);
        // retrofit is inherited from BaseModel; the DeviceApi proxy is made once per model.
        deviceApi = retrofit.create(DeviceApi.class);
    }

    @Override
    public void accept(String accreditId, String userId) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accreditId", accreditId);
        bodyMap.put("userId", userId);
        // "appuser_id" carries the current app user's uid, while "userId" carries the id decoded
        // from the code.
        bodyMap.put("appuser_id", UserManager.getInstance().getUid());
        // yyyy-MM-dd HH:mm
        bodyMap.put("accreditTime", DateUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
        String jsonBody = JsonUtils.mapToJson(bodyMap);

        // The network call runs on a new thread and results arrive on the Android main thread, so
        // the presenter and view are called on the UI thread.
        deviceApi.addAuthorize(UserManager.getInstance().getAccessToken(), getBody(jsonBody))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AccreditInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Collected in the inherited listDisposable together with this model's
                        // other subscriptions.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(AccreditInfo accreditInfo) {
                        Logger.d("result:" + accreditInfo);
                        // A null body triggers neither the success call nor the error call, so the
                        // presenter hears nothing.
                        if (accreditInfo != null) {
                            if (isPresenterExisted()) {
                                getPresenter().onAcceptSuccess(accreditInfo);
                            }
                        }
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        if (isPresenterExisted()) {
                            getPresenter().onRequestFail(errorCode, true);
                        }
                    }
                });
    }
}
