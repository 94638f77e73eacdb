/*
 * Sends the fingerprint requests for a lock member to the device API and reports each outcome to
 * the presenter. Each of the four methods builds a call with the current access token plus the
 * lock and user ids. It runs the call on a new thread and observes on the Android main thread, so
 * presenter callbacks run on the UI thread. Each request's Disposable is collected in the
 * inherited listDisposable. Add and update send a JSON body built from a map, while delete and
 * details pass the ids as separate arguments.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.fingerprint;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.entity.device.FingerprintInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberUnlockModeModel;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * deviceApi, getBody, listDisposable and the deleteUnlockMode request the presenter calls come
 * from the base classes; this class declares only the four fingerprint calls.
 */
public class FingerprintModel
        extends MemberUnlockModeModel<FingerprintContract.IFingerprintPresenter>
        implements FingerprintContract.IFingerprintModel {

    FingerprintModel(FingerprintContract.IFingerprintPresenter iFingerprintPresenter) {
        super(iFingerprintPresenter);
    }

    @Override
    public void addFingerprint(String lockId, String userId, FingerprintInfo fingerprintInfo) {
        // Builds a five-key body. enteringTime must already be set on fingerprintInfo, which
        // FingerprintPresenter.addFingerprint does just before calling here.
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        map.put("userId", userId);
        map.put("fingerprintId", fingerprintInfo.getFingerprintId());
        // The value comes from getFingerprintLabels but is sent under the singular key
        // fingerprintLabel.
        map.put("fingerprintLabel", fingerprintInfo.getFingerprintLabels());
        map.put("enteringTime", fingerprintInfo.getEnteringTime());
        String json = JsonUtils.mapToJson(map);
        deviceApi.addFingerprint(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Joins the other requests' disposables in the shared listDisposable.
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object result) {
                        getPresenter().addFingerprintSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().addFingerprintFail();
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void deleteFingerprint(String lockId, String userId, String fingerprintId) {
        deviceApi.deleteFingerprint(
                UserManager.getInstance().getAccessToken(),
                lockId,
                userId,
                fingerprintId
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object result) {
                        // Unlike add, a successful delete also calls the generic onRequestSuccess
                        // after the fingerprint-specific callback.
                        getPresenter().deleteFingerprintSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().deleteFingerprintFail();
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void updateFingerprintLabel(String lockId, String userId, String oldLabel, String newLabel) {
        // Both labels are sent as given; the presenter passes them through unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        map.put("userId", userId);
        map.put("oldLabel", oldLabel);
        map.put("newLabel", newLabel);
        String json = JsonUtils.mapToJson(map);
        deviceApi.updateFingerprint(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object result) {
                        getPresenter().updateFingerprintSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void getFingerprintDetails(String lockId, String userId, String fingerprintId) {
        deviceApi.getFingerprintDetails(
                UserManager.getInstance().getAccessToken(),
                lockId,
                userId,
                fingerprintId
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<FingerprintInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(FingerprintInfo result) {
                        getPresenter().onFingerprintDetails(result);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }
}
