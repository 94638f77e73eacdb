/*
 * Sends the member-detail requests for one lock member to the server and reports each outcome to
 * the presenter given to the constructor. Every public method follows one pattern. It builds the
 * request with the current access token from UserManager, runs it on a new thread, delivers the
 * result on the Android main thread and registers the subscription in listDisposable from
 * BaseModel. On success the operation-specific presenter callback runs first and onRequestSuccess
 * second, and on failure only onRequestFail is called with the error code and true. The local
 * calls pass ids as separate arguments, while the remote ones send a JSON command to nbServer.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.UnLockMode;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MemberDetailsModel extends BaseModel<MemberDetailsContract.IMemberDetailsPresenter> implements MemberDetailsContract.IMemberDetailsModel {
    /**
     * Retrofit builds this from the DeviceApi interface during instance initialisation, which runs
     * after super(presenter) returns, so retrofit must already be set by then.
     */
    private DeviceApi deviceApi = retrofit.create(DeviceApi.class);

    /**
     * Package-private, so only classes in this package, such as MemberDetailsPresenter through
     * initModel, can create it.
     */
    MemberDetailsModel(MemberDetailsContract.IMemberDetailsPresenter presenter) {
        super(presenter);
    }

    @Override
    public void getMemberUnlockList(String lockId, String userId) {
        // Fetches the member's unlock methods, with lockId and userId passed to the endpoint as
        // separate arguments rather than in a JSON body.
        deviceApi.getMemberUnLockTypeList(UserManager.getInstance().getAccessToken(), lockId, userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<UnLockMode>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Each subscription of this model, whichever method started it, goes into
                        // the same listDisposable from BaseModel.
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(UnLockMode unLockMode) {
                        // The unlock list reaches the presenter before onRequestSuccess, so the
                        // view has its data before the generic success handling runs.
                        getPresenter().getUnlockListSuccess(unLockMode);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Every failure in this class goes through this same call with true as the
                        // second argument.
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void deleteMember(String lockId, String userId) {
        // Local delete: the ids are plain arguments and the response body is ignored, so Object
        // only marks that the call succeeded.
        deviceApi.deleteLockMember(UserManager.getInstance().getAccessToken(), lockId, userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        getPresenter().deleteSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void remoteDeleteMember(String lockId, String userId) {
        // Remote delete sends a command to nbServer instead. For lockId "L1" and userId "U1" the
        // map holds cmd=delete_user, lock_id=L1 and user_id=U1, which is turned into JSON and
        // wrapped by getBody.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("cmd", "delete_user");
        paramsMap.put("lock_id", lockId);
        paramsMap.put("user_id", userId);
        String json = JsonUtils.mapToJson(paramsMap);
        deviceApi.nbServer(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        // remoteDeleteSuccess fires only once the command request completes
                        // without an error code.
                        getPresenter().remoteDeleteSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void updateMemberName(String lockId, String userId, String userLabel) {
        // This body uses the camelCase keys lockId, userId and userLabel for
        // updateLockMemberLabel, unlike the snake_case keys of the nbServer commands in this
        // class.
        Map<String, Object> datas = new HashMap<>();
        datas.put("lockId", lockId);
        datas.put("userId", userId);
        datas.put("userLabel", userLabel);

        String json = JsonUtils.mapToJson(datas);

        deviceApi.updateLockMemberLabel(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        getPresenter().memberNameUpdateSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void remoteUpdateMember(String lockId, String userId, String userName) {
        // Remote rename has the same command shape as remoteDeleteMember, with cmd=update_user and
        // the new name under user_label, copied into the map unchanged.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("cmd", "update_user");
        paramsMap.put("lock_id", lockId);
        paramsMap.put("user_id", userId);
        paramsMap.put("user_label", userName);
        String json = JsonUtils.mapToJson(paramsMap);
        deviceApi.nbServer(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable.add(disposable);
                    }

                    @Override
                    protected void saveResult(Object o) {
                        getPresenter().remoteUpdateMemberSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }
}
