/*
 * Issues the network requests for the open-lock record screen and hands each result back to the
 * presenter on the main thread. Each request runs on a new thread, and its Disposable goes into
 * the base model's listDisposable. Success or error is forwarded only while a presenter is still
 * attached. The lock and member list calls send the current user's access token and uid and call
 * cancelRequest first; the record call builds a JSON body with a 20-record offset and a filter
 * condition.
 */
package com.braviza.publiclock.ui.module.main.record;

import android.content.Context;

import com.braviza.publiclock.R;
import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.record.OpenLockInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenLockRecordModel extends BaseModel<OpenLockRecordContract.IOpenLockRecordPresenter>
        implements OpenLockRecordContract.IOpenLockRecordModel {

    /**
     * Application context used only to read the unlock method labels that the condition is matched
     * against.
     */
    private Context context = PublicLockApplication.getAppInstance().getApplicationContext();

    /**
     * API proxy shared by all three requests.
     */
    private DeviceApi deviceApi = retrofit.create(DeviceApi.class);

    OpenLockRecordModel(OpenLockRecordContract.IOpenLockRecordPresenter presenter) {
        super(presenter);
    }

    @Override
    public void getAllMemberList() {
        cancelRequest();
        deviceApi.getAllMemberList(UserManager.getInstance().getAccessToken(), UserManager.getInstance().getUid())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<LockMember>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(List<LockMember> memberList) {
                        if (isPresenterExisted()) {
                            getPresenter().getAllMemberList(memberList);
                        }
                    }

                    @Override
                    protected void errorCode(int code) {
                        if (isPresenterExisted()) {
                            getPresenter().onRequestFail(code, true);
                        }
                    }
                });
    }

    @Override
    public void getLockList() {
        cancelRequest();
        deviceApi.getDeviceList(UserManager.getInstance().getAccessToken(), UserManager.getInstance().getUid())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<LockInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(List<LockInfo> lockInfoList) {
                        if (isPresenterExisted()) {
                            getPresenter().getLockListSuccess(lockInfoList);
                        }
                    }

                    @Override
                    protected void errorCode(int code) {
                        if (isPresenterExisted()) {
                            getPresenter().onRequestFail(code, true);
                        }
                    }
                });
    }

    @Override
    public void getOpenLockRecordList(int conType, String condition, int currentPage) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", UserManager.getInstance().getUid());
        // currPage carries a record offset, not a page number: at 20 records per page, page 1
        // sends 0 and page 3 sends 40. The presenter's under-20 check uses the same page size.
        map.put("currPage", (currentPage - 1) * 20);
        map.put("con_type", conType);
        // conType 0 ignores the passed condition and sends an empty one.
        if (conType == 0) { //全部
            map.put("condition", "");
        } else {
            // The view passes the localized method label, which is turned into the type code the
            // adapter also decodes (fingerprint 2, password 1, card 3, Bluetooth 0). A label
            // matching none is sent unchanged, and condition must be non-null here.
            if (conType == 4) {//开锁方式
                if (condition.equals(context.getString(R.string.unlock_fingerprint))) {
                    condition = "2";
                } else if (condition.equals(context.getString(R.string.unlock_password))) {
                    condition = "1";
                } else if (condition.equals(context.getString(R.string.unlock_card))) {
                    condition = "3";
                } else if (condition.equals(context.getString(R.string.unlock_bluetooth))) {
                    condition = "0";
                }
            }
            // For other conType values the condition string is sent as given.
            map.put("condition", condition);
        }
        String json = JsonUtils.mapToJson(map);

        // Only the token goes as a separate argument; user_id travels inside the JSON body.
        deviceApi.unlockRecord(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<OpenLockInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(List<OpenLockInfo> openLockInfoList) {
                        if (isPresenterExisted()) {
                            // The requested page number is passed back so the presenter advances
                            // its page only after a successful load.
                            getPresenter().getOpenLockRecordListSuccess(currentPage, openLockInfoList);
                        }
                    }

                    @Override
                    protected void errorCode(int code) {
                        if (isPresenterExisted()) {
                            getPresenter().onRequestFail(code, true);
                        }
                    }
                });
    }
}
