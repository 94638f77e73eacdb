/*
 * Groups the view, presenter and model interfaces for remote unlocking; only the model declares an
 * operation, remoteUnlock taking a lock id.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.remote;

import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

/**
 * <p>
 * 远程开锁界面MVP接口.
 * </p>
 */
public interface RemoteUnlockContract {
    interface IRemoteUnlockView extends BaseView {

    }

    interface IRemoteUnlockPresenter extends IBasePresenter{

    }

    interface IRemoteUnlockModel{
        void remoteUnlock(String lockId);
    }
}
