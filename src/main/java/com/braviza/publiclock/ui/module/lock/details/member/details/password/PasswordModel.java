/*
 * Sends a lock member's password requests (add, delete, relabel and fetch details) to the device
 * API, and each one uses the same RxJava chain. The request is subscribed on a new thread and its
 * result is observed on the Android main thread. Each subscription is added to the inherited
 * listDisposable. On success each request calls its own presenter callback and then the generic
 * onRequestSuccess. On failure it calls onRequestFail(status, true). Only addPassword encrypts
 * anything, and if encryption returns null it returns before any request is made and before any
 * presenter callback.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.password;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.entity.device.PasswordInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberUnlockModeModel;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PasswordModel extends MemberUnlockModeModel<PasswordContract.IPasswordPresenter>
        implements PasswordContract.IPasswordModel {

    PasswordModel(PasswordContract.IPasswordPresenter presenter) {
        super(presenter);
    }

    @Override
    public void addPassword(final String lockId, final String userId,
                            final String pwdId, final int pwdType,
                            final String password, final String passwordAlias) {
        // The JSON body holds lockId, userId, pwd_id, pwd_type, pwd_value and pwd_label. It is
        // serialized by JsonUtils and wrapped by getBody before sending.
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        map.put("userId", userId);
        map.put("pwd_id", pwdId);
        // The int passed in as pwdType is sent as pwd_type. The label travels separately as
        // pwd_label.
        map.put("pwd_type", pwdType);
        // Only the AES ciphertext is sent as pwd_value; the plain password never goes into the
        // map.
        String passwordSecret = AESUtils.encryptStringWithoutVectors(password);
        // On a null ciphertext the method logs and returns, so the presenter gets neither a
        // success nor a failure callback for this call.
        if (passwordSecret == null) {
            Logger.e("加密密码失败");
            return;
        }
        map.put("pwd_value", passwordSecret);
        map.put("pwd_label", passwordAlias);

        String json = JsonUtils.mapToJson(map);

        // The access token is read from the UserManager singleton each time a request is made, not
        // cached in the model.
        deviceApi.addPassword(UserManager.getInstance().getAccessToken(),
                getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in the inherited listDisposable together with
                        // those of the other requests in this class.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object result) {
                        // The specific callback runs before the generic onRequestSuccess. On the
                        // presenter side it shows the success toast and tells the view.
                        getPresenter().addPasswordSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int status) {
                        // Statuses 310 and 311 are both reported as 306, so the presenter sees one
                        // code for all three. For example, 311 becomes onRequestFail(306, true).
                        // Any other status passes through unchanged.
                        if (status == 310 || status == 311) {
                            status = 306;
                        }
                        getPresenter().onRequestFail(status, true);
                    }
                });
    }

    @Override
    public void deletePassword(String lockId, String userId, String pwdId) {
        // Unlike add and update, the ids are passed as separate call arguments and there is no
        // JSON body.
        deviceApi.deletePassword(UserManager.getInstance().getAccessToken(), lockId, userId, pwdId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object result) {
                        getPresenter().deletePasswordSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int status) {
                        getPresenter().onRequestFail(status, true);
                    }
                });
    }

    @Override
    public void updatePasswordLabel(String lockId, String userId,
                                    String oldPasswordLabel, String newPasswordLabel) {
        // The password is identified here by its old label and not by pwd_id. Note that these keys
        // are camel case (oldLabel, newLabel), unlike the pwd_ keys used by addPassword.
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        map.put("userId", userId);
        map.put("oldLabel", oldPasswordLabel);
        map.put("newLabel", newPasswordLabel);

        String json = JsonUtils.mapToJson(map);

        deviceApi.updatePassword(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object result) {
                        getPresenter().updatePasswordLabelSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int status) {
                        getPresenter().onRequestFail(status, true);
                    }
                });
    }

    @Override
    public void getPasswordDetails(String lockId, String userId, String pwdId) {
        // The result is typed as PasswordInfo and passed unchanged to getPasswordSuccess, while
        // the other three requests ignore their Object result.
        deviceApi.getPasswordDetails(UserManager.getInstance().getAccessToken(),
                lockId, userId, pwdId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<PasswordInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(PasswordInfo result) {
                        getPresenter().getPasswordSuccess(result);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int status) {
                        getPresenter().onRequestFail(status, true);
                    }
                });
    }
}
