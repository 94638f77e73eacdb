/*
 * Binds VerifyVerifyCodeFragment to its layout. Each annotated view is looked up and stored in the
 * fragment's fields, and debouncing click listeners that forward to onClick are attached to the
 * area-code text, the next button and the user-agreement text. The three clickable views are also
 * kept in fields here so that unbind can remove their listeners. findRequiredView throws when an
 * id is missing, and its message names the field or method that needed it.
 */
package com.braviza.publiclock.ui.module.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.PhoneView;
import com.braviza.publiclock.view.VerifyCodeView;

public class VerifyVerifyCodeFragment_ViewBinding implements Unbinder {
  private VerifyVerifyCodeFragment target;

  private View view2131296746;

  private View view2131296339;

  private View view2131296747;

  @UiThread
  public VerifyVerifyCodeFragment_ViewBinding(final VerifyVerifyCodeFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener, because the area-code text is both;
    // castView checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_verify_verify_code_area_code, "field 'tv_register_area_code' and method 'onClick'");
    target.tv_register_area_code = Utils.castView(view, R.id.tv_verify_verify_code_area_code, "field 'tv_register_area_code'", TextView.class);
    view2131296746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.view_verify_verify_code_phone, "field 'phoneView'", PhoneView.class);
    target.verifyCodeView = Utils.findRequiredViewAsType(source, R.id.view_verify_verify_code, "field 'verifyCodeView'", VerifyCodeView.class);
    target.linear_user_agreement = Utils.findRequiredViewAsType(source, R.id.linear_verify_verify_code_user_agreement, "field 'linear_user_agreement'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_verify_verify_code_next, "field 'bt_next' and method 'onClick'");
    target.bt_next = Utils.castView(view, R.id.bt_verify_verify_code_next, "field 'bt_next'", MyButton.class);
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The user-agreement text has no field in the fragment, so only its listener is attached, and
    // the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_verify_verify_code_user_agreement, "method 'onClick'");
    view2131296747 = view;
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
    VerifyVerifyCodeFragment target = this.target;
    // Clearing target first means a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_register_area_code = null;
    target.phoneView = null;
    target.verifyCodeView = null;
    target.linear_user_agreement = null;
    target.bt_next = null;

    // The listeners are removed because each anonymous listener holds the fragment through its
    // captured target.
    view2131296746.setOnClickListener(null);
    view2131296746 = null;
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
    view2131296747.setOnClickListener(null);
    view2131296747 = null;
  }
}
