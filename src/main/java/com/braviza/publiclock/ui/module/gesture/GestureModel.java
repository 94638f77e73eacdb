/*
 * Performs the gesture screen's server calls and reports each outcome to the presenter. Every
 * method builds a parameter map, converts it to JSON and hands it to a UserApi call. The call runs
 * on a new thread and its result is delivered on the main thread, where the ApiObserver subclass
 * routes a success to saveResult and an error code to errorCode. Subscriptions are collected in
 * the base model's listDisposable. Identity lives in UserManager: register and login write the
 * user id and token there, and the other calls read them when they start.
 */
package com.braviza.publiclock.ui.module.gesture;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.UserApi;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.entity.RequestType;
import com.braviza.publiclock.entity.user.AccessToken;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.DateUtils;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GestureModel extends BaseModel<GestureContract.IGesturePresenter> implements GestureContract.IGestureModel {

    /**
     * Created once from the base model's retrofit instance and shared by every request in this
     * class.
     */
    private UserApi userApi;

    GestureModel(GestureContract.IGesturePresenter presenter) {
        super(presenter);
        userApi = retrofit.create(UserApi.class);
    }

    @Override
    public void register(String phone, String password, String gesture) {
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        // Only the password is encrypted here; the gesture arrives already encrypted by the
        // presenter.
        param.put("pwd", AESUtils.encryptStringWithoutVectors(password));
        param.put("gesture", gesture);
        // Local device time as text in the pattern yyyy-MM-dd HH:mm:ss.
        param.put("register_time", DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        param.put("app_type", "1");
        param.put("deviceId", PublicLockApplication.getAppInstance().getPushDeviceId());
        // cus_id is sent only when Constant.CUS_ID has text; a null or empty value leaves the key
        // out entirely.
        if (!TextUtils.isEmpty(Constant.CUS_ID)) {
            param.put("cus_id", Constant.CUS_ID);
        }
        String paramJson = JsonUtils.mapToJson(param);
        userApi.register(getBody(paramJson))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AccessToken>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is added to listDisposable, which the base model
                        // holds.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(AccessToken response) {
                        // Stores the new id and token plus the account and the plain password,
                        // because login later reads the account and password back from UserManager
                        // to sign in again.
                        UserManager.getInstance().setUid(response.getUserId());
                        UserManager.getInstance().setAccount(phone);
                        UserManager.getInstance().setPassword(password);
                        UserManager.getInstance().setAccessToken(response.getToken());
                        getPresenter().registerSuccess();
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        // Registration errors go straight to the presenter's general failure
                        // handler, with the message shown.
                        getPresenter().onRequestFail(errorCode, true);
                    }
                });
    }

    @Override
    public void updateGesture(final String gesture) {
        // The token and user id are read when the request starts, so a retry issued after login
        // picks up the values that login just stored.
        String accessToken = UserManager.getInstance().getAccessToken();
        Map<String, Object> param = new HashMap<>();
        param.put("user_id", UserManager.getInstance().getUid());
        param.put("newGesture", gesture);
        String paramJson = JsonUtils.mapToJson(param);
        userApi.updateGesture(accessToken, getBody(paramJson))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object response) {
                        getPresenter().updateGestureSuccess();
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        // The encrypted gesture is handed back so the presenter can retry the same
                        // value after signing in again.
                        getPresenter().updateGestureFail(gesture, errorCode);
                    }
                });
    }

    @Override
    public void verifyGesture(final String gesture) {
        String accessToken = UserManager.getInstance().getAccessToken();
        Map<String, Object> param = new HashMap<>();
        param.put("user_id", UserManager.getInstance().getUid());
        param.put("loginGesture", gesture);
        // Unlike updateGesture, verification also sends the push device id.
        param.put("deviceId", PublicLockApplication.getAppInstance().getPushDeviceId());
        String paramJson = JsonUtils.mapToJson(param);
        userApi.gestureVerify(accessToken, getBody(paramJson))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object response) {
                        getPresenter().verifyGestureSuccess();
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        getPresenter().verifyGestureFail(gesture, errorCode);
                    }
                });
    }

    @Override
    public void login(final RequestType requestType, final String gesture) {
        Map<String, Object> param = new HashMap<>();
        // Signs in with the account and password kept in UserManager, so it depends on register or
        // an earlier sign-in having stored them.
        param.put("phone", UserManager.getInstance().getAccount());
        param.put("cmd", "login");
        param.put("pwd", AESUtils.encryptStringWithoutVectors(UserManager.getInstance().getPassword()));
        param.put("login_time", DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        param.put("app_type", "1");
        if (!TextUtils.isEmpty(Constant.CUS_ID)) {
            param.put("cus_id", Constant.CUS_ID);
        }
        String paramJson = JsonUtils.mapToJson(param);
        userApi.login(getBody(paramJson))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AccessToken>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(AccessToken response) {
                        // Only the uid and token are refreshed; requestType and gesture pass
                        // through unchanged so the presenter knows which call to repeat.
                        UserManager.getInstance().setUid(response.getUserId());
                        UserManager.getInstance().setAccessToken(response.getToken());
                        getPresenter().loginSuccess(requestType, gesture);
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        getPresenter().loginFail(errorCode);
                    }
                });
    }

    @Override
    public void setSystemLanguage() {
        Locale locale;
        // From API 24 the first entry of the default LocaleList is used; earlier versions fall
        // back to Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Language and country are joined with a hyphen. For example, en and US give en-US, which
        // maps to 1, while en-GB, zh-CN or a locale with no country (en-) all map to 0.
        String language = locale.getLanguage() + "-" + locale.getCountry();
        int appLanguage = language.equals("en-US") ? 1 : 0;
        Map<String, Object> param = new HashMap<>();
        param.put("user_id", UserManager.getInstance().getUid());
        param.put("language", appLanguage);
        String paramJson = JsonUtils.mapToJson(param);
        userApi.settingAppLanguage(UserManager.getInstance().getAccessToken(), getBody(paramJson))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    // The outcome is only logged; neither success nor failure is reported to the
                    // presenter.
                    @Override
                    protected void saveResult(Object response) {
                        Logger.d("设置系统语言成功");
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        Logger.d("设置系统语言失败");
                    }
                });
    }

}
