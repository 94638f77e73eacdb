/*
 * Second step of resetting a gesture password: the user draws a new pattern twice, and when both
 * draws match it goes to the presenter's updateGesturePassword. The first accepted draw is kept in
 * gesture, the board is reset and the title asks for a repeat. A mismatch goes through
 * gestureError, which clears gesture so the next draw counts as a first draw again.
 */
package com.braviza.publiclock.ui.module.login.forget.gesture;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.gesture.GestureFragment;
import com.braviza.publiclock.ui.module.main.user.UserActivity;

public class UpdateGestureFragment extends GestureFragment {

    /**
     * Holds the first accepted draw; while it is null or empty, the next valid draw is treated as
     * the first one.
     */
    private String gesture;

    @NonNull
    @Override
    public String getFragmentName() {
        return UpdateGestureFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        super.initUI();
        activity.setToolbarTitle(R.string.update_gesture_password);
        tv_title.setText(R.string.setting_gesture_password_hint);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (activity instanceof UserActivity) {
                activity.setToolbarLeftIcon(R.drawable.ic_back);
            } else {
                activity.setToolbarLeftIcon(0);
            }
        }
    }

    @Override
    public void onDrawComplete(String data) {
        super.onDrawComplete(data);
        // Draws under four characters are rejected without touching gesture, so a short second
        // draw keeps the first one stored. The message goes to tv_error_hint inside UserActivity
        // and to tv_hint elsewhere.
        if (data.length() < 4) {
            if (activity instanceof UserActivity) {
                tv_error_hint.setText(R.string.min_connect_four_points);
            } else {
                tv_hint.setText(R.string.min_connect_four_points);
            }
            gestureView.reset();
        } else {
            if (TextUtils.isEmpty(gesture)) {
                gesture = data;
                gestureView.reset();
                tv_title.setText(R.string.draw_again_gesture_image);
            } else {
                if (gesture.equals(data)) {
                    gesturePresenter.updateGesturePassword(data);
                } else {
                    gestureError();
                }
            }
        }
    }

    @Override
    public void gestureError() {
        // Cleared first so that the next draw starts the two-draw sequence over.
        gesture = null;
        tv_title.setText(R.string.setting_gesture_password_hint);
        tv_hint.setText("");
        tv_error_hint.setText(R.string.gesture_password_different);
        super.gestureError();
    }

}
