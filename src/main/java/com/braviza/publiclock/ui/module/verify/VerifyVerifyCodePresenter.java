/*
 * Connects the verification screen to VerifyVerifyCodeModel. Each request first shows a loading
 * message on the view and then calls the model; the model's success callbacks end the request
 * through onRequestSuccess and then notify the view. A rejected code instead dismisses the loading
 * state and shows a toast.
 */
package com.braviza.publiclock.ui.module.verify;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

public class VerifyVerifyCodePresenter extends BasePresenter<VerifyVerifyCodeContract.IVerifyVerifyCodeView, VerifyVerifyCodeModel> implements VerifyVerifyCodeContract.IVerifyVerifyCodePresenter {

    VerifyVerifyCodePresenter(VerifyVerifyCodeContract.IVerifyVerifyCodeView iVerifyVerifyCodeView) {
        super(iVerifyVerifyCodeView);
    }

    @Override
    protected VerifyVerifyCodeModel initModel() {
        return new VerifyVerifyCodeModel(this);
    }

    public void getVerifyCode(String phone, String countryCode, String isRegister) {
        getView().showLoading(R.string.loading_get_verify_code);

        // Every '+' is removed, so a country code such as "+86" is sent as "86".
        String areaCode = countryCode.replace("+", "");
        getModel().getVerifyCode(phone, areaCode, isRegister);
    }

    @Override
    public void sendSuccess() {
        onRequestSuccess();
        getView().sendVerifyCodeSuccess();
    }

    void verifyVerifyCode(String phone, String identifyCode) {
        getView().showLoading(R.string.loading_verify_verify_code);
        getModel().verifyVerifyCode(phone, identifyCode);
    }

    @Override
    public void verifySuccess() {
        onRequestSuccess();
        getView().verifyVerifyCodeSuccess();
    }

    @Override
    public void verifyFail() {
        getView().dismissLoading();
        getView().showShortToast(R.string.toast_verify_verify_code_fail);
    }
}
