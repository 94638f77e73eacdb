/*
 * First step of registration. It shows the user agreement and requests a verification code with
 * type "1", where the reset flows use "2". After the code is verified, it adds
 * SettingPasswordFragment with the phone number in its arguments.
 */
package com.braviza.publiclock.ui.module.login.register;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.verify.VerifyVerifyCodeFragment;

/**
 * @title 注册第一步
 */
public class RegisterFragment extends VerifyVerifyCodeFragment {

    @NonNull
    @Override
    public String getFragmentName() {
        return RegisterFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        super.initUI();
        showUserAgreement();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Whenever the fragment becomes visible again, the back icon is set back on the toolbar.
        if (!hidden) {
            baseImmersiveActivity.setToolbarLeftIcon(R.drawable.ic_back);
        }
    }

    @Override
    protected void getVerifyCode(String phone) {
        verifyVerifyCodePresenter.getVerifyCode(phone, getCountryCode(), "1");
    }

    @Override
    public void verifyVerifyCodeSuccess() {
        SettingPasswordFragment fragment = new SettingPasswordFragment();
        Bundle bundle = new Bundle();
        // The same "phone" key travels on through SettingPasswordFragment to
        // SettingGestureFragment.
        bundle.putString("phone", phoneView.getPhone());
        fragment.setArguments(bundle);
        readyGoAdd(baseImmersiveActivity.getFragmentId(), this, fragment);
    }

    @Override
    protected int getTitle() {
        return R.string.register;
    }
}
