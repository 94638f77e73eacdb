/*
 * Binds StartPageActivity to its views. The parent binding handles the base activity's views
 * first, and then linear_start is looked up under the window's decor view or under a given root
 * view. unbind clears that field and then the parent's bindings. Because target is set to null on
 * the first unbind, a second unbind throws IllegalStateException.
 */
package com.braviza.publiclock.ui.module.start;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity_ViewBinding;

public class StartPageActivity_ViewBinding extends BaseImmersiveActivity_ViewBinding {
  private StartPageActivity target;

  @UiThread
  public StartPageActivity_ViewBinding(StartPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartPageActivity_ViewBinding(StartPageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.linear_start = Utils.findRequiredViewAsType(source, R.id.linear_start, "field 'linear_start'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StartPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear_start = null;

    super.unbind();
  }
}
