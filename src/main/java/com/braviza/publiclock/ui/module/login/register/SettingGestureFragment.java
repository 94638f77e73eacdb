/*
 * Last step of registration: the user draws a gesture twice. When both draws match, the phone and
 * password handed down from the earlier steps are registered together with it through
 * gesturePresenter.register. The first accepted draw waits in gesture, and a mismatch or a failed
 * request clears it, so the user must draw twice again.
 */
package com.braviza.publiclock.ui.module.login.register;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.gesture.GestureFragment;

/**
 * 注册时设置手势密码
 */
public class SettingGestureFragment extends GestureFragment {

    private String phone;
    private String password;
    /**
     * Protected, so subclasses share this pending first draw.
     */
    protected String gesture;

    @NonNull
    @Override
    public String getFragmentName() {
        return SettingGestureFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // The arguments are optional; without them, phone and password stay null and are passed to
        // register as null.
        if (bundle != null) {
            phone = bundle.getString("phone");
            password = bundle.getString("password");
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        activity.setToolbarTitle(R.string.setting_gesture_password);
        tv_title.setText(R.string.setting_gesture_password_hint);
    }

    @Override
    public void onDrawComplete(String data) {
        super.onDrawComplete(data);
        // A draw under four characters is rejected and leaves any stored first draw in place.
        if (data.length() < 4) {
            tv_hint.setText(R.string.min_connect_four_points);
            gestureView.reset();
        } else {
            if (TextUtils.isEmpty(gesture)) {
                gesture = data;
                gestureView.reset();
                tv_title.setText(R.string.draw_again_gesture_image);
            } else {
                if (gesture.equals(data)) {
                    gesturePresenter.register(phone, password, data);
                } else {
                    gestureError();
                }
            }
        }
    }

    @Override
    public void gestureError() {
        gesture = null;
        tv_title.setText(R.string.setting_gesture_password_hint);
        tv_hint.setText("");
        tv_error_hint.setText(R.string.gesture_password_different);
        super.gestureError();
    }

    @Override
    public void onApiRequestFail(int errorCode, boolean isShowErrorMsg) {
        super.onApiRequestFail(errorCode, isShowErrorMsg);
        // Clearing after the base handling means a retry after a failed registration starts again
        // from the first draw.
        gesture = null;
    }

}
