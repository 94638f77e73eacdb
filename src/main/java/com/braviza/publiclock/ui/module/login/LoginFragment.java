/*
 * Login screen that collects phone and password, checks that neither is empty, and asks
 * LoginPresenter to log in. On success the presenter calls verifyGesturePassword, which opens the
 * gesture check. Other screens (country code, forgotten password, registration, agreement) are
 * added over this one in the activity's container. When this screen shows again, onHiddenChanged
 * reloads area code, phone and password from the activity and UserManager. A first-start flag in
 * preferences decides whether the user-agreement dialog appears: agreeing clears the flag for
 * good, and disagreeing closes the activity.
 */
package com.braviza.publiclock.ui.module.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.BaseDialog;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.gesture.VerifyGestureFragment;
import com.braviza.publiclock.ui.module.login.forget.password.ForgetPasswordFragment;
import com.braviza.publiclock.ui.module.login.register.RegisterFragment;
import com.braviza.publiclock.ui.module.login.register.UserAgreementFragment;
import com.braviza.publiclock.utils.PrefUtil;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.PasswordView;
import com.braviza.publiclock.view.PhoneView;

import java.util.Objects;

public class LoginFragment extends BaseImmersiveFragment
        implements LoginContract.ILoginView, BaseDialog.OnUserAgreementClickListener {

    @BindView(R.id.tv_login_area_code)
    TextView tv_area_code;
    @BindView(R.id.view_login_phone)
    PhoneView phoneView;
    @BindView(R.id.view_login_password)
    PasswordView passwordView;
    @BindView(R.id.tv_login_forgot_password)
    TextView tv_forgot_password;
    @BindView(R.id.bt_login)
    MyButton bt_login;

    /**
     * Host activity, cast in initUI; it supplies the container id and the country code.
     */
    private LoginActivity loginActivity;
    private LoginPresenter loginPresenter;
    /**
     * In-memory copy of the "first_start" preference. It stays true until onAgree, so the dialog
     * is offered again each time the screen reappears.
     */
    private boolean isFirstStart;
    /**
     * The most recent agreement dialog, dismissed on agree or when this screen is hidden.
     */
    private Dialog mDialog;
    /**
     * Read from the arguments in onAttach; it stays 0 when the argument is absent, since
     * Bundle.getInt defaults to 0.
     */
    private int errorCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            errorCode = bundle.getInt("errorCode");
        }
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return LoginFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        loginActivity = (LoginActivity) getActivity();

        phoneView.setNextView(passwordView.getEditText());
        bt_login.addEditTextListener(phoneView.getEditText(), passwordView.getEditText());

        // 502: the user was logged out because the account signed in elsewhere
        if (errorCode == 502) {
            HintDialog.showUserKickOutDialog(Objects.requireNonNull(getContext()));
        }
    }

    @Override
    protected void initData() {
        // initData fills only area code and phone; the saved password is loaded only in
        // onHiddenChanged.
        tv_area_code.setText(loginActivity.getCountryCode());
        phoneView.setPhone(UserManager.getInstance().getAccount());
        loginPresenter = new LoginPresenter(this);
        // Defaults to true, so a first launch with no stored value shows the agreement dialog.
        isFirstStart = PrefUtil.getBooleanValue(getContext(), "first_start", true);
        if (isFirstStart) {
            mDialog = BaseDialog.showUserAgreementDialog(getContext(), this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs with hidden false when this screen becomes visible again, for example after
        // CountryCodeFragment goes back. It picks up the code set there and any account or
        // password saved in the meantime.
        if (!hidden) {
            // An empty title and icon 0 reset the toolbar that screens such as CountryCodeFragment
            // change.
            loginActivity.setToolbarTitle("");
            loginActivity.setToolbarLeftIcon(0);
            tv_area_code.setText(loginActivity.getCountryCode());
            phoneView.setPhone(UserManager.getInstance().getAccount());
            passwordView.setPassword(UserManager.getInstance().getPassword());

            if (isFirstStart) {
                mDialog = BaseDialog.showUserAgreementDialog(getContext(), this);
            }
        } else {
            // Takes the dialog down while another screen is on top; it comes back on return as
            // long as isFirstStart is still true.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onServiceAgreement() {
        // The service agreement and the privacy policy both open UserAgreementFragment with the
        // document address under "url", added over this screen.
        UserAgreementFragment userAgreementFragment = new UserAgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://pub.lockvendor.example/file/agreement/SmartLock-Service-Agreement.html");
        userAgreementFragment.setArguments(bundle);
        readyGoAdd(loginActivity.getFragmentId(), this, userAgreementFragment);
    }

    @Override
    public void onPrivacyPolicy() {
        UserAgreementFragment userAgreementFragment = new UserAgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://pub.lockvendor.example/file/agreement/SmartLock-Privacy-Policy.html");
        userAgreementFragment.setArguments(bundle);
        readyGoAdd(loginActivity.getFragmentId(), this, userAgreementFragment);
    }

    @Override
    public void onDisagree() {
        // Refusing the agreement ends the whole login activity.
        loginActivity.finish();
    }

    @Override
    public void onAgree() {
        // Persisting false means later launches skip the dialog.
        isFirstStart = false;
        PrefUtil.setBooleanValue(getContext(), "first_start", isFirstStart);
        mDialog.dismiss();
    }

    @OnClick({R.id.tv_login_area_code, R.id.tv_login_forgot_password, R.id.bt_login, R.id.tv_login_register,
            R.id.tv_verify_verify_code_user_agreement})
    public void onClick(View view) {
        // Every target is added over this fragment in the activity's container. The agreement link
        // here passes no "url" argument, unlike the dialog callbacks.
        switch (view.getId()) {
            case R.id.tv_login_area_code:
                readyGoAdd(loginActivity.getFragmentId(), this, new CountryCodeFragment());
                break;
            case R.id.tv_login_forgot_password:
                readyGoAdd(loginActivity.getFragmentId(), this, new ForgetPasswordFragment());
                break;
            case R.id.bt_login:
                // The request is sent only after isLogin has passed.
                if (isLogin()) {
                    loginPresenter.login(phoneView.getPhone(), passwordView.getPassword());
                }
                break;
            case R.id.tv_login_register:
                readyGoAdd(loginActivity.getFragmentId(), this, new RegisterFragment());
                break;
            case R.id.tv_verify_verify_code_user_agreement:
                readyGoAdd(loginActivity.getFragmentId(), this, new UserAgreementFragment());
                break;
        }
    }

    /**
     * Checks phone first, then password, and shows a toast for the first empty one before
     * returning false. Whitespace-only input passes, because TextUtils.isEmpty tests only for null
     * or zero length.
     */
    private boolean isLogin() {
        String phone = phoneView.getPhone();
        String password = passwordView.getPassword();
        if (TextUtils.isEmpty(phone)) {
            showShortToast(R.string.input_phone);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showShortToast(R.string.input_password);
            return false;
        }
        return true;
    }

    @Override
    public void verifyGesturePassword() {
        // Called by the presenter after a successful login.
        readyGoAdd(loginActivity.getFragmentId(), this, new VerifyGestureFragment());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loginPresenter is created in initData, so this relies on initData having run.
        loginPresenter.close();
    }
}
