/*
 * Connects TemporaryPasswordFragment's annotated fields and its click handler to views in the
 * inflated layout. The constructor looks up each required view, casts the tab labels to TextView
 * and the pager to ViewPager, and attaches debounced listeners that forward to onClick. unbind
 * reverses all of this and may run only once.
 */
package com.braviza.publiclock.ui.module.lock.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class TemporaryPasswordFragment_ViewBinding implements Unbinder {
  private TemporaryPasswordFragment target;

  /**
   * The tab views are kept here so unbind can detach their listeners after the fragment's fields
   * are cleared.
   */
  private View view2131296729;

  private View view2131296728;

  @UiThread
  public TemporaryPasswordFragment_ViewBinding(final TemporaryPasswordFragment target,
      View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, the lookup fails with an error naming the field and
    // method given in this description.
    view = Utils.findRequiredView(source, R.id.tv_temporary_password_valid, "field 'tv_valid_password' and method 'onClick'");
    target.tv_valid_password = Utils.castView(view, R.id.tv_temporary_password_valid, "field 'tv_valid_password'", TextView.class);
    view2131296729 = view;
    // The debouncing listener suppresses a second click that arrives in quick succession before
    // forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_temporary_password_invalid, "field 'tv_invalid_password' and method 'onClick'");
    target.tv_invalid_password = Utils.castView(view, R.id.tv_temporary_password_invalid, "field 'tv_invalid_password'", TextView.class);
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.view_underline = Utils.findRequiredView(source, R.id.view_temporary_password_tab_underline, "field 'view_underline'");
    target.vp_temporary_password = Utils.findRequiredViewAsType(source, R.id.vp_temporary_password, "field 'vp_temporary_password'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemporaryPasswordFragment target = this.target;
    // The target is cleared first, so a second unbind call throws instead of repeating the
    // teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_valid_password = null;
    target.tv_invalid_password = null;
    target.view_underline = null;
    target.vp_temporary_password = null;

    // Removing the listeners stops the views from keeping references that lead back to the
    // fragment.
    view2131296729.setOnClickListener(null);
    view2131296729 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
  }
}
