/*
 * Declares the three roles in the lock-rename flow. The model sends a request with a lock id, a
 * new name and an admin flag. The presenter passes the model's success back to the view, which
 * receives the name that was sent.
 */
package com.braviza.publiclock.ui.module.main.user.scan.success;

import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

/**
 * UpdateLockNameContract
 */

public interface UpdateLockNameContract {
    interface IUpdateLockNamePresenter extends IBasePresenter {
        void updateLockNameSuccess(String lockName);
    }

    interface IUpdateLockNameModel {
        void updateLockName(String lockId, String lockName,String isAdmin);
    }

    interface IUpdateLockNameView extends BaseView{
        void updateLockNameSuccess(String lockName);
    }
}
