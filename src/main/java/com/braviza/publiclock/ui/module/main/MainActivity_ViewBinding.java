/*
 * Binds MainActivity's linear_main view on top of the parent class's bindings and releases both in
 * unbind, which may run only once.
 */
package com.braviza.publiclock.ui.module.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseImmersiveActivity_ViewBinding {
  /**
   * Cleared by unbind; null means the bindings were already released.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // The parent binds its own fields from the same source first.
    super(target, source);

    this.target = target;

    // Fails at bind time if the layout lacks this id or the view is not a LinearLayout.
    target.linear_main = Utils.findRequiredViewAsType(source, R.id.linear_main, "field 'linear_main'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local first, so the field can be nulled before the views are released.
    MainActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This field is cleared before the parent bindings are released.
    target.linear_main = null;

    super.unbind();
  }
}
