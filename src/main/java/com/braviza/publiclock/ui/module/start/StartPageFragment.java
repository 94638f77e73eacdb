/*
 * Shows the launch screen for one second and then routes the user. With no stored password it
 * opens LoginActivity and closes the launch activity. Otherwise it turns the page white, changes
 * the status bar style and adds VerifyGestureFragment over itself in the activity's container. The
 * password is read once in initData, before the delay starts, and the routing task is posted on
 * the Handler.
 */
package com.braviza.publiclock.ui.module.start;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.gesture.VerifyGestureFragment;
import com.braviza.publiclock.ui.module.login.LoginActivity;

/**
 * 启动页
 */

public class StartPageFragment extends BaseImmersiveFragment {
    private StartPageActivity startPageActivity;
    // Holds the delayed start, so closing the page drops it.
    private Handler handler = new Handler();

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_start, container, false);
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return StartPageFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        // Kept in a field so the delayed routing task can call StartPageActivity methods such as
        // setStartPageBackground and getFragmentId.
        startPageActivity = (StartPageActivity) getActivity();
    }

    @Override
    protected void initData() {
        String password = UserManager.getInstance().getPassword();
        handler.postDelayed(() -> {
            if (TextUtils.isEmpty(password)) {
                startPageActivity.readyGoThenKill(LoginActivity.class);
            } else {
                startPageActivity.setStartPageBackground(getResources().getColor(android.R.color.white));
                startPageActivity.setStatusBarColor(true);
                readyGoAdd(startPageActivity.getFragmentId(), StartPageFragment.this, new VerifyGestureFragment());
            }
        }, 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every callback (the null token matches all of them) stops the one-second
        // routing task from running after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
