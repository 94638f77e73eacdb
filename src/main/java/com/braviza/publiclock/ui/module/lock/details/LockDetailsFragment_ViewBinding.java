/*
 * Binds LockDetailsFragment's annotated fields to views in its inflated layout and routes their
 * clicks to onClickMember or onClick. The constructor looks up each id in source and fails if a
 * required view is missing or has the wrong type. Every clickable view is kept in a field so that
 * unbind can detach its listener after clearing the fragment's view references.
 */
package com.braviza.publiclock.ui.module.lock.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.NameEditText;

/**
 * One instance serves one bind; unbind may be called only once.
 */
public class LockDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LockDetailsFragment target;

  /**
   * These click-view fields exist only so unbind can remove their listeners. Three of them (edit,
   * user edit, remove authorization) have no matching field on the fragment.
   */
  private View viewLimitedMember;

  private View viewLoopMember;

  private View viewPermanentMember;

  private View viewAddMember;

  private View viewKeep;

  private View viewEditDelete;

  private View viewEdit;

  private View viewUserEdit;

  private View viewRemoveEmpower;

  @UiThread
  public LockDetailsFragment_ViewBinding(LockDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.view_lock_details_admin = Utils.findRequiredView(source, R.id.view_lock_details_admin, "field 'view_lock_details_admin'");
    target.tv_lock_name = Utils.findRequiredViewAsType(source, R.id.tv_lock_details_name, "field 'tv_lock_name'", TextView.class);
    target.srl_lock_details = Utils.findRequiredViewAsType(source, R.id.srl_lock_details, "field 'srl_lock_details'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_lock_details_permanent_member, "field 'tv_permanent_member' and method 'onClickMember'");
    target.tv_permanent_member = Utils.castView(view, R.id.tv_lock_details_permanent_member, "field 'tv_permanent_member'", TextView.class);
    viewPermanentMember = view;
    // All three tabs share onClickMember, which picks the tab from the clicked view's id. The
    // debouncing listener suppresses rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMember(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lock_details_limited_member, "field 'tv_limited_member' and method 'onClickMember'");
    target.tv_limited_member = Utils.castView(view, R.id.tv_lock_details_limited_member, "field 'tv_limited_member'", TextView.class);
    viewLimitedMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMember(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lock_details_loop_member, "field 'tv_loop_member' and method 'onClickMember'");
    target.tv_loop_member = Utils.castView(view, R.id.tv_lock_details_loop_member, "field 'tv_loop_member'", TextView.class);
    viewLoopMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMember(clicked);
      }
    });
    target.rv_member_list = Utils.findRequiredViewAsType(source, R.id.rv_lock_details_member_list, "field 'rv_member_list'", RecyclerView.class);
    target.view_underline = Utils.findRequiredView(source, R.id.view_lock_details_tab_underline, "field 'view_underline'");
    // The add-member button, delete icon and save button are bound both as fields and for clicks,
    // and all route to onClick.
    view = Utils.findRequiredView(source, R.id.bt_lock_details_add_member, "field 'bt_add_member' and method 'onClick'");
    target.bt_add_member = Utils.castView(view, R.id.bt_lock_details_add_member, "field 'bt_add_member'", Button.class);
    viewAddMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.fl_lock_details_user = Utils.findRequiredViewAsType(source, R.id.fl_lock_details_user, "field 'fl_lock_details_user'", FrameLayout.class);
    target.tv_user_lock_name = Utils.findRequiredViewAsType(source, R.id.tv_lock_details_user_lock_name, "field 'tv_user_lock_name'", TextView.class);
    target.fl_lock_details_edit_name = Utils.findRequiredViewAsType(source, R.id.fl_lock_details_edit_name, "field 'fl_lock_details_edit_name'", FrameLayout.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_lock_details_name, "field 'et_name'", NameEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_lock_details_edit_delete, "field 'iv_delete' and method 'onClick'");
    target.iv_delete = Utils.castView(view, R.id.iv_lock_details_edit_delete, "field 'iv_delete'", ImageView.class);
    viewEditDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_lock_details_keep, "field 'bt_keep' and method 'onClick'");
    target.bt_keep = Utils.castView(view, R.id.bt_lock_details_keep, "field 'bt_keep'", Button.class);
    viewKeep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Both edit icons are bound for clicks only and reach the same shared case in onClick.
    view = Utils.findRequiredView(source, R.id.iv_lock_details_edit, "method 'onClick'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_lock_details_user_edit, "method 'onClick'");
    viewUserEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The remove-authorization button also has no field; onClick opens the confirm dialog for it.
    view = Utils.findRequiredView(source, R.id.bt_lock_details_remove_empower, "method 'onClick'");
    viewRemoveEmpower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockDetailsFragment target = this.target;
    // A second call throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches these views throws NullPointerException, so view work
    // must stop before unbind.
    target.view_lock_details_admin = null;
    target.tv_lock_name = null;
    target.srl_lock_details = null;
    target.tv_permanent_member = null;
    target.tv_limited_member = null;
    target.tv_loop_member = null;
    target.rv_member_list = null;
    target.view_underline = null;
    target.bt_add_member = null;
    target.fl_lock_details_user = null;
    target.tv_user_lock_name = null;
    target.fl_lock_details_edit_name = null;
    target.et_name = null;
    target.iv_delete = null;
    target.bt_keep = null;

    // Listeners are removed so the views no longer call into the fragment after unbind.
    viewPermanentMember.setOnClickListener(null);
    viewPermanentMember = null;
    viewLimitedMember.setOnClickListener(null);
    viewLimitedMember = null;
    viewLoopMember.setOnClickListener(null);
    viewLoopMember = null;
    viewAddMember.setOnClickListener(null);
    viewAddMember = null;
    viewEditDelete.setOnClickListener(null);
    viewEditDelete = null;
    viewKeep.setOnClickListener(null);
    viewKeep = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewUserEdit.setOnClickListener(null);
    viewUserEdit = null;
    viewRemoveEmpower.setOnClickListener(null);
    viewRemoveEmpower = null;
  }
}
