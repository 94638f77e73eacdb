/*
 * Form for choosing a login password, with two password fields, a rule hint and a button. A click
 * checks the first entry with Utils.checkPassword, then checks that both entries match, and only
 * then calls verifyPasswordComplete. By default that method adds SettingGestureFragment, carrying
 * the phone and the new password. Subclasses reuse the form and replace verifyPasswordComplete,
 * initUI and initData.
 */
package com.braviza.publiclock.ui.module.login.register;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.utils.Utils;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.PasswordView;

/**
 * @title 设置登录密码
 */
public class SettingPasswordFragment extends BaseImmersiveFragment {

    @BindView(R.id.view_setting_password_one)
    protected PasswordView passwordViewOne;
    @BindView(R.id.view_setting_password_two)
    PasswordView passwordViewTwo;
    @BindView(R.id.bt_setting_password_next)
    protected MyButton bt_next;
    @BindView(R.id.tv_setting_password_rule_hint)
    TextView tv_rule_hint;
    /**
     * The fragment's own arguments, taken in onAttach; verifyPasswordComplete writes into this
     * Bundle, so arguments must have been set before it runs.
     */
    protected Bundle bundle;
    protected BaseImmersiveActivity baseImmersiveActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bundle = getArguments();
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return SettingPasswordFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_setting_password, container, false);
    }

    @Override
    protected void initUI() {
        // The host must be a BaseImmersiveActivity or this cast fails; the field is used later for
        // getFragmentId when the next step is added.
        baseImmersiveActivity = (BaseImmersiveActivity) getActivity();
        passwordViewOne.setHint(R.string.setting_password);
        passwordViewTwo.setHint(R.string.re_input_password);
        passwordViewOne.setNextView(passwordViewTwo.getEditText());
        passwordViewOne.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The button starts unclickable, and addEditTextListener then ties it to the text of both
        // fields.
        bt_next.setClickable(false);
        bt_next.addEditTextListener(passwordViewOne.getEditText(), passwordViewTwo.getEditText());
        tv_rule_hint.setText(Html.fromHtml(getResources().getString(R.string.password_rule)));
    }

    /**
     * Nothing is loaded here; subclasses override it, as UpdatePasswordFragment does to create its
     * presenter.
     */
    @Override
    protected void initData() {}

    @OnClick(R.id.bt_setting_password_next)
    public void onClick() {
        String password = passwordViewOne.getPassword();
        String passwordTwo = passwordViewTwo.getPassword();
        // The rule check runs only on the first entry and the second entry is only compared to it,
        // so a mismatch is reported only after the first entry passes.
        if (!Utils.checkPassword(password)) {
            showShortToast(R.string.password_rule_error);
        } else {
            if (!password.equals(passwordTwo)) {
                showShortToast(R.string.password_different);
            } else {
                verifyPasswordComplete(password);
            }
        }
    }

    protected void verifyPasswordComplete(String password) {
        SettingGestureFragment fragment = new SettingGestureFragment();
        // The password is added to the same Bundle that already holds "phone", so the next
        // fragment receives both keys.
        bundle.putString("password", password);
        fragment.setArguments(bundle);
        readyGoAdd(baseImmersiveActivity.getFragmentId(), this, fragment);
    }

}
