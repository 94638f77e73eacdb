/*
 * First step of changing the gesture password: the user draws the current gesture and
 * gesturePresenter verifies it. When closeVerifyGesture is called, it clears the drawing and adds
 * VerifyUpdateGestureFragment on top, passing the drawn gesture as the "oldGesture" argument. The
 * toolbar and layout visibility are set again each time this fragment is shown, because fragments
 * added over it share the activity toolbar. The forget-password link adds ForgetGestureFragment in
 * the same way.
 */
package com.braviza.publiclock.ui.module.main.user.update.gesture;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.gesture.GestureFragment;
import com.braviza.publiclock.ui.module.login.forget.gesture.ForgetGestureFragment;

public class VerifyOldGestureFragment extends GestureFragment {
    /**
     * The last gesture sent for verification, which is passed on as "oldGesture" to the next step.
     */
    private String oldGesture;

    @Override
    @NonNull
    public String getFragmentName() {
        return VerifyOldGestureFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        super.initUI();

        setToolbar();

        tv_title.setText(R.string.draw_old_gesture_password);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores this step's toolbar after a fragment added on top has been removed or hidden.
        if (!hidden) {
            setToolbar();
        }
    }

    private void setToolbar() {
        activity.setToolbarTitle(R.string.update_gesture_password);
        activity.setToolbarLeftIcon(R.drawable.ic_back);

        linear_gesture.setVisibility(View.VISIBLE);
        view_divide.setVisibility(View.GONE);
        tv_afresh_login.setVisibility(View.GONE);
    }

    @Override
    public void onDrawComplete(String gesture) {
        super.onDrawComplete(gesture);
        // A gesture shorter than four characters counts as wrong straight away and is never sent
        // to the presenter.
        if (gesture.length() < 4) {
            gestureError();
        } else {
            gesturePresenter.verifyGesturePassword(gesture);
            // Stored so closeVerifyGesture can pass it to the new-gesture step.
            oldGesture=gesture;
        }
    }

    @Override
    public void closeVerifyGesture() {
        // Clears the drawn pattern so the view is empty if the user comes back to this step.
        gestureView.reset();

        VerifyUpdateGestureFragment verifyUpdateGestureFragment = new VerifyUpdateGestureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("oldGesture",oldGesture);
        verifyUpdateGestureFragment.setArguments(bundle);
        // The next step is added over this fragment rather than replacing it, which is why
        // onHiddenChanged sets the toolbar again.
        readyGoAdd(activity.getFragmentId(), this, verifyUpdateGestureFragment);
    }

    @Override
    public void gestureError() {
        // The normal prompt is cleared so that only the error message shows before the base class
        // handles the error.
        tv_hint.setText("");
        tv_error_hint.setText(R.string.gesture_password_error);
        super.gestureError();
    }

    @OnClick(R.id.tv_gesture_forget_password)
    public void onClick(View view) {
        if (view.getId() == R.id.tv_gesture_forget_password) {
            readyGoAdd(activity.getFragmentId(), this, new ForgetGestureFragment());
        }
    }
}
