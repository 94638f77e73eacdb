/*
 * Splits the lock list screen into model, view and presenter. The model fetches the lock list and
 * the battery list. The presenter receives each successful result, and the view shows the list and
 * then updates battery values in the rows it already holds.
 */
package com.braviza.publiclock.ui.module.main.list;

import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

import java.util.List;

public interface LockListContract {

    interface ILockListModel {
        /**
         * 请求lock列表数据
         */
        void getLockList();

        /**
         * 请求电量信息
         */
        void getLockBatteryList();
    }

    interface ILockListView extends BaseView {

        /**
         * 设置锁列表
         *
         * @param data list
         */
        void setLockList(List<LockInfo> data);

        /**
         * 刷新电量显示
         *
         * @param data list
         */
        void setLockBatteryList(List<LockInfo> data);
    }

    /**
     * LockListModel calls these from its request observers on the main thread, after a response
     * has been received.
     */
    interface ILockListPresenter extends IBasePresenter {

        /**
         * 获取锁列表成功
         *
         * @param lockInfos list
         */
        void getLockListSuccess(List<LockInfo> lockInfos);

        /**
         * 获取锁电量列表成功
         *
         * @param lockBatteryList list
         */
        void getLockBatteryListSuccess(List<LockInfo> lockBatteryList);
    }
}
