/*
 * Builds a JSON request for adding a member to a lock or for uploading a member's details, sends
 * it through the device API with the current access token, and reports the outcome to the
 * presenter. Both methods follow the same field rules. User type 1 sends no time range, every
 * other type sends start and stop times, and type 3 also sends the cycle. Requests run on a new
 * thread and deliver on the main thread. Each subscription is added to the inherited
 * listDisposable.
 */
package com.braviza.publiclock.ui.module.lock.details.member.add;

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
import java.util.Map;

public class AddMemberModel extends BaseModel<AddMemberContract.IAddMemberPresenter> implements AddMemberContract.IAddMemberModel {

    /**
     * Created in the constructor from the inherited retrofit, so retrofit must already be set once
     * super(presenter) returns.
     */
    private DeviceApi deviceApi;

    AddMemberModel(AddMemberContract.IAddMemberPresenter presenter) {
        super(presenter);
        deviceApi = retrofit.create(DeviceApi.class);
    }

    /**
     * 添加锁用户
     *
     * @param lockId
     * @param phone
     * @param info
     */
    @Override
    public void addMember(String lockId, String phone, LockMember info) {
        // addMember tags the body with cmd "add_user" and sends it to the general nbServer
        // endpoint. uploadMemberInfo has no cmd, adds userId, uses a separate endpoint and names
        // the lock key "lockId" instead of "lock_id".
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "add_user");
        map.put("lock_id", lockId);
        map.put("linkmanPhone", phone);
        map.put("user_type", info.getUserType());
        map.put("userLabel", info.getUserLabel());
        // Example: type 1 sends only the type and label. Type 2 adds start and stop times. Type 3
        // adds start, stop and cycle. Any other value besides 1 and 3 is handled like 2.
        if (info.getUserType() != 1) {
            map.put("user_startime", info.getStartTime());
            map.put("user_stoptime", info.getStopTime());
        }
        if (info.getUserType() == 3) {
            map.put("user_cycletime", info.getCycle());
        }
        String params = JsonUtils.mapToJson(map);
        // The token is read when the request is built, not cached in this model.
        deviceApi.nbServer(UserManager.getInstance().getAccessToken(), getBody(params))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object result) {
                        // The response body is ignored, and only the fact of success reaches the
                        // presenter.
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Both methods report success and failure through the same presenter
                        // callbacks, so the presenter cannot tell from the callback which request
                        // completed.
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }


    /**
     * 上传锁用户信息
     *
     * @param lockId
     * @param phone
     * @param info
     */
    @Override
    public void uploadMemberInfo(String lockId, String phone, LockMember info) {
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        map.put("linkmanPhone", phone);
        // The member's own id is sent here, which addMember never does.
        map.put("userId", info.getUserId());
        map.put("user_type", info.getUserType());
        map.put("userLabel", info.getUserLabel());
        if (info.getUserType() != 1) {
            map.put("user_startime", info.getStartTime());
            map.put("user_stoptime", info.getStopTime());
        }
        if (info.getUserType() == 3) {
            map.put("user_cycletime", info.getCycle());
        }
        String params = JsonUtils.mapToJson(map);
        deviceApi.uploadLockMemberInfo(UserManager.getInstance().getAccessToken(), getBody(params))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object result) {
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }
}
