/*
 * Binds the fragment's DropDownMenu field from the inflated view by id in the constructor, and
 * unbind sets that field back to null. A second unbind throws, because the first one clears the
 * target reference.
 */
package com.braviza.publiclock.ui.module.main.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.DropDownMenu;

public class RecordFragment_ViewBinding implements Unbinder {
  private RecordFragment target;

  @UiThread
  public RecordFragment_ViewBinding(RecordFragment target, View source) {
    this.target = target;

    // Fails at bind time when the layout has no view with this id or that view is not a
    // DropDownMenu.
    target.menu_open_lock_record = Utils.findRequiredViewAsType(source, R.id.menu_open_lock_record, "field 'menu_open_lock_record'", DropDownMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menu_open_lock_record = null;
  }
}
