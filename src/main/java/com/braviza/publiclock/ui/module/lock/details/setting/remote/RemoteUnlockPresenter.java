/*
 * Links RemoteUnlockFragment and RemoteUnlockModel: remoteUnlock shows a loading message on the
 * view and hands the lock id to the model, which reports back through onRequestSuccess or
 * onRequestFail; initModel supplies that model.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.remote;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

/**
 * <p>
 * 远程开锁界面Presenter.
 * </p>
 */
public class RemoteUnlockPresenter extends BasePresenter<RemoteUnlockContract.IRemoteUnlockView, RemoteUnlockModel>
        implements RemoteUnlockContract.IRemoteUnlockPresenter {

    RemoteUnlockPresenter(RemoteUnlockContract.IRemoteUnlockView view) {
        super(view);
    }

    @Override
    protected RemoteUnlockModel initModel() {
        return new RemoteUnlockModel(this);
    }

    void remoteUnlock(String lockId) {
        getView().showLoading(R.string.loading_remote_unlock);
        getModel().remoteUnlock(lockId);
    }
}
