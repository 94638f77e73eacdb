/*
 * Connects LockSetFragment to its inflated layout. The constructor finds each required view by id
 * in the source view, casts it to the field's declared type, and stores it in the fragment. Eight
 * of the views also get a debouncing click listener, and every one of those listeners forwards to
 * the single onLockSetClick handler, which tells them apart by id. The clickable views are kept in
 * this object's fields so that unbind can later detach their listeners and clear all fragment
 * fields. unbind may run only once per binding.
 */
package com.braviza.publiclock.ui.module.lock.details.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.UserItemView;

public class LockSetFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind clears it and treats null as a sign that it was already called.
   */
  private LockSetFragment target;

  /**
   * Views that received a click listener, kept so unbind can detach them; for emergency contact
   * and delete, these are the only references, since the fragment has no field for them.
   */
  private View uivLockParameterClickView;
  private View switchPushClickView;
  private View switchPreventionAlarmClickView;
  private View uivRemoteUnlockClickView;
  private View uivEmergencyContactClickView;
  private View uivFirmwareVersionClickView;
  private View switchRemoteLockClickView;
  private View tvDeleteLockClickView;

  @UiThread
  public LockSetFragment_ViewBinding(final LockSetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, using the quoted text to name the field and
    // method in the error; castView then checks that the view has the declared type.
    view = Utils.findRequiredView(source, R.id.uiv_lock_parameter, "field 'uiv_parameter' and method 'onLockSetClick'");
    target.uiv_parameter = Utils.castView(view, R.id.uiv_lock_parameter, "field 'uiv_parameter'", UserItemView.class);
    uivLockParameterClickView = view;
    // The debouncing listener drops a repeat click that arrives before the first has been handled,
    // so a quick double tap runs onLockSetClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockSetClick(clicked);
      }
    });
    // Bound without a click listener; the fragment attaches its own long-click handler to it.
    target.uiv_lock_mac = Utils.findRequiredViewAsType(source, R.id.uiv_lock_mac, "field 'uiv_lock_mac'", UserItemView.class);
    view = Utils.findRequiredView(source, R.id.switch_push, "field 'switch_push' and method 'onLockSetClick'");
    target.switch_push = Utils.castView(view, R.id.switch_push, "field 'switch_push'", Switch.class);
    switchPushClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockSetClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_prevention_alarm, "field 'switch_prevention_alarm' and method 'onLockSetClick'");
    target.switch_prevention_alarm = Utils.castView(view, R.id.switch_prevention_alarm, "field 'switch_prevention_alarm'", Switch.class);
    switchPreventionAlarmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockSetClick(clicked);
      }
    });
    // The remote-lock container and its divider are bound only so the fragment can hide them; they
    // get no click handling.
    target.fl_remote_lock = Utils.findRequiredViewAsType(source, R.id.fl_remote_lock, "field 'fl_remote_lock'", FrameLayout.class);
    target.view_remote_lock = Utils.findRequiredView(source, R.id.view_remote_lock, "field 'view_remote_lock'");
    view = Utils.findRequiredView(source, R.id.uiv_remote_unlock, "field 'uiv_remote_unlock' and method 'onLockSetClick'");
    target.uiv_remote_unlock = Utils.castView(view, R.id.uiv_remote_unlock, "field 'uiv_remote_unlock'", UserItemView.class);
    uivRemoteUnlockClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockSetClick(clicked);
      }
    });
    target.view_remote_unlock = Utils.findRequiredView(source, R.id.view_remote_unlock, "field 'view_remote_unlock'");
    view = Utils.findRequiredView(source, R.id.uiv_firmware_version, "field 'uiv_firmware_version' and method 'onLockSetClick'");
    target.uiv_firmware_version = Utils.castView(view, R.id.uiv_firmware_version, "field 'uiv_firmware_version'", UserItemView.class);
    uivFirmwareVersionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockSetClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_remote_lock, "field 'switch_remote_lock' and method 'onLockSetClick'");
    target.switch_remote_lock = Utils.castView(view, R.id.switch_remote_lock, "field 'switch_remote_lock'", Switch.class);
    switchRemoteLockClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockSetClick(clicked);
      }
    });
    // Pull-to-refresh layout; the fragment registers itself as its refresh listener.
    target.srl_lock_set = Utils.findRequiredViewAsType(source, R.id.srl_lock_set, "field 'srl_lock_set'", SwipeRefreshLayout.class);
    // Bound for clicks only; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.uiv_emergency_contact, "method 'onLockSetClick'");
    uivEmergencyContactClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockSetClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_lock, "method 'onLockSetClick'");
    tvDeleteLockClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockSetClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSetFragment target = this.target;
    // A second call fails immediately instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields so it no longer holds the views after unbinding.
    target.uiv_parameter = null;
    target.uiv_lock_mac = null;
    target.switch_push = null;
    target.switch_prevention_alarm = null;
    target.fl_remote_lock = null;
    target.view_remote_lock = null;
    target.uiv_remote_unlock = null;
    target.view_remote_unlock = null;
    target.uiv_firmware_version = null;
    target.switch_remote_lock = null;
    target.srl_lock_set = null;

    // Each listener is detached before its reference is dropped, because the listeners hold the
    // fragment.
    uivLockParameterClickView.setOnClickListener(null);
    uivLockParameterClickView = null;
    switchPushClickView.setOnClickListener(null);
    switchPushClickView = null;
    switchPreventionAlarmClickView.setOnClickListener(null);
    switchPreventionAlarmClickView = null;
    uivRemoteUnlockClickView.setOnClickListener(null);
    uivRemoteUnlockClickView = null;
    uivFirmwareVersionClickView.setOnClickListener(null);
    uivFirmwareVersionClickView = null;
    switchRemoteLockClickView.setOnClickListener(null);
    switchRemoteLockClickView = null;
    uivEmergencyContactClickView.setOnClickListener(null);
    uivEmergencyContactClickView = null;
    tvDeleteLockClickView.setOnClickListener(null);
    tvDeleteLockClickView = null;
  }
}
