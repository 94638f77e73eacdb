/*
 * Links the lock list view to LockListModel. Creating the presenter shows a loading indicator.
 * refreshLockList asks for the lock list, and a non-empty result triggers a second request for
 * battery values.
 */
package com.braviza.publiclock.ui.module.main.list;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

import java.util.List;

public class LockListPresenter extends BasePresenter<LockListContract.ILockListView, LockListModel> implements LockListContract.ILockListPresenter{
    //构造函数
    LockListPresenter(LockListContract.ILockListView lockListView) {
        super(lockListView);
        // This runs as soon as the fragment's initData creates the presenter, before any request
        // is made.
        getView().showLoading(R.string.loading_get_lock_list);
    }

    @Override
    protected LockListModel initModel() {
        return new LockListModel(this);
    }

    void refreshLockList(){
        getModel().getLockList();
    }

    @Override
    public void getLockListSuccess(List<LockInfo> lockInfos) {
        getView().setLockList(lockInfos);
        // A null or empty list still goes to the view, which then shows its empty placeholder. In
        // that case no battery request is sent.
        if (lockInfos != null && !lockInfos.isEmpty()) {
            getModel().getLockBatteryList();
        }
    }

    @Override
    public void getLockBatteryListSuccess(List<LockInfo> lockInfos) {
        getView().setLockBatteryList(lockInfos);
    }
}
