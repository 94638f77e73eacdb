/*
 * Butter Knife binding for LoginFragment. The constructor finds five views in the inflated root,
 * stores them in the fragment's fields, and gives five clickable views a debouncing listener that
 * forwards to LoginFragment.onClick. The register link and the agreement link get only a listener,
 * with no field. Each clickable view is also kept in a private field so that unbind can detach its
 * listener. unbind clears the fragment fields, removes the listeners, and throws if called a
 * second time.
 */
package com.braviza.publiclock.ui.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.PasswordView;
import com.braviza.publiclock.view.PhoneView;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the four fields below serve the
   * same purpose.
   */
  private View view7f0901c6;

  private View view7f0901c7;

  private View view7f090046;

  private View view7f0901c8;

  private View view7f0901eb;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and castView checks the view's type
    // before the assignment.
    view = Utils.findRequiredView(source, R.id.tv_login_area_code, "field 'tv_area_code' and method 'onClick'");
    target.tv_area_code = Utils.castView(view, R.id.tv_login_area_code, "field 'tv_area_code'", TextView.class);
    view7f0901c6 = view;
    // The debouncing listener drops clicks that arrive before the main thread has handled the
    // previous one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.view_login_phone, "field 'phoneView'", PhoneView.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.view_login_password, "field 'passwordView'", PasswordView.class);
    view = Utils.findRequiredView(source, R.id.tv_login_forgot_password, "field 'tv_forgot_password' and method 'onClick'");
    target.tv_forgot_password = Utils.castView(view, R.id.tv_login_forgot_password, "field 'tv_forgot_password'", TextView.class);
    view7f0901c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'onClick'");
    target.bt_login = Utils.castView(view, R.id.bt_login, "field 'bt_login'", MyButton.class);
    view7f090046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The register link has no field in the fragment; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.tv_login_register, "method 'onClick'");
    view7f0901c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The agreement link, like the register link, is bound only for clicks.
    view = Utils.findRequiredView(source, R.id.tv_verify_verify_code_user_agreement, "method 'onClick'");
    view7f0901eb = view;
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
    LoginFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_area_code = null;
    target.phoneView = null;
    target.passwordView = null;
    target.tv_forgot_password = null;
    target.bt_login = null;

    // Removing the listeners drops their references to the fragment.
    view7f0901c6.setOnClickListener(null);
    view7f0901c6 = null;
    view7f0901c7.setOnClickListener(null);
    view7f0901c7 = null;
    view7f090046.setOnClickListener(null);
    view7f090046 = null;
    view7f0901c8.setOnClickListener(null);
    view7f0901c8 = null;
    view7f0901eb.setOnClickListener(null);
    view7f0901eb = null;
  }
}
