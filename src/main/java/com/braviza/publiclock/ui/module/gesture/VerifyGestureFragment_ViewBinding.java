/*
 * Extends the base binding with click handling for the re-login and forgot-password texts. Both
 * clicks are routed to VerifyGestureFragment.onClick, which switches on the view id. unbind
 * removes these listeners and then clears the base fields.
 */
package com.braviza.publiclock.ui.module.gesture;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class VerifyGestureFragment_ViewBinding extends GestureFragment_ViewBinding {
  private VerifyGestureFragment target;

  /**
   * Kept so that unbind can detach the listener from this view.
   */
  private View view_afresh_login;

  private View view_forget_password;

  @UiThread
  public VerifyGestureFragment_ViewBinding(final VerifyGestureFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_gesture_afresh_login, "method 'onClick'");
    view_afresh_login = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession before it
    // calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gesture_forget_password, "method 'onClick'");
    view_forget_password = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // This binding's own target is checked and cleared first, so a second call throws before
    // super.unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view_afresh_login.setOnClickListener(null);
    view_afresh_login = null;
    view_forget_password.setOnClickListener(null);
    view_forget_password = null;

    super.unbind();
  }
}
