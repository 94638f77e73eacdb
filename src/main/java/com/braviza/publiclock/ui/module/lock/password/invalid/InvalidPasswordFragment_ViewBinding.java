/*
 * Connects InvalidPasswordFragment to its layout by finding the SwipeRefreshLayout and
 * RecyclerView by id and writing them into its fields; a missing view or one of the wrong type
 * throws. unbind clears both fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.braviza.publiclock.ui.module.lock.password.invalid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class InvalidPasswordFragment_ViewBinding implements Unbinder {
  private InvalidPasswordFragment target;

  @UiThread
  public InvalidPasswordFragment_ViewBinding(InvalidPasswordFragment target, View source) {
    this.target = target;

    target.srl_invalid_password = Utils.findRequiredViewAsType(source, R.id.srl_invalid_password, "field 'srl_invalid_password'", SwipeRefreshLayout.class);
    target.rv_invalid_password = Utils.findRequiredViewAsType(source, R.id.rv_invalid_password, "field 'rv_invalid_password'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvalidPasswordFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first so any later call to unbind fails at the check above.
    this.target = null;

    target.srl_invalid_password = null;
    target.rv_invalid_password = null;
  }
}
