/*
 * Connects MainFragment to its layout. For each of the four tab check boxes it finds the view by
 * id, stores it in the matching fragment field, and sends both check changes and clicks to the
 * fragment's onCheckedChanged and onClick. Clicks pass through ButterKnife's
 * DebouncingOnClickListener, which drops clicks that come too close together. unbind reverses
 * every step: it clears the fragment fields, removes both listeners from each view and drops its
 * own view references.
 */
package com.braviza.publiclock.ui.module.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that bindings were cleared.
   */
  private MainFragment target;

  /**
   * The views are held here apart from the fragment fields, so unbind can still remove their
   * listeners after those fields are cleared.
   */
  private View viewUnlock;

  private View viewMy;

  private View viewLockList;

  private View viewUnlockRecord;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and methods in that error.
    view = Utils.findRequiredView(source, R.id.cb_main_tab_unlock, "field 'cb_unlock', method 'onCheckedChanged', and method 'onClick'");
    // castView throws if the found view is not a CheckBox.
    target.cb_unlock = Utils.castView(view, R.id.cb_main_tab_unlock, "field 'cb_unlock'", CheckBox.class);
    viewUnlock = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    // A click runs after the check-change listener has already fired, because the box toggles
    // before click listeners are called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_main_tab_lock_list, "field 'cb_lock_list', method 'onCheckedChanged', and method 'onClick'");
    target.cb_lock_list = Utils.castView(view, R.id.cb_main_tab_lock_list, "field 'cb_lock_list'", CheckBox.class);
    viewLockList = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_main_tab_unlock_record, "field 'cb_unlock_record', method 'onCheckedChanged', and method 'onClick'");
    target.cb_unlock_record = Utils.castView(view, R.id.cb_main_tab_unlock_record, "field 'cb_unlock_record'", CheckBox.class);
    viewUnlockRecord = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_main_tab_my, "field 'cb_my', method 'onCheckedChanged', and method 'onClick'");
    target.cb_my = Utils.castView(view, R.id.cb_main_tab_my, "field 'cb_my'", CheckBox.class);
    viewMy = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second call to unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any repeat call fails at the check above.
    this.target = null;

    target.cb_unlock = null;
    target.cb_lock_list = null;
    target.cb_unlock_record = null;
    target.cb_my = null;

    ((CompoundButton) viewUnlock).setOnCheckedChangeListener(null);
    // Both listeners are removed so the views no longer call into the fragment.
    viewUnlock.setOnClickListener(null);
    viewUnlock = null;
    ((CompoundButton) viewLockList).setOnCheckedChangeListener(null);
    viewLockList.setOnClickListener(null);
    viewLockList = null;
    ((CompoundButton) viewUnlockRecord).setOnCheckedChangeListener(null);
    viewUnlockRecord.setOnClickListener(null);
    viewUnlockRecord = null;
    ((CompoundButton) viewMy).setOnCheckedChangeListener(null);
    viewMy.setOnClickListener(null);
    viewMy = null;
  }
}
