/*
 * Butter Knife binding for CountryCodeFragment. The constructor finds the RecyclerView in the
 * inflated root and assigns it to the fragment's field, and fails if the view is missing or has
 * another type. unbind clears that field and may run only once; a second call throws because
 * target is already null.
 */
package com.braviza.publiclock.ui.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class CountryCodeFragment_ViewBinding implements Unbinder {
  private CountryCodeFragment target;

  @UiThread
  public CountryCodeFragment_ViewBinding(CountryCodeFragment target, View source) {
    this.target = target;

    target.rv_country_code = Utils.findRequiredViewAsType(source, R.id.rv_country_code, "field 'rv_country_code'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_country_code = null;
  }
}
