/*
 * Sits between UpdatePhoneFragment and UpdatePhoneModel. It shows a loading indicator and starts
 * the request. On success it tells the view and then hides the indicator.
 */
package com.braviza.publiclock.ui.module.main.user.update.phone;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

public class UpdatePhonePresenter extends BasePresenter<UpdatePhoneContract.IUpdatePhoneView, UpdatePhoneModel> implements UpdatePhoneContract.IUpdatePhonePresenter {

    public UpdatePhonePresenter(UpdatePhoneContract.IUpdatePhoneView view) {
        super(view);
    }

    @Override
    protected UpdatePhoneModel initModel() {
        return new UpdatePhoneModel(this);
    }

    void updatePhone(String phone) {
        getView().showLoading(R.string.loading_update_phone);
        getModel().updatePhone(phone);
    }

    @Override
    public void onUpdatePhoneSuccess() {
        // The response can arrive after the view is gone, so both view calls are skipped in that
        // case.
        if (isViewExisted()) {
            getView().onUpdatePhoneSuccess();
            getView().dismissLoading();
        }
    }
}
