/*
 * Connects AddLockFragment's annotated fields to views in the given layout and sends submit-button
 * clicks to target.onClick through a DebouncingOnClickListener. unbind clears those fields and the
 * click listener, and a second unbind throws IllegalStateException.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.MyEditText;

public class AddLockFragment_ViewBinding implements Unbinder {
  private AddLockFragment target;

  private View btSubmitView;

  @UiThread
  public AddLockFragment_ViewBinding(final AddLockFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is absent or of another type; the quoted text
    // names the field in that error.
    target.et_password_one = Utils.findRequiredViewAsType(source, R.id.et_add_lock_subscribe_password_one, "field 'et_password_one'", MyEditText.class);
    target.et_password_two = Utils.findRequiredViewAsType(source, R.id.et_add_lock_subscribe_password_two, "field 'et_password_two'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_add_lock_subscribe_submit, "field 'bt_submit' and method 'onClick'");
    target.bt_submit = Utils.castView(view, R.id.bt_add_lock_subscribe_submit, "field 'bt_submit'", MyButton.class);
    // The submit view is kept so unbind can remove its click listener.
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.tv_system_password_hint = Utils.findRequiredViewAsType(source, R.id.tv_add_lock_subscribe_system_password_hint, "field 'tv_system_password_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddLockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.et_password_one = null;
    target.et_password_two = null;
    target.bt_submit = null;
    target.tv_system_password_hint = null;

    // Removing the listener stops a late click from reaching a fragment whose fields are now null.
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
  }
}
