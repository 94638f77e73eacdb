/*
 * Sits between LoginFragment and LoginModel. login stores the account, encrypts the password and
 * starts the request. loginSuccess stores the password and sends the view on to gesture
 * verification.
 */
package com.braviza.publiclock.ui.module.login;

import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;
import com.braviza.publiclock.utils.AESUtils;

public class LoginPresenter extends BasePresenter<LoginContract.ILoginView, LoginModel>
        implements LoginContract.ILoginPresenter {
    /**
     * Raw password from the last login call, held until success so that UserManager gets the
     * unencrypted value.
     */
    private String password;

    LoginPresenter(LoginContract.ILoginView view) {
        super(view);
    }

    @Override
    protected LoginModel initModel() {
        return new LoginModel(this);
    }

    public void login(String phone, String password) {
        this.password = password;
        getView().showLoading(R.string.loading_login);
        // The account is stored before the request, so it stays saved even if the login fails.
        UserManager.getInstance().setAccount(phone);
        String pwd = AESUtils.encryptStringWithoutVectors(password);
        getModel().login(phone, pwd);

    }

    @Override
    public void loginSuccess() {
        UserManager.getInstance().setPassword(password);
        getView().verifyGesturePassword();
        getView().onApiRequestSuccess();
    }
}
