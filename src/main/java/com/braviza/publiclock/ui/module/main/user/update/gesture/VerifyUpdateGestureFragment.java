/*
 * Second step of changing the gesture password: the user draws a new gesture twice. The two
 * drawings must match each other and must differ from the "oldGesture" argument received from the
 * previous step. The first valid drawing is held in the gesture field. A matching second drawing
 * is passed to gesturePresenter.updateGesturePassword, and a mismatch clears the field and starts
 * over.
 */
package com.braviza.publiclock.ui.module.main.user.update.gesture;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.gesture.GestureFragment;

public class VerifyUpdateGestureFragment extends GestureFragment {
    /**
     * Null while waiting for the first drawing; after that it holds the drawing that the second
     * one must match.
     */
    private String gesture;
    /**
     * Null or empty when no old gesture was passed, which turns off the same-as-old check.
     */
    private String oldGesture;

    @Override
    @NonNull
    public String getFragmentName() {
        return VerifyUpdateGestureFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle=getArguments();
        if (bundle != null) {
            oldGesture = bundle.getString("oldGesture");
        }
    }

    @Override
    protected void initUI() {
        super.initUI();

        setToolbar();

        tv_hint.setText(R.string.min_connect_four_points);

        tv_title.setText(R.string.draw_new_gesture_password);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolbar();
        }
    }

    private void setToolbar() {
        activity.setToolbarTitle(R.string.update_gesture_password);
        activity.setToolbarLeftIcon(R.drawable.ic_back);
    }

    @Override
    public void onDrawComplete(String gesture) {
        super.onDrawComplete(gesture);
        // The checks run in order: length, then sameness with the old gesture, then first or
        // second drawing. For example, with old "1234", drawing "1234" is rejected; "1256" is
        // stored and the title asks again; "1256" again is submitted, while "1257" goes to
        // gestureError.
        if (gesture.length() < 4) {
            tv_error_hint.setText(R.string.min_connect_four_points);
            errorHintShake();
            gestureView.reset();
        } else if(!TextUtils.isEmpty(oldGesture)&&gesture.equals(oldGesture)){
            tv_error_hint.setText(R.string.draw_same_gesture_password);
            errorHintShake();
            gestureView.reset();
        } else if (TextUtils.isEmpty(this.gesture)) {
            // The first valid drawing is kept and the board is cleared for the confirming drawing.
            this.gesture = gesture;
            gestureView.reset();
            tv_title.setText(R.string.draw_again_gesture_image);
        } else {
            if(this.gesture.equals(gesture)){
                gesturePresenter.updateGesturePassword(gesture);
            }else {
                gestureError();
            }
        }
    }
    @Override
    public void gestureError() {
        // Clearing the stored drawing returns the flow to the first-drawing state, and the title
        // is reset to match.
        gesture=null;
        tv_title.setText(R.string.draw_new_gesture_password);
        tv_hint.setText("");
        tv_error_hint.setText(R.string.gesture_password_different);
        super.gestureError();
    }
}
