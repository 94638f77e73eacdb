/*
 * Connects the lock-list view to UnlockListModel and chains the two requests: the lock list first,
 * then battery levels only when at least one lock came back. Creating the presenter starts the
 * first fetch immediately.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

import java.util.List;

public class UnlockListPresenter extends BasePresenter<UnlockListContract.IMainView, UnlockListModel>
		implements UnlockListContract.IMainPresenter {
	
	UnlockListPresenter(UnlockListContract.IMainView view) {
		super(view);
		// The loading view is shown before the request, so the view must be ready when the
		// presenter is built.
		getView().showLoading(R.string.loading_get_lock_list);
		getLockList();
	}
	
	@Override
	protected UnlockListModel initModel() {
		return new UnlockListModel(this);
	}
	
	void getLockList() {
		getModel().getLockList();
	}
	
	@Override
	public void getLockListSuccess(List<LockInfo> list) {
		getView().setLockList(list);
		// A null or empty list skips the battery request, so setLockBatteryList is only reached
		// after locks exist.
		if (list != null && !list.isEmpty()) {
			getModel().getLockBatteryList();
		}
	}
	
	@Override
	public void getLockBatteryListSuccess(List<LockInfo> list) {
		getView().setLockBatteryList(list);
	}
}
