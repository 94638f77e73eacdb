/*
 * Sends the login request and reports the result to the presenter. login builds a JSON body from
 * phone, password, a formatted login time, an app type and, when set, a customer id, and posts it
 * through the Retrofit UserApi. The call runs on a new thread and delivers results on the main
 * thread. On success the user id and token are stored in UserManager before the presenter's
 * loginSuccess is called; failures go to onRequestFail with the server code.
 */
package com.braviza.publiclock.ui.module.login;

import android.text.TextUtils;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.UserApi;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.entity.user.AccessToken;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.utils.DateUtils;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginModel extends BaseModel<LoginContract.ILoginPresenter> implements LoginContract.ILoginModel {
    private UserApi userApi;

    LoginModel(LoginContract.ILoginPresenter presenter) {
        super(presenter);
        // retrofit comes from BaseModel; each model builds its own UserApi once.
        userApi = retrofit.create(UserApi.class);
    }

    @Override
    public void login(String phone, String password) {
        // password here is whatever the presenter passes, which is already encrypted.
        Map<String, Object> map = new HashMap<>(5);
        map.put("phone", phone);
        map.put("cmd", "login");
        map.put("pwd", password);
        map.put("login_time", DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        map.put("app_type", "1");

        // cus_id is sent only when the constant is not empty.
        if (!TextUtils.isEmpty(Constant.CUS_ID)) {
            map.put("cus_id", Constant.CUS_ID);
        }

        String json = JsonUtils.mapToJson(map);

        userApi.login(getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AccessToken>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is collected in BaseModel's listDisposable so the
                        // pending request can be disposed together with the others.
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(AccessToken result) {
                        // Uid and token are saved before the presenter is told, so code that runs
                        // from loginSuccess can already use them.
                        UserManager.getInstance().setUid(result.getUserId());
                        UserManager.getInstance().setAccessToken(result.getToken());
                        getPresenter().loginSuccess();
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        getPresenter().onRequestFail(errorCode, true);
                    }
                });
    }
}
