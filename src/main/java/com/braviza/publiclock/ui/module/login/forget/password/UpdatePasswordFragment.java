/*
 * Final step of the password change. It reuses the new-password form of SettingPasswordFragment,
 * but once both entries pass its checks it sends the phone and password to UpdatePasswordPresenter
 * instead of moving on to a gesture screen. On success it shows a toast and leaves the flow in a
 * way that depends on the host activity. The presenter is created in initData and closed in
 * onDestroy.
 */
package com.braviza.publiclock.ui.module.login.forget.password;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.login.LoginActivity;
import com.braviza.publiclock.ui.module.login.register.SettingPasswordFragment;
import com.braviza.publiclock.ui.module.main.user.UserActivity;

public class UpdatePasswordFragment extends SettingPasswordFragment implements UpdatePasswordContract.IUpdatePasswordView {

    private UpdatePasswordPresenter updatePasswordPresenter;

    @NonNull
    @Override
    public String getFragmentName() {
        return UpdatePasswordFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        super.initUI();
        if (baseImmersiveActivity != null && !baseImmersiveActivity.isFinishing()) {
            baseImmersiveActivity.setToolbarTitle(R.string.update_login_password);
        }
        // Runs after the parent's initUI, so these values replace the parent's hint and button
        // text.
        passwordViewOne.setHint(R.string.input_password);
        bt_next.setText(R.string.complete);
    }

    @Override
    protected void initData() {
        super.initData();
        updatePasswordPresenter = new UpdatePasswordPresenter(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            baseImmersiveActivity.setToolbarTitle(R.string.update_login_password);
            if (baseImmersiveActivity instanceof UserActivity) {
                baseImmersiveActivity.setToolbarLeftIcon(R.drawable.ic_back);
            } else {
                baseImmersiveActivity.setToolbarLeftIcon(0);
            }
        }
    }

    @Override
    protected void verifyPasswordComplete(String password) {
        // The phone comes from the arguments set by ForgetPasswordFragment, which the inherited
        // bundle field picked up in onAttach.
        String phone = bundle.getString("phone");
        updatePasswordPresenter.updatePassword(phone, password);
    }

    @Override
    public void readyGoLogin() {
        showShortToast(R.string.update_complete);
        if (baseImmersiveActivity instanceof LoginActivity) {
            // Pops every back stack entry down to and including the one named after
            // ForgetPasswordFragment, removing both steps at once. If no entry has that name,
            // nothing is popped.
            baseImmersiveActivity.getSupportFragmentManager().popBackStackImmediate(ForgetPasswordFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (baseImmersiveActivity instanceof UserActivity) {
            baseImmersiveActivity.readyGoLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updatePasswordPresenter.close();
    }

}
