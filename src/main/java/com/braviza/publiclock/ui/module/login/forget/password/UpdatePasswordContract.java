/*
 * Contract for the password update flow: the view's password step drives UpdatePasswordPresenter,
 * which calls the model's updatePassword, and the model reports back through
 * updatePasswordSuccess, after which the presenter calls readyGoLogin on the view.
 */
package com.braviza.publiclock.ui.module.login.forget.password;

import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface UpdatePasswordContract {

    interface IUpdatePasswordView extends BaseView {

        void readyGoLogin();

    }

    interface IUpdatePasswordPresenter extends IBasePresenter {

        void updatePasswordSuccess();

    }

    interface IUpdatePasswordModel {

        void updatePassword(String phone, String password);

    }

}
