/*
 * Declares roles for the lock list. The model loads locks and their battery levels, the presenter
 * receives each loaded list, and the view is handed those lists to show.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

import java.util.List;

public interface UnlockListContract {
    interface IMainModel {
        void getLockList();

        void getLockBatteryList();
    }

    interface IMainPresenter extends IBasePresenter {
        void getLockListSuccess(List<LockInfo> lockInfos);

        void getLockBatteryListSuccess(List<LockInfo> lockInfos);
    }

    interface IMainView extends BaseView {
        void setLockList(List<LockInfo> lockInfos);

        void setLockBatteryList(List<LockInfo> lockInfos);
    }
}
