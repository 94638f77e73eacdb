/*
 * Sends the phone-number change to the server through UserApi. The JSON body holds the current
 * user id, the new number, app_type "1" and, only when Constant.CUS_ID is non-empty, cus_id. The
 * access token is passed as a separate argument. The call runs on a new thread and reports back on
 * the main thread: success goes to onUpdatePhoneSuccess and an error code goes to onRequestFail.
 */
package com.braviza.publiclock.ui.module.main.user.update.phone;

import android.text.TextUtils;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.UserApi;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UpdatePhoneModel extends BaseModel<UpdatePhoneContract.IUpdatePhonePresenter> implements UpdatePhoneContract.IUpdatePhoneModel {

    private UserApi userApi;

    UpdatePhoneModel(UpdatePhoneContract.IUpdatePhonePresenter presenter) {
        super(presenter);
        // retrofit is inherited from BaseModel, and the UserApi proxy is built once per model.
        userApi = retrofit.create(UserApi.class);
    }

    @Override
    public void updatePhone(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", UserManager.getInstance().getUid());
        map.put("newPhone",phone);
        map.put("app_type", "1");
        // When CUS_ID is empty the key is left out entirely instead of being sent blank.
        if (!TextUtils.isEmpty(Constant.CUS_ID)) {
            map.put("cus_id", Constant.CUS_ID);
        }
        String json = JsonUtils.mapToJson(map);
        userApi.updateUserPhone(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is added to the inherited listDisposable, which
                        // collects this model's requests.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        getPresenter().onUpdatePhoneSuccess();
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        getPresenter().onRequestFail(errorCode, true);
                    }
                });
    }
}
