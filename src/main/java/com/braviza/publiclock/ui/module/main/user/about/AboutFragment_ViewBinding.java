/*
 * Connects AboutFragment's layout to its code. It stores the version TextView on the fragment and
 * routes clicks on the two agreement rows to onClick through debouncing listeners. It keeps those
 * rows so unbind can detach them. unbind clears everything once and throws if it is called again.
 */
package com.braviza.publiclock.ui.module.main.user.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  private View view2131296750;

  private View view2131296749;

  @UiThread
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds the view and checks that it is a TextView, failing with
    // the given description otherwise.
    target.tv_software_version = Utils.findRequiredViewAsType(source, R.id.tv_software_version, "field 'tv_software_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.uiv_about_service_agreement, "method 'onClick'");
    view2131296750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.uiv_about_privacy_policy, "method 'onClick'");
    view2131296749 = view;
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
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_software_version = null;

    // Each row's listener is removed before its field is dropped, releasing the reference to the
    // fragment.
    view2131296750.setOnClickListener(null);
    view2131296750 = null;
    view2131296749.setOnClickListener(null);
    view2131296749 = null;
  }
}
