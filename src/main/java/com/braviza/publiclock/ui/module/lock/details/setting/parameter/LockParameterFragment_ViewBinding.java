/*
 * Connects LockParameterFragment's ten view fields to the views of its inflated layout and
 * releases them again. The constructor looks up each view by id in source and casts it to the
 * field's type; unbind clears the fragment's fields and its own target, so the binding can be
 * released only once.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.parameter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

/**
 * Keeps the fragment between construction and unbind; a null target means the bindings are already
 * cleared.
 */
public class LockParameterFragment_ViewBinding implements Unbinder {
    private LockParameterFragment target;

    @UiThread
    public LockParameterFragment_ViewBinding(LockParameterFragment target, View source) {
        this.target = target;


        // Each lookup throws if the id is absent from the layout or the view has another type,
        // using the quoted field description in the message, so a layout change breaks at bind
        // time rather than later.
        target.srl_lock_parameter = Utils.findRequiredViewAsType(source, R.id.srl_lock_parameter, "field 'srl_lock_parameter'", SwipeRefreshLayout.class);
        target.tv_lock_id = Utils.findRequiredViewAsType(source, R.id.tv_lock_parameter_lock_id, "field 'tv_lock_id'", TextView.class);
        target.tv_firmware_version = Utils.findRequiredViewAsType(source, R.id.tv_lock_parameter_firmware_version, "field 'tv_firmware_version'", TextView.class);
        target.tv_bluetooth_mac = Utils.findRequiredViewAsType(source, R.id.tv_lock_parameter_bluetooth_mac, "field 'tv_bluetooth_mac'", TextView.class);
        target.tv_electricity_grade = Utils.findRequiredViewAsType(source, R.id.tv_lock_parameter_electricity_grade, "field 'tv_electricity_grade'", TextView.class);
        target.tv_network_state = Utils.findRequiredViewAsType(source, R.id.tv_lock_parameter_network_state, "field 'tv_network_state'", TextView.class);
        target.tv_network_signal = Utils.findRequiredViewAsType(source, R.id.tv_lock_parameter_network_signal, "field 'tv_network_signal'", TextView.class);
        target.tv_imei_number = Utils.findRequiredViewAsType(source, R.id.tv_lock_parameter_imei_number, "field 'tv_imei_number'", TextView.class);
        target.tv_imsi_number = Utils.findRequiredViewAsType(source, R.id.tv_lock_parameter_imsi_number, "field 'tv_imsi_number'", TextView.class);
        target.tv_ip_address = Utils.findRequiredViewAsType(source, R.id.tv_lock_parameter_ip_address, "field 'tv_ip_address'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local first so the field can be cleared before the fragment's
        // views are.
        LockParameterFragment target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // After these assignments, fragment methods that touch views, such as setNBInfo or
        // setLockState, must not run.
        target.srl_lock_parameter = null;
        target.tv_lock_id = null;
        target.tv_firmware_version = null;
        target.tv_bluetooth_mac = null;
        target.tv_electricity_grade = null;
        target.tv_network_state = null;
        target.tv_network_signal = null;
        target.tv_imei_number = null;
        target.tv_imsi_number = null;
        target.tv_ip_address = null;
    }
}
