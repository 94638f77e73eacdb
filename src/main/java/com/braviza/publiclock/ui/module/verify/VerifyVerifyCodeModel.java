/*
 * Sends the two phone-code requests, get and verify, as JSON bodies to the same UserApi endpoint;
 * the cmd value tells them apart. Each request runs on a new thread, delivers its result on the
 * main thread and adds its Disposable to listDisposable from BaseModel. A successful get calls
 * sendSuccess on the presenter and a successful verify calls verifySuccess. Errors go either to
 * the shared onRequestFail or to verifyFail.
 */
package com.braviza.publiclock.ui.module.verify;

import android.text.TextUtils;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.UserApi;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class VerifyVerifyCodeModel extends BaseModel<VerifyVerifyCodeContract.IVerifyVerifyCodePresenter> implements VerifyVerifyCodeContract.IVerifyVerifyCoderModel {
    private UserApi userApi;

    VerifyVerifyCodeModel(VerifyVerifyCodeContract.IVerifyVerifyCodePresenter iVerifyVerifyCodePresenter) {
        super(iVerifyVerifyCodePresenter);
        // The API proxy is created once per model from the application's shared Retrofit instance.
        userApi = PublicLockApplication.getAppInstance().getRetrofit().create(UserApi.class);
    }

    @Override
    public void getVerifyCode(String phone, String areaCode, String isRegister) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("cmd", "get");
        paramMap.put("app_type", "1");
        paramMap.put("area_code", areaCode);
        paramMap.put("isRegister", isRegister);
        // cus_id is added only when Constant.CUS_ID is not empty; otherwise the key is left out of
        // the JSON.
        if (!TextUtils.isEmpty(Constant.CUS_ID)) {
            paramMap.put("cus_id", Constant.CUS_ID);
        }
        String paramJson = JsonUtils.mapToJson(paramMap);
        userApi.verifyCode(getBody(paramJson)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is stored with the others in listDisposable so that it
                        // can be disposed together with them.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        getPresenter().sendSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // On a send request, every error code goes to the presenter's generic
                        // failure handling, with true as the second argument.
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void verifyVerifyCode(String phone, String identifyCode) {
        Map<String, Object> paramMap = new HashMap<>();
        // Unlike the get request, this one sends no area_code or isRegister, only the phone and
        // identifyCode.
        paramMap.put("phone", phone);
        paramMap.put("cmd", "verify");
        paramMap.put("app_type", "1");
        paramMap.put("identifyCode", identifyCode);
        if (!TextUtils.isEmpty(Constant.CUS_ID)) {
            paramMap.put("cus_id", Constant.CUS_ID);
        }

        String paramJson = JsonUtils.mapToJson(paramMap);
        userApi.verifyCode(getBody(paramJson)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        getPresenter().verifySuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Only code 206 takes the generic failure path. Any other code, for
                        // example 400, is reported as a wrong code through verifyFail.
                        if (code == 206) {
                            getPresenter().onRequestFail(code, true);
                        } else {
                            getPresenter().verifyFail();
                        }
                    }
                });
    }
}
