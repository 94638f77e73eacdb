/*
 * Connects CardFragment's annotated fields and its single click handler to views in the inflated
 * layout. The constructor looks up each required view by id, casting those that have a concrete
 * type, and gives six buttons a listener that forwards to the fragment's onClick switch. Each of
 * those buttons is also kept in a field of its own so unbind can detach its listener. Unbind then
 * clears the fragment's view references.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.NameEditText;

public class CardFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Null marks the bindings as already released.
   */
  private CardFragment target;

  /**
   * Kept only so unbind can remove this button's listener. There is one such field for each
   * clickable button.
   */
  private View view2131296299;

  private View view2131296302;

  private View view2131296301;

  private View view2131296300;

  private View view2131296303;

  private View view2131296298;

  @UiThread
  public CardFragment_ViewBinding(final CardFragment target, View source) {
    this.target = target;

    View view;
    // A missing id fails the lookup with an error naming the quoted field. Typed lookups also fail
    // when the view is of another class.
    target.view_card_read = Utils.findRequiredView(source, R.id.view_card_read, "field 'view_card_read'");
    target.view_card_read_complete = Utils.findRequiredView(source, R.id.view_card_read_complete, "field 'view_card_read_complete'");
    target.iv_add_state = Utils.findRequiredViewAsType(source, R.id.iv_card_read_add_state, "field 'iv_add_state'", ImageView.class);
    target.tv_add_state = Utils.findRequiredViewAsType(source, R.id.tv_card_read_add_state, "field 'tv_add_state'", TextView.class);
    target.tv_add_hint = Utils.findRequiredViewAsType(source, R.id.tv_card_read_add_hint, "field 'tv_add_hint'", TextView.class);
    target.linear_success = Utils.findRequiredViewAsType(source, R.id.linear_card_read_success, "field 'linear_success'", LinearLayout.class);
    target.linear_fail = Utils.findRequiredViewAsType(source, R.id.linear_card_read_fail, "field 'linear_fail'", LinearLayout.class);
    // The resubmit button is both a field and a click target. It is found once, cast for the
    // field, then given the listener.
    view = Utils.findRequiredView(source, R.id.bt_card_read_resubmit, "field 'bt_resubmit' and method 'onClick'");
    target.bt_resubmit = Utils.castView(view, R.id.bt_card_read_resubmit, "field 'bt_resubmit'", Button.class);
    view2131296303 = view;
    // DebouncingOnClickListener ignores a tap that comes too soon after another, so a double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_card_details = Utils.findRequiredView(source, R.id.view_card_details, "field 'view_card_details'");
    target.et_label = Utils.findRequiredViewAsType(source, R.id.et_card_details_label, "field 'et_label'", NameEditText.class);
    target.tv_recording_time = Utils.findRequiredViewAsType(source, R.id.tv_card_details_recording_time, "field 'tv_recording_time'", TextView.class);
    // The remaining buttons are click targets only, each bound with the same forwarding listener.
    view = Utils.findRequiredView(source, R.id.bt_card_read, "method 'onClick'");
    view2131296299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_card_read_rename, "method 'onClick'");
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_card_read_ok, "method 'onClick'");
    view2131296301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_card_read_back, "method 'onClick'");
    view2131296300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_card_details_delete, "method 'onClick'");
    view2131296298 = view;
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
    // The target is cleared first, so a second unbind throws instead of touching the views again.
    CardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_card_read = null;
    target.view_card_read_complete = null;
    target.iv_add_state = null;
    target.tv_add_state = null;
    target.tv_add_hint = null;
    target.linear_success = null;
    target.linear_fail = null;
    target.bt_resubmit = null;
    target.view_card_details = null;
    target.et_label = null;
    target.tv_recording_time = null;

    // Removing the listeners stops the retained buttons from calling into the fragment after
    // unbinding.
    view2131296303.setOnClickListener(null);
    view2131296303 = null;
    view2131296299.setOnClickListener(null);
    view2131296299 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
    view2131296301.setOnClickListener(null);
    view2131296301 = null;
    view2131296300.setOnClickListener(null);
    view2131296300 = null;
    view2131296298.setOnClickListener(null);
    view2131296298 = null;
  }
}
