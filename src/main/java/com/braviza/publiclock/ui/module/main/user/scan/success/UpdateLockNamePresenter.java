/*
 * Sits between the rename screen and UpdateLockNameModel. A rename shows a loading message and
 * asks the model to rename with the admin flag set to "0". On success it forwards the name to the
 * view and then hides the loading indicator. This class does not override failure handling, which
 * goes through onRequestFail.
 */
package com.braviza.publiclock.ui.module.main.user.scan.success;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

/**
 * UpdateLockNamePresenter
 */

public class UpdateLockNamePresenter extends BasePresenter<UpdateLockNameContract.IUpdateLockNameView, UpdateLockNameModel>
        implements UpdateLockNameContract.IUpdateLockNamePresenter {

    UpdateLockNamePresenter(UpdateLockNameContract.IUpdateLockNameView view) {
        super(view);
    }

    @Override
    protected UpdateLockNameModel initModel() {
        return new UpdateLockNameModel(this);
    }

    /**
     * The admin flag is fixed to "0" for every rename made from this presenter.
     */
    void updateLockName(String lockId,String lockName) {
        getView().showLoading(R.string.loading_update_lock_name);
        getModel().updateLockName(lockId, lockName,"0");
    }

    @Override
    public void updateLockNameSuccess(String lockName) {
        if (isViewExisted()) {
            // The view is updated before the loading indicator is dismissed; the view's handler
            // also finishes the host activity.
            getView().updateLockNameSuccess(lockName);
            getView().dismissLoading();
        }
    }
}
