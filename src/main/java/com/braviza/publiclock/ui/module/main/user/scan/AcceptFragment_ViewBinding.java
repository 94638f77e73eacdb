/*
 * Binds AcceptFragment's toolbar, title, hint, scan container and toolbar button views from the
 * inflated layout into its fields. It also routes taps on four views to onClick. unbind reverses
 * this by nulling the fields and detaching every listener set here, and it can run only once.
 */
package com.braviza.publiclock.ui.module.main.user.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class AcceptFragment_ViewBinding implements Unbinder {
  private AcceptFragment target;

  /**
   * Each of these four fields keeps a view that was given a click listener, so unbind can remove
   * the listener again.
   */
  private View view2131296484;

  private View view2131296730;

  private View view2131296440;

  private View view2131296441;

  @UiThread
  public AcceptFragment_ViewBinding(final AcceptFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_base, "field 'toolbar'", Toolbar.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_toolbar_left, "field 'iv_toolbar_left' and method 'onClick'");
    target.iv_toolbar_left = Utils.castView(view, R.id.iv_toolbar_left, "field 'iv_toolbar_left'", ImageView.class);
    view2131296484 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so rapid taps
    // call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "field 'tv_toolbar_right' and method 'onClick'");
    target.tv_toolbar_right = Utils.castView(view, R.id.tv_toolbar_right, "field 'tv_toolbar_right'", TextView.class);
    view2131296730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_scan_code_hint = Utils.findRequiredViewAsType(source, R.id.tv_accept_scan_code_hint, "field 'tv_scan_code_hint'", TextView.class);
    target.fl_register = Utils.findRequiredViewAsType(source, R.id.fl_accept_scan_code, "field 'fl_register'", FrameLayout.class);
    // These two frames have no field in the fragment; they are looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.fl_toolbar_left, "method 'onClick'");
    view2131296440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_toolbar_right, "method 'onClick'");
    view2131296441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AcceptFragment target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_toolbar_title = null;
    target.iv_toolbar_left = null;
    target.tv_toolbar_right = null;
    target.tv_scan_code_hint = null;
    target.fl_register = null;

    // Removing the listeners drops their references to the fragment.
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131296730.setOnClickListener(null);
    view2131296730 = null;
    view2131296440.setOnClickListener(null);
    view2131296440 = null;
    view2131296441.setOnClickListener(null);
    view2131296441 = null;
  }
}
