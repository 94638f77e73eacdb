/*
 * Connects UserFragment's layout to its code. The constructor looks up each required view in the
 * inflated source, stores the two field views on the fragment, and sends clicks on all six views
 * to onUserClick through debouncing listeners. Each view is also kept in a private field so unbind
 * can detach its listener later. unbind works once; a second call throws because target is already
 * null.
 */
package com.braviza.publiclock.ui.module.main.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.UserItemView;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it as the already-cleared flag.
   */
  private UserFragment target;

  private View view2131296343;

  private View view2131296759;

  private View view2131296758;

  private View view2131296757;

  private View view2131296756;

  private View view2131296748;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the description names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.uiv_update_phone, "field 'uiv_update_phone' and method 'onUserClick'");
    target.uiv_update_phone = Utils.castView(view, R.id.uiv_update_phone, "field 'uiv_update_phone'", UserItemView.class);
    view2131296759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.uiv_about, "field 'uiv_about' and method 'onUserClick'");
    target.uiv_about = Utils.castView(view, R.id.uiv_about, "field 'uiv_about'", UserItemView.class);
    view2131296748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClick(p0);
      }
    });
    // The password, gesture, scan and logout views are only clicked, not stored on the fragment,
    // so only this class holds them.
    view = Utils.findRequiredView(source, R.id.uiv_update_password, "method 'onUserClick'");
    view2131296758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.uiv_update_finger, "method 'onUserClick'");
    view2131296757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.uiv_scan, "method 'onUserClick'");
    view2131296756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_out, "method 'onUserClick'");
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so target can be cleared before the fragment's fields are nulled.
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiv_update_phone = null;
    target.uiv_about = null;

    // Listeners are removed so the views no longer reach the fragment through the anonymous
    // listener objects.
    view2131296759.setOnClickListener(null);
    view2131296759 = null;
    view2131296748.setOnClickListener(null);
    view2131296748 = null;
    view2131296758.setOnClickListener(null);
    view2131296758 = null;
    view2131296757.setOnClickListener(null);
    view2131296757 = null;
    view2131296756.setOnClickListener(null);
    view2131296756 = null;
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
  }
}
