/*
 * Coordinates the temporary-password screen for one lock id, fixed at construction. Building it
 * shows a loading message and requests the list at once. Adds and deletes go to the model with the
 * current user's id, and each success triggers a new list request whose result is handed to the
 * view.
 */
package com.braviza.publiclock.ui.module.lock.password;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

import java.util.List;

public class TemporaryPasswordPresenter extends BasePresenter<TemporaryPasswordContract.ITemporaryPasswordView, TemporaryPasswordModel> implements TemporaryPasswordContract.ITemporaryPasswordPresenter {

    private String lockId;

    TemporaryPasswordPresenter(TemporaryPasswordContract.ITemporaryPasswordView iTemporaryPasswordView, String lockId) {
        super(iTemporaryPasswordView);
        this.lockId = lockId;
        // This relies on the base constructor having attached the view and model, since both are
        // used before the constructor returns.
        getView().showLoading(R.string.loading_get_temporary_password);
        getModel().getTemporaryPasswordList(lockId);
    }

    @Override
    protected TemporaryPasswordModel initModel() {
        return new TemporaryPasswordModel(this);
    }

    void addTemporaryPassword(TemporaryPasswordInfo temporaryPasswordInfo) {
        String userId = String.valueOf(UserManager.getInstance().getUid());
        getModel().addTemporaryPassword(lockId, userId, temporaryPasswordInfo);
    }

    @Override
    public void addTemporaryPasswordSuccess() {
        // After an add, the whole list is reloaded instead of inserting the new item locally, so
        // the split between valid and expired comes from the server's states.
        refreshTemporaryPasswordList();
    }

    void deleteTemporaryPassword() {
        // A loading message is shown for delete but not for add.
        getView().showLoading(R.string.loading_delete_temporary_password);
        String userId = String.valueOf(UserManager.getInstance().getUid());
        getModel().deleteTemporaryPassword(lockId, userId);
    }

    @Override
    public void deleteTemporaryPasswordSuccess() {
        getView().showShortToast(R.string.toast_delete_temporary_password_success);
        // The toast is shown before the reload request, so it appears even if the reload later
        // fails.
        refreshTemporaryPasswordList();
    }

    void refreshTemporaryPasswordList() {
        getModel().getTemporaryPasswordList(lockId);
    }

    @Override
    public void getTemporaryPasswordSuccess(List<TemporaryPasswordInfo> listTemporaryPassword) {
        getView().showTemporaryPasswordList(listTemporaryPassword);
    }
}
