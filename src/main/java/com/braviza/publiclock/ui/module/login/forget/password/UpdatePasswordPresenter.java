/*
 * Presenter for the password change. It shows a loading message, encrypts the password and hands
 * it to UpdatePasswordModel. On success it finishes the request state and tells the view to go to
 * login.
 */
package com.braviza.publiclock.ui.module.login.forget.password;

import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;
import com.braviza.publiclock.utils.AESUtils;

public class UpdatePasswordPresenter extends BasePresenter<UpdatePasswordContract.IUpdatePasswordView, UpdatePasswordModel> implements UpdatePasswordContract.IUpdatePasswordPresenter {

    UpdatePasswordPresenter(UpdatePasswordContract.IUpdatePasswordView view) {
        super(view);
    }

    @Override
    protected UpdatePasswordModel initModel() {
        return new UpdatePasswordModel(this);
    }

    void updatePassword(String phone, String password) {
        getView().showLoading(R.string.loading_update_password);
        // The phone is stored as the current account before the request is sent, so it is set
        // whether or not the update succeeds.
        UserManager.getInstance().setAccount(phone);
        password = AESUtils.encryptStringWithoutVectors(password);
        getModel().updatePassword(phone, password);
    }

    @Override
    public void updatePasswordSuccess() {
        onRequestSuccess();
        getView().readyGoLogin();
    }

}
