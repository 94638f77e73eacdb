/*
 * Base screen for drawing a gesture. It inflates the shared gesture layout, receives finished
 * drawings from the GestureView and carries out the navigation and error feedback that the
 * presenter asks for. Subclasses decide what a drawing means by overriding onDrawComplete and
 * calling this version first, so that old hints are cleared. The host activity is cast in initUI
 * and the presenter is created in initData. The navigation methods use the activity and onDestroy
 * closes the presenter, so both methods must have run before those are reached.
 */
package com.braviza.publiclock.ui.module.gesture;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.login.LoginActivity;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.ui.module.start.StartPageActivity;
import com.braviza.publiclock.view.GestureView;

public abstract class GestureFragment extends BaseImmersiveFragment implements GestureContract.IGestureView, GestureView.OnGestureListener {

    @BindView(R.id.tv_gesture_title)
    protected TextView tv_title;
    @BindView(R.id.tv_gesture_hint)
    protected TextView tv_hint;
    @BindView(R.id.tv_gesture_error_hint)
    protected TextView tv_error_hint;
    @BindView(R.id.tv_gesture_afresh_login)
    protected TextView tv_afresh_login;
    @BindView(R.id.linear_gesture)
    protected LinearLayout linear_gesture;
    @BindView(R.id.view_gesture)
    protected GestureView gestureView;
    @BindView(R.id.view_divide)
    protected View view_divide;
    /**
     * Set only by initData and closed in onDestroy; subclasses send finished drawings through it.
     */
    protected GesturePresenter gesturePresenter;
    /**
     * Cast from getActivity() in initUI; a host that is not a BaseImmersiveActivity makes that
     * cast throw ClassCastException.
     */
    protected BaseImmersiveActivity activity;

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_gesture, parent, false);
    }

    @Override
    protected void initUI() {
        activity = (BaseImmersiveActivity) getActivity();
        // Registers this fragment so that the pad's onDrawComplete calls arrive here.
        gestureView.setOnGestureListener(this);
    }

    @Override
    protected void initData() {
        gesturePresenter = new GesturePresenter(this);
    }

    @Override
    public void resetGesture() {
        gestureView.reset();
    }

    @Override
    public void readyGoHomePage() {
        activity.readyGoThenKill(MainActivity.class);
    }

    @Override
    public void readyGoLogin() {
        activity.readyGoLogin();
    }

    @Override
    public void readyGoLogin(int errorCode) {
        Bundle bundle = new Bundle();
        // The code travels under the key errorCode inside the bundle handed to the activity's
        // readyGoLogin.
        bundle.putInt("errorCode", errorCode);
        activity.readyGoLogin(bundle);
    }

    @Override
    public void closeVerifyGesture() {
        // When the check was reached from the start page or the login screen, success opens
        // MainActivity through readyGoThenKill. Otherwise the fragment is popped and the activity
        // shows its push dialog.
        if (activity instanceof StartPageActivity || activity instanceof LoginActivity) {
            readyGoHomePage();
        } else {
            onBackPressed();
            activity.showPushDialog();
        }
    }

    @Override
    public void onDrawComplete(String gesture) {
        // Clears both hints so that text from the previous attempt does not linger while the new
        // drawing is handled.
        tv_hint.setText("");
        tv_error_hint.setText("");
    }

    @Override
    public void gestureError() {
        // The pad shows its error state first, then the error hint shakes.
        gestureView.gestureError();
        errorHintShake();
    }

    /**
     * Shakes the error text sideways by a shrinking amount. With distance d, the offset passes 0,
     * -d, d, -d/2, d/2, -d/4, 0 at fractions 0, 0.2, 0.4, 0.6, 0.8, 0.9 and 1 of the 1000 ms run.
     * For example, if d is 32 px, the text is at -32 px at 200 ms and at 16 px at 800 ms.
     */
    protected void errorHintShake() {
        float distance = getResources().getDimension(R.dimen.dp_16);
        Property<View, Float> property = View.TRANSLATION_X;
        Keyframe frame1 = Keyframe.ofFloat(0, 0);
        Keyframe frame2 = Keyframe.ofFloat(0.2f, -distance);
        Keyframe frame3 = Keyframe.ofFloat(0.4f, distance);
        Keyframe frame4 = Keyframe.ofFloat(0.6f, -distance / 2);
        Keyframe frame5 = Keyframe.ofFloat(0.8f, distance / 2);
        Keyframe frame6 = Keyframe.ofFloat(0.9f, -distance / 4);
        Keyframe frame7 = Keyframe.ofFloat(1, 0);
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(property, frame1, frame2, frame3, frame4, frame5, frame6, frame7);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tv_error_hint, holder);
        animator.setDuration(1000);
        animator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the presenter after the fragment's own teardown; this depends on initData having
        // set gesturePresenter.
        gesturePresenter.close();
    }

}
