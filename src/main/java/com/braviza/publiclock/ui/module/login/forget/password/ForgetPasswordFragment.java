/*
 * First step of changing the login password. It verifies the phone with a code of type "2", as the
 * gesture reset does. It then adds UpdatePasswordFragment on top and hands it the verified phone
 * number in its arguments.
 */
package com.braviza.publiclock.ui.module.login.forget.password;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.main.user.UserActivity;
import com.braviza.publiclock.ui.module.verify.VerifyVerifyCodeFragment;

/**
 * @title 修改登录密码第一步
 */
public class ForgetPasswordFragment extends VerifyVerifyCodeFragment {

    @NonNull
    @Override
    public String getFragmentName() {
        return ForgetPasswordFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setCountryCodeHint();
        // The phone field is locked only when the host is UserActivity; in any other host the user
        // may type a number.
        if (baseImmersiveActivity instanceof UserActivity) {
            phoneView.setPhoneUneditable();
        }
    }

    @Override
    protected void getVerifyCode(String phone) {
        verifyVerifyCodePresenter.getVerifyCode(phone, getCountryCode(), "2");
    }

    @Override
    public void verifyVerifyCodeSuccess() {
        UpdatePasswordFragment fragment = new UpdatePasswordFragment();
        Bundle bundle = new Bundle();
        // UpdatePasswordFragment reads this "phone" key from its arguments when it submits the new
        // password.
        bundle.putString("phone", phoneView.getPhone());
        fragment.setArguments(bundle);
        readyGoAdd(baseImmersiveActivity.getFragmentId(), this, fragment);
    }

    @Override
    protected int getTitle() {
        return R.string.verify_identity;
    }

}
