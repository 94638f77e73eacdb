/*
 * Finds the add-member screen's views inside a source view, stores them in the fragment's fields
 * and attaches click handlers; unbind later undoes both. The constructor has to run on the
 * inflated view before the fragment reads any of these fields. unbind may be called only once,
 * because a second call throws. The start, end and loop time fields all call onClickSelectTime
 * with the clicked view, so the fragment receives the view that was tapped. The save button calls
 * onClickKeep with no argument.
 */
package com.braviza.publiclock.ui.module.lock.details.member.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.MyEditText;
import com.braviza.publiclock.view.NameEditText;

public class AddMemberFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private AddMemberFragment target;

  /**
   * Holds the start-time view only so that unbind can remove its click listener. The next three
   * fields do the same for the end-time view, the loop-time view and the save button.
   */
  private View view2131296402;

  private View view2131296399;

  private View view2131296400;

  private View view2131296297;

  @UiThread
  public AddMemberFragment_ViewBinding(final AddMemberFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception that names the field when the id is missing from
    // the layout or the view has a different class. A layout mismatch therefore fails at bind time
    // instead of leaving a null field.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_add_member_name, "field 'et_name'", NameEditText.class);
    target.fl_permanent = Utils.findRequiredViewAsType(source, R.id.fl_add_member_permanent, "field 'fl_permanent'", FrameLayout.class);
    target.linear_time = Utils.findRequiredViewAsType(source, R.id.linear_add_member_time, "field 'linear_time'", LinearLayout.class);
    // The view is kept uncast so the listener can be attached to it, and castView then checks that
    // it really is a MyEditText before the field is assigned.
    view = Utils.findRequiredView(source, R.id.et_add_member_start_time, "field 'et_start_time' and method 'onClickSelectTime'");
    target.et_start_time = Utils.castView(view, R.id.et_add_member_start_time, "field 'et_start_time'", MyEditText.class);
    view2131296402 = view;
    // The debouncing listener suppresses rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelectTime(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_add_member_end_time, "field 'et_end_time' and method 'onClickSelectTime'");
    target.et_end_time = Utils.castView(view, R.id.et_add_member_end_time, "field 'et_end_time'", MyEditText.class);
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelectTime(v);
      }
    });
    target.fl_loop_time = Utils.findRequiredViewAsType(source, R.id.fl_add_member_loop_time, "field 'fl_loop_time'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.et_add_member_loop_time, "field 'et_loop_time' and method 'onClickSelectTime'");
    target.et_loop_time = Utils.castView(view, R.id.et_add_member_loop_time, "field 'et_loop_time'", MyEditText.class);
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelectTime(v);
      }
    });
    // Unlike the time fields, the save handler takes no view argument.
    view = Utils.findRequiredView(source, R.id.bt_add_member_keep, "field 'bt_keep' and method 'onClickKeep'");
    target.bt_keep = Utils.castView(view, R.id.bt_add_member_keep, "field 'bt_keep'", MyButton.class);
    view2131296297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickKeep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMemberFragment target = this.target;
    // target is nulled on the first call, so calling unbind again reaches this throw instead of
    // silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.fl_permanent = null;
    target.linear_time = null;
    target.et_start_time = null;
    target.et_end_time = null;
    target.fl_loop_time = null;
    target.et_loop_time = null;
    target.bt_keep = null;

    // Removing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listener objects after unbinding.
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131296297.setOnClickListener(null);
    view2131296297 = null;
  }
}
