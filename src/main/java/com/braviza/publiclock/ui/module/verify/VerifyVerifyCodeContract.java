/*
 * Groups the three roles of the code verification flow. The model sends the network requests, and
 * the presenter receives each outcome: code sent, code verified or code rejected. The view is told
 * only about the two successes.
 */
package com.braviza.publiclock.ui.module.verify;

import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

/**
 * 通用的验证验证码Contract
 */

public interface VerifyVerifyCodeContract {
    interface IVerifyVerifyCoderModel {
        void getVerifyCode(String phone, String areaCode, String isRegister);

        void verifyVerifyCode(String phone, String identifyCode);
    }

    interface IVerifyVerifyCodeView extends BaseView {
        void sendVerifyCodeSuccess();

        void verifyVerifyCodeSuccess();
    }

    interface IVerifyVerifyCodePresenter extends IBasePresenter {
        void sendSuccess();

        void verifySuccess();

        void verifyFail();
    }
}
