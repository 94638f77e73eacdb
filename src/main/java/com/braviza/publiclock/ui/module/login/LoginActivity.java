/*
 * Hosts the login flow in one fragment container, starting with LoginFragment and letting later
 * screens stack above it. Toolbar left taps go to whichever fragment is visible; right taps do
 * nothing.
 */
package com.braviza.publiclock.ui.module.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.utils.FragmentUtil;

public class LoginActivity extends BaseImmersiveActivity {
    @Override
    @NonNull
    protected String getActivityName() {
        return LoginActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        // Sets the container id as a side effect, so getFragmentId is valid by the time initUI
        // loads the first fragment.
        setFragmentId(R.id.fragment_login);
        return R.layout.activity_login;
    }

    @Override
    protected void initUI() {
        super.initUI();

        Bundle bundle = getIntent().getExtras();
        LoginFragment loginFragment = new LoginFragment();
        // Intent extras, such as the errorCode that LoginFragment reads, are passed on unchanged.
        if (bundle != null) {
            loginFragment.setArguments(bundle);
        }
        loadDefaultFragment(getFragmentId(), loginFragment);
    }

    @Override
    protected void onClickToolbarLeft(View view) {
        BaseImmersiveFragment baseImmersiveFragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(this);
        if (baseImmersiveFragment != null) {
            baseImmersiveFragment.onClickToolbarLeft();
        }

    }

    @Override
    protected void onClickToolbarRight(View view) {

    }
}
