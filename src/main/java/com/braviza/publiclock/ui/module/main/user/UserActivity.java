/*
 * Hosts one of several user-settings screens, chosen by the "fragment" string extra in the
 * launching intent and matched against each screen class's simple name. initUI sets the container
 * and then loads the matching fragment as the default one. An unknown or absent name leaves the
 * container empty. The back key is consumed while a success screen is visible, and activity
 * results are forwarded to the scan screen when that is the one created.
 */
package com.braviza.publiclock.ui.module.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.main.user.about.AboutFragment;
import com.braviza.publiclock.ui.module.main.user.scan.AcceptFragment;
import com.braviza.publiclock.ui.module.main.user.scan.success.AcceptSuccessFragment;
import com.braviza.publiclock.ui.module.main.user.update.gesture.VerifyOldGestureFragment;
import com.braviza.publiclock.ui.module.main.user.update.password.VerifyPasswordFragment;
import com.braviza.publiclock.ui.module.main.user.update.phone.UpdatePhoneFragment;
import com.braviza.publiclock.ui.module.main.user.update.phone.UpdatePhoneSuccessFragment;
import com.braviza.publiclock.utils.FragmentUtil;

public class UserActivity extends BaseImmersiveActivity {

    /**
     * Set only when the scan-accept screen is loaded, so onActivityResult can forward results to
     * it; it stays null for every other screen.
     */
    private AcceptFragment acceptFragment;

    @Override
    @NonNull
    protected String getActivityName() {
        return UserActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The container id must be set before any loadDefaultFragment call, because each call
        // reads it back through getFragmentId.
        setFragmentId(R.id.fragment_user);
        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is loaded. Example: extras {"fragment": "AboutFragment"} fails
        // the first four checks and loads an AboutFragment.
        if (bundle != null) {
            String fragmentName = bundle.getString("fragment");
            if (UpdatePhoneFragment.class.getSimpleName().equals(fragmentName)) {   //修改用户手机号
                loadDefaultFragment(getFragmentId(), new UpdatePhoneFragment());
            } else if (VerifyPasswordFragment.class.getSimpleName().equals(fragmentName)) { //修改登录密码
                loadDefaultFragment(getFragmentId(), new VerifyPasswordFragment());
            } else if (VerifyOldGestureFragment.class.getSimpleName().equals(fragmentName)) {   //修改指纹
                loadDefaultFragment(getFragmentId(), new VerifyOldGestureFragment());
            } else if (AcceptFragment.class.getSimpleName().equals(fragmentName)) {   //扫描接受权限
                acceptFragment = new AcceptFragment();
                loadDefaultFragment(getFragmentId(), acceptFragment);
            } else if (AboutFragment.class.getSimpleName().equals(fragmentName)) {   //关于
                loadDefaultFragment(getFragmentId(), new AboutFragment());
            }
        }
    }

    @Override
    protected void onClickToolbarLeft(View view) {
        onBackPressed();
    }

    @Override
    protected void onClickToolbarRight(View view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is examined; repeats from a held key go straight to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(this);
            // A null visible fragment, or any other screen, keeps normal back handling. Only the
            // two success screens return true, which consumes the event so no back navigation
            // happens there.
            if (fragment != null && (UpdatePhoneSuccessFragment.class.getSimpleName().equals(fragment.getFragmentName()) || AcceptSuccessFragment.class.getSimpleName().equals(fragment.getFragmentName()))) {
                //屏蔽返回键
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // acceptFragment is null unless the scan screen was chosen in initUI, so results for other
        // screens stop here.
        if (acceptFragment != null) {
            acceptFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
