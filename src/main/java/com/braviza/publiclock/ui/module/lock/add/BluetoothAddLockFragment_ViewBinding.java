/*
 * Binds the fragment's four view fields from the inflated layout after the parent binding runs;
 * unbind nulls them again before calling the parent's unbind.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class BluetoothAddLockFragment_ViewBinding extends AddLockFragment_ViewBinding {
  private BluetoothAddLockFragment target;

  @UiThread
  public BluetoothAddLockFragment_ViewBinding(BluetoothAddLockFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error.
    target.linear_scanning = Utils.findRequiredViewAsType(source, R.id.linear_add_lock_bluetooth_scanning, "field 'linear_scanning'", LinearLayout.class);
    target.rv_device_list = Utils.findRequiredViewAsType(source, R.id.rv_add_lock_bluetooth_device_list, "field 'rv_device_list'", RecyclerView.class);
    target.linear_register = Utils.findRequiredViewAsType(source, R.id.linear_add_lock_bluetooth_register, "field 'linear_register'", LinearLayout.class);
    target.view_subscribe = Utils.findRequiredView(source, R.id.view_add_lock_bluetooth_subscribe, "field 'view_subscribe'");
  }

  @Override
  public void unbind() {
    BluetoothAddLockFragment target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear_scanning = null;
    target.rv_device_list = null;
    target.linear_register = null;
    target.view_subscribe = null;

    super.unbind();
  }
}
