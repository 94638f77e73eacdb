/*
 * First step of resetting a gesture password. It reuses the verification-code screen, locks the
 * phone field and requests a code with type "2". After the code is verified, it adds
 * UpdateGestureFragment over this screen without passing it any arguments.
 */
package com.braviza.publiclock.ui.module.login.forget.gesture;

import android.support.annotation.NonNull;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.verify.VerifyVerifyCodeFragment;

/**
 * @title 忘记手势密码第一步
 */
public class ForgetGestureFragment extends VerifyVerifyCodeFragment {

    @NonNull
    @Override
    public String getFragmentName() {
        return ForgetGestureFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setCountryCodeHint();
        // The number cannot be changed here, so the code is requested for the number already
        // filled in.
        phoneView.setPhoneUneditable();
    }

    @Override
    protected void getVerifyCode(String phone) {
        verifyVerifyCodePresenter.getVerifyCode(phone, getCountryCode(), "2");
    }

    @Override
    public void verifyVerifyCodeSuccess() {
        readyGoAdd(baseImmersiveActivity.getFragmentId(), this, new UpdateGestureFragment());
    }

    @Override
    protected int getTitle() {
        return R.string.verify_identity;
    }

}
