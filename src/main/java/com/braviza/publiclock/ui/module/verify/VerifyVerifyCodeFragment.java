/*
 * Base screen for entering a phone number and a six-digit SMS code; subclasses supply the toolbar
 * title and the way a code is requested. When VerifyCodeView asks for a code, the phone is checked
 * before getVerifyCode runs, and a confirmed send starts the countdown. The next button checks the
 * phone and the code locally and then asks the presenter to verify them; the result comes back
 * through the view interface. The area-code and agreement links add fragments over this one, and
 * when this page is shown again it rereads the area code from the activity.
 */
package com.braviza.publiclock.ui.module.verify;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.login.CountryCodeFragment;
import com.braviza.publiclock.ui.module.login.register.UserAgreementFragment;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.PhoneView;
import com.braviza.publiclock.view.VerifyCodeView;

/**
 * 通用的验证验证码页面
 */
public abstract class VerifyVerifyCodeFragment extends BaseImmersiveFragment implements VerifyVerifyCodeContract.IVerifyVerifyCodeView, VerifyCodeView.OnVerifyCodeListener {
    @BindView(R.id.view_verify_verify_code_phone) protected PhoneView phoneView;
    @BindView(R.id.view_verify_verify_code) protected VerifyCodeView verifyCodeView;
    @BindView(R.id.bt_verify_verify_code_next) protected MyButton bt_next;
    @BindView(R.id.tv_verify_verify_code_area_code) TextView tv_register_area_code;
    @BindView(R.id.linear_verify_verify_code_user_agreement) LinearLayout linear_user_agreement;


    protected VerifyVerifyCodePresenter verifyVerifyCodePresenter;

    protected BaseImmersiveActivity baseImmersiveActivity;

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_verify_verify_code, container, false);
    }

    @Override
    protected void initUI() {
        // The toolbar title and back icon are set only when the activity exists and is not
        // finishing.
        baseImmersiveActivity = (BaseImmersiveActivity) getActivity();
        if (null != baseImmersiveActivity && !baseImmersiveActivity.isFinishing()) {
            baseImmersiveActivity.setToolbarTitle(getTitle());
            baseImmersiveActivity.setToolbarLeftIcon(R.drawable.ic_back);
        }

        // The phone field is linked to the code field, and bt_next starts out unclickable with
        // both edit texts given to addEditTextListener.
        phoneView.setNextView(verifyCodeView.getEditText());
        bt_next.setClickable(false);
        bt_next.addEditTextListener(phoneView.getEditText(), verifyCodeView.getEditText());

        verifyCodeView.setOnVerifyCodeListener(this);
    }

    /**
     * For subclasses that already know the phone number: it fills in the stored account and hides
     * the area code. getCountryCode still returns the text that initData set, even while the view
     * is hidden.
     */
    protected void setCountryCodeHint() {
        phoneView.setPhone(UserManager.getInstance().getAccount());
        tv_register_area_code.setVisibility(View.GONE);
    }

    protected String getCountryCode() {
        return tv_register_area_code.getText().toString();
    }

    protected void showUserAgreement() {
        linear_user_agreement.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The presenter is first created here, so verifyVerifyCodePresenter stays null until
        // initData has run; onClick, onDestroy and subclasses all use it.
        tv_register_area_code.setText(baseImmersiveActivity.getCountryCode());
        verifyVerifyCodePresenter = new VerifyVerifyCodePresenter(VerifyVerifyCodeFragment.this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When a fragment added over this page is removed, the page becomes visible again, so the
        // title, icon and area code are restored from the activity. Hiding the page stops the
        // countdown instead.
        if (!hidden) {
            baseImmersiveActivity.setToolbarTitle(getTitle());
            tv_register_area_code.setText(baseImmersiveActivity.getCountryCode());
            baseImmersiveActivity.setToolbarLeftIcon(R.drawable.ic_back);
        } else {
            verifyCodeView.stopCountDownTimer();
        }
    }

    @OnClick({R.id.tv_verify_verify_code_area_code, R.id.bt_verify_verify_code_next, R.id.tv_verify_verify_code_user_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verify_verify_code_area_code:
                readyGoAdd(baseImmersiveActivity.getFragmentId(), VerifyVerifyCodeFragment.this, new CountryCodeFragment());
                break;
            case R.id.tv_verify_verify_code_user_agreement:
                readyGoAdd(baseImmersiveActivity.getFragmentId(), VerifyVerifyCodeFragment.this, new UserAgreementFragment());
                break;
            case R.id.bt_verify_verify_code_next:
                String phone = phoneView.getPhone();
                if (TextUtils.isEmpty(phone)) {
                    showShortToast(R.string.input_phone);
                    return;
                }

                String verifyCode = verifyCodeView.getVerifyCode();
                if (TextUtils.isEmpty(verifyCode)) {
                    showShortToast(R.string.input_verify_code);
                    return;
                }

                // A code of one to five characters is rejected locally; for example "1234" shows
                // verify_code_error. A code of six or more characters goes on to the presenter.
                if (verifyCode.length() < 6) {
                    showShortToast(R.string.verify_code_error);
                    return;
                }

                verifyVerifyCodePresenter.verifyVerifyCode(phone, verifyCode);
                break;
        }
    }

    /**
     * VerifyCodeView calls this when the user asks for a code. An empty phone shows a toast and
     * stops the countdown timer before any request is made.
     */
    @Override
    public void onGetVerifyCode() {
        String phone = phoneView.getPhone();
        if (TextUtils.isEmpty(phone)) {
            showShortToast(R.string.input_phone);
            verifyCodeView.stopCountDownTimer();
            return;
        }

        getVerifyCode(phone);
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    protected abstract void getVerifyCode(String phone);

    @Override
    public void sendVerifyCodeSuccess() {
        showShortToast(R.string.verify_code_has_been_send);
        // The countdown starts only after the model reports a successful send.
        verifyCodeView.startCountDownTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        verifyCodeView.stopCountDownTimer();
        // The presenter is closed after the timer is stopped, which ends its link to this view.
        verifyVerifyCodePresenter.close();
    }

    /**
     * String resource that initUI and onHiddenChanged use for the toolbar title.
     */
    @StringRes
    protected abstract int getTitle();
}
