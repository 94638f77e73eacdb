/*
 * Declares the view, presenter and model roles for changing the account phone number. The model
 * sends the new number, the presenter hears of success, and the view is then told to move on.
 */
package com.braviza.publiclock.ui.module.main.user.update.phone;

import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface UpdatePhoneContract {

    interface IUpdatePhoneView extends BaseView {
        void onUpdatePhoneSuccess();
    }

    interface IUpdatePhonePresenter extends IBasePresenter {
        void onUpdatePhoneSuccess();
    }

    interface IUpdatePhoneModel {
        void updatePhone(String phone);
    }
}
