/*
 * Reuses the verification-code screen to change the account phone number. Once the base class
 * confirms the code, the number in the phone field is sent through UpdatePhonePresenter. On
 * success, UpdatePhoneSuccessFragment is added with that number. The button is relabelled as
 * submit after the base UI is built, and again whenever the fragment reappears.
 */
package com.braviza.publiclock.ui.module.main.user.update.phone;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.module.verify.VerifyVerifyCodeFragment;

public class UpdatePhoneFragment extends VerifyVerifyCodeFragment implements UpdatePhoneContract.IUpdatePhoneView {

    private UpdatePhonePresenter updatePhonePresenter;

    @NonNull
    @Override
    public String getFragmentName() {
        return UpdatePhoneFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        super.initUI();
        bt_next.setText(R.string.submit);
    }

    @Override
    protected void initData() {
        super.initData();
        updatePhonePresenter = new UpdatePhonePresenter(this);
    }

    @Override
    protected int getTitle() {
        return R.string.update_phone;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The submit label is applied again on each show, after the base class has handled the
            // change.
            bt_next.setText(R.string.submit);
        }
    }

    @Override
    protected void getVerifyCode(String phone) {
        // A code is refused for the number already on the account, and the countdown is stopped so
        // the user can correct the number at once.
        if (phone.equals(UserManager.getInstance().getAccount())) {
            showShortToast(R.string.toast_new_account_same);
            verifyCodeView.stopCountDownTimer();
        } else {
            verifyVerifyCodePresenter.getVerifyCode(phone, getCountryCode(), "3");
        }
    }

    @Override
    public void verifyVerifyCodeSuccess() {
        // The phone field is read again here, so the number sent is whatever the field holds when
        // verification succeeds.
        updatePhonePresenter.updatePhone(phoneView.getPhone());
    }

    @Override
    public void onUpdatePhoneSuccess() {
        UpdatePhoneSuccessFragment fragment = new UpdatePhoneSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phoneView.getPhone());
        fragment.setArguments(bundle);
        readyGoAdd(baseImmersiveActivity.getFragmentId(), this, fragment);
    }
}
