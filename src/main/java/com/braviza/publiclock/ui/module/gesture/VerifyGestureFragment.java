/*
 * Gesture check screen: a finished drawing is checked locally for length and then sent to the
 * presenter for verification. Its toolbar, back key and back navigation depend on the host. Under
 * LoginActivity the screen is left backwards; under any other activity, leaving means opening
 * login or moving the app to the background.
 */
package com.braviza.publiclock.ui.module.gesture;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.module.login.LoginActivity;
import com.braviza.publiclock.ui.module.login.forget.gesture.ForgetGestureFragment;

public class VerifyGestureFragment extends GestureFragment {

    @NonNull
    @Override
    public String getFragmentName() {
        return VerifyGestureFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The back icon appears only under LoginActivity; 0 is passed to clear the other icons and
        // the right text.
        activity.setToolbarTitle(R.string.input_gesture_password);
        if (activity instanceof LoginActivity) {
            activity.setToolbarLeftIcon(R.drawable.ic_back);
        } else {
            activity.setToolbarLeftIcon(0);
        }
        activity.setToolbarRightIcon(0);
        activity.setToolbarRightText("", 0, false);
        linear_gesture.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.draw_gesture_image);
    }

    /**
     * Showing the fragment after a hide applies the title and left icon again, since another
     * fragment may have changed them while this one was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            activity.setToolbarTitle(R.string.input_gesture_password);
            if (activity instanceof LoginActivity) {
                activity.setToolbarLeftIcon(R.drawable.ic_back);
            } else {
                activity.setToolbarLeftIcon(0);
            }
        }
    }

    @Override
    public void onDrawComplete(String gesture) {
        super.onDrawComplete(gesture);
        // Drawings shorter than 4 characters fail without any request; for example, a 3-character
        // gesture goes straight to gestureError.
        if (gesture.length() < 4) {
            gestureError();
        } else {
            gesturePresenter.verifyGesturePassword(gesture);
        }
    }

    @Override
    public void gestureError() {
        // The error text is set before super runs, so the shake animates the new message.
        tv_hint.setText("");
        tv_error_hint.setText(R.string.gesture_password_error);
        super.gestureError();
    }

    @OnClick({R.id.tv_gesture_afresh_login,R.id.tv_gesture_forget_password})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.tv_gesture_afresh_login:
                // Under LoginActivity this pops back to the login screen; under any other host a
                // login screen is opened.
                if (activity instanceof LoginActivity) {
                    onBackPressed();
                } else {
                    activity.readyGoLogin();
                }
                break;
            case R.id.tv_gesture_forget_password:
                // Passes the activity's fragment id and this fragment to readyGoAdd together with
                // a new ForgetGestureFragment.
                readyGoAdd(activity.getFragmentId(), this, new ForgetGestureFragment());
                break;
        }
    }

    // 如果启动登陆流程，则从登陆页面返回
    // 反之，则将app推到手机后台
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity instanceof LoginActivity) {
                onBackPressed();
            } else {
                activity.moveTaskToBack(true);
            }
            // Returning true consumes the back key so nothing else acts on it; every other key
            // returns false.
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (activity instanceof LoginActivity) {
            // GestureModel.login reads the password from UserManager, so once it is cleared a
            // later re-login no longer has the password entered at login.
            UserManager.getInstance().setPassword("");
        }
    }
}
