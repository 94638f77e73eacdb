/*
 * Binds AcceptSuccessFragment to its layout with ButterKnife. The constructor looks up the message
 * TextView and both buttons in the source view and sends clicks from both buttons to onAcceptClick
 * through DebouncingOnClickListener. The buttons are kept in fields so that unbind can detach
 * their listeners and clear the fragment's reference.
 */
package com.braviza.publiclock.ui.module.main.user.scan.success;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class AcceptSuccessFragment_ViewBinding implements Unbinder {
  private AcceptSuccessFragment target;

  /**
   * Rename button, kept so unbind can remove its click listener.
   */
  private View view2131296340;

  /**
   * Done button, kept for the same reason.
   */
  private View view2131296341;

  @UiThread
  public AcceptSuccessFragment_ViewBinding(final AcceptSuccessFragment target, View source) {
    this.target = target;

    target.tv_accept_content = Utils.findRequiredViewAsType(source, R.id.tv_accept_content, "field 'tv_accept_content'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_accept_rename, "method 'onAcceptClick'");
    view2131296340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accept_success, "method 'onAcceptClick'");
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AcceptSuccessFragment target = this.target;
    // Bindings can be cleared only once; target is nulled right after this check, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_accept_content = null;

    view2131296340.setOnClickListener(null);
    view2131296340 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
  }
}
