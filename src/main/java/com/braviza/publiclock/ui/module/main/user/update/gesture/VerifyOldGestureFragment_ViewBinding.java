/*
 * Adds to the GestureFragment binding the forget-password link of VerifyOldGestureFragment,
 * sending its clicks to onClick through DebouncingOnClickListener. The link view is kept so unbind
 * can remove its listener, and the parent's bindings are set up and cleared through super.
 */
package com.braviza.publiclock.ui.module.main.user.update.gesture;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.gesture.GestureFragment_ViewBinding;

public class VerifyOldGestureFragment_ViewBinding extends GestureFragment_ViewBinding {
  private VerifyOldGestureFragment target;

  private View view2131296672;

  @UiThread
  public VerifyOldGestureFragment_ViewBinding(final VerifyOldGestureFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_gesture_forget_password, "method 'onClick'");
    view2131296672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; this class clears its own listener first and then lets super.unbind
    // release the parent's bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296672.setOnClickListener(null);
    view2131296672 = null;

    super.unbind();
  }
}
