/*
 * Sends the lock-details requests (member list, adding an admin, removing an authorization,
 * renaming the lock) through a Retrofit DeviceApi and reports each outcome to the presenter. Every
 * method follows the same path. It attaches the signed-in user's access token from UserManager,
 * runs the call on a new thread and delivers the result on the Android main thread. It then
 * registers the subscription in the inherited listDisposable. On success it calls a
 * request-specific presenter callback (addAdmin has none) followed by onRequestSuccess; on an
 * error code it calls onRequestFail.
 */
package com.braviza.publiclock.ui.module.lock.details;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockDetailsModel extends BaseModel<LockDetailsContract.ILockDetailsPresenter> implements LockDetailsContract.ILockDetailsModel {

    /**
     * Field initializers run after the BaseModel constructor, so this uses the retrofit instance
     * inherited from the base class.
     */
    private DeviceApi deviceApi = retrofit.create(DeviceApi.class);

    LockDetailsModel(LockDetailsContract.ILockDetailsPresenter presenter) {
        super(presenter);
    }

    @Override
    public void getMemberList(String lockId) {
        deviceApi.getLockMemberList(UserManager.getInstance().getAccessToken(), lockId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<LockMember>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept in the shared listDisposable along with the other requests'
                        // subscriptions, so each one in flight is reachable from the base model.
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(List<LockMember> memberList) {
                        // The list reaches the view before the generic success callback, so the
                        // data is set before onRequestSuccess is handled.
                        getPresenter().getMemberListSuccess(memberList);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Passes true as the second argument, as the other requests do; only
                        // addAdmin passes false.
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void addAdmin(String lockId, LockMember lockMember) {
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        // linkmanPhone is the signed-in account, not the new member's; the member supplies only
        // its id, type and label.
        map.put("linkmanPhone", UserManager.getInstance().getAccount());
        map.put("userId", lockMember.getUserId());
        map.put("user_type", lockMember.getUserType());
        map.put("userLabel", lockMember.getUserLabel());
        // The map is serialized to JSON and wrapped by getBody into the request body.
        String json = JsonUtils.mapToJson(map);
        deviceApi.uploadLockMemberInfo(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        // No request-specific presenter callback here, only the generic success
                        // notification.
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, false);
                    }
                });
    }

    @Override
    public void removeEmpower(String lockId, String flag, String userId) {
        // flag and userId are forwarded unchanged; the presenter passes "1" and the signed-in
        // user's own uid.
        deviceApi.deleteAuthorize(UserManager.getInstance().getAccessToken(), lockId, flag, userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        getPresenter().removeEmpowerSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void updateLockName(String lockId, String nickName, String isAdmin) {
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        map.put("lockName", nickName);
        map.put("isAdmin", isAdmin);
        // user_id is the signed-in user's uid taken from UserManager, not a parameter of this
        // method.
        map.put("user_id", UserManager.getInstance().getUid());
        String json = JsonUtils.mapToJson(map);
        deviceApi.updateLockInfo(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        // Reports back the nickName captured from the parameter, so the view can
                        // show the new name without fetching the lock again.
                        getPresenter().updateLockNameSuccess(nickName);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

}
