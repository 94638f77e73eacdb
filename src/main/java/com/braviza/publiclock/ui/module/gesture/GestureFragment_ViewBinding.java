/*
 * Connects GestureFragment's annotated fields to the views of an inflated layout and later
 * disconnects them. The constructor looks up each id in the given root and writes the result into
 * the fragment. unbind writes null back into the same fields and may run only once per binding.
 */
package com.braviza.publiclock.ui.module.gesture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.GestureView;

public class GestureFragment_ViewBinding implements Unbinder {
  private GestureFragment target;

  @UiThread
  public GestureFragment_ViewBinding(GestureFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the requested class,
    // so a layout missing any of these ids fails here rather than later.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_gesture_title, "field 'tv_title'", TextView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_gesture_hint, "field 'tv_hint'", TextView.class);
    target.tv_error_hint = Utils.findRequiredViewAsType(source, R.id.tv_gesture_error_hint, "field 'tv_error_hint'", TextView.class);
    target.tv_afresh_login = Utils.findRequiredViewAsType(source, R.id.tv_gesture_afresh_login, "field 'tv_afresh_login'", TextView.class);
    target.linear_gesture = Utils.findRequiredViewAsType(source, R.id.linear_gesture, "field 'linear_gesture'", LinearLayout.class);
    target.gestureView = Utils.findRequiredViewAsType(source, R.id.view_gesture, "field 'gestureView'", GestureView.class);
    // view_divide is declared as a plain View, so no class check is applied to it.
    target.view_divide = Utils.findRequiredView(source, R.id.view_divide, "field 'view_divide'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GestureFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_hint = null;
    target.tv_error_hint = null;
    target.tv_afresh_login = null;
    target.linear_gesture = null;
    target.gestureView = null;
    target.view_divide = null;
  }
}
