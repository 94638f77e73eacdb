/*
 * Fetches the user's lock list and the lock battery list from the device API and hands each result
 * to the presenter. Both requests send the access token and uid from UserManager, run on a new
 * thread and deliver on the main thread. Each subscription's Disposable is kept in the inherited
 * listDisposable. Success and failure go back through presenter callbacks.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.model.BaseModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UnlockListModel extends BaseModel<UnlockListContract.IMainPresenter> implements UnlockListContract.IMainModel {
	// Api
	private DeviceApi deviceApi;
	
	UnlockListModel(UnlockListContract.IMainPresenter presenter) {
		super(presenter);
		// The retrofit instance comes from BaseModel; the API is created once per model.
		deviceApi = retrofit.create(DeviceApi.class);
	}
	
	@Override
	public void getLockList() {
		deviceApi.getDeviceList(
				UserManager.getInstance().getAccessToken(),
				UserManager.getInstance().getUid()
		).subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ApiObserver<List<LockInfo>>() {
					
					@Override
					public void onSubscribe(Disposable d) {
						// Kept in the shared disposable list so the base model can cancel the
						// request.
						listDisposable.add(d);
					}
					
					@Override
					protected void saveResult(List<LockInfo> list) {
						// The list is delivered before onRequestSuccess, so the view is updated
						// before any generic success handling.
						getPresenter().getLockListSuccess(list);
						getPresenter().onRequestSuccess();
					}
					
					@Override
					protected void errorCode(int code) {
						// Failures are reported with showToast set to true.
						getPresenter().onRequestFail(code, true);
					}
				});
	}
	
	@Override
	public void getLockBatteryList() {
		// Same request shape as getLockList, for battery data; the presenter only calls it after a
		// non-empty lock list.
		deviceApi.getDeviceBatteryList(
				UserManager.getInstance().getAccessToken(),
				UserManager.getInstance().getUid()
		).subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ApiObserver<List<LockInfo>>() {
					
					@Override
					public void onSubscribe(Disposable d) {
						listDisposable.add(d);
					}
					
					@Override
					protected void saveResult(List<LockInfo> list) {
						getPresenter().getLockBatteryListSuccess(list);
						getPresenter().onRequestSuccess();
					}
					
					@Override
					protected void errorCode(int code) {
						getPresenter().onRequestFail(code, true);
					}
				});
	}
	
}
