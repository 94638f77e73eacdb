/*
 * Declares the three roles in the login flow: the model sends the request, the presenter is told
 * when it succeeds, and the view then moves on to gesture verification.
 */
package com.braviza.publiclock.ui.module.login;

import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface LoginContract {
    interface ILoginView extends BaseView {

        void verifyGesturePassword();
    }

    interface ILoginPresenter extends IBasePresenter {
        void loginSuccess();
    }

    interface ILoginModel {
        void login(String phone, String password);
    }
}
