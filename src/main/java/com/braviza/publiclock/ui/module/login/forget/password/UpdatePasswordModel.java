/*
 * Sends the password change to the server. The fields are gathered into a map, turned into JSON
 * and posted through the UserApi login call. The request runs on a new thread and its result
 * arrives on the main thread, where success or an error code is forwarded to the presenter.
 */
package com.braviza.publiclock.ui.module.login.forget.password;

import android.text.TextUtils;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.UserApi;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.entity.user.AccessToken;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.utils.DateUtils;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordModel extends BaseModel<UpdatePasswordContract.IUpdatePasswordPresenter> implements UpdatePasswordContract.IUpdatePasswordModel {

    private UserApi userApi;

    UpdatePasswordModel(UpdatePasswordContract.IUpdatePasswordPresenter presenter) {
        super(presenter);
        this.userApi = retrofit.create(UserApi.class);
    }

    @Override
    public void updatePassword(String phone, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("cmd", "update");
        map.put("pwd", password);
        // Current local time, formatted with the pattern yyyy-MM-dd HH:mm:ss.
        map.put("login_time", DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        map.put("app_type", "1");
        // cus_id is sent only when Constant.CUS_ID holds a non-empty value; otherwise the key is
        // left out entirely.
        if (!TextUtils.isEmpty(Constant.CUS_ID)) {
            map.put("cus_id", Constant.CUS_ID);
        }
        String json = JsonUtils.mapToJson(map);
        userApi.login(getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AccessToken>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in listDisposable, which the model shares with its other requests.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(AccessToken accessToken) {
                        getPresenter().updatePasswordSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Every error code is forwarded with true as the second argument to
                        // onRequestFail.
                        getPresenter().onRequestFail(code, true);
                    }

                });
    }

}
