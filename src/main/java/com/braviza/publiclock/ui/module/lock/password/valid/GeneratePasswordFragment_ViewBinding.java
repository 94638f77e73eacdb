/*
 * Binds the password-generation dialog's views to GeneratePasswordFragment and forwards their
 * events to it. The constructor finds each required view in the inflated source. It stores the
 * checkboxes and wheel pickers into the fragment's fields and attaches listeners that call the
 * fragment's onCheckedChanged and onClick. The four clickable views are also kept here so unbind
 * can detach their listeners after the fragment fields are cleared. unbind may run only once per
 * binding; a second call throws.
 */
package com.braviza.publiclock.ui.module.lock.password.valid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.wheelpicker.WheelPicker;

public class GeneratePasswordFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it as the marker that bindings are still
     * live.
     */
    private GeneratePasswordFragment target;

    /**
     * Held only so unbind can remove the listeners; the fragment itself has no fields for the
     * cancel and OK buttons.
     */
    private View oneHourView;
    private View tenMinuteView;
    private View cancelView;
    private View okView;

    @UiThread
    public GeneratePasswordFragment_ViewBinding(final GeneratePasswordFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the listed field and methods if the id is
        // missing, so the layout must contain every id bound here.
        view = Utils.findRequiredView(source, R.id.cb_generate_password_one_hour, "field 'cb_one_hour', method 'onCheckedChanged', and method 'onClick'");
        target.cb_one_hour = Utils.castView(view, R.id.cb_generate_password_one_hour, "field 'cb_one_hour'", CheckBox.class);
        oneHourView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                target.onCheckedChanged(compoundButton, z);
            }
        });
        // The debouncing listener drops rapid repeat clicks, so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_generate_password_ten_minute, "field 'cb_ten_minute', method 'onCheckedChanged', and method 'onClick'");
        target.cb_ten_minute = Utils.castView(view, R.id.cb_generate_password_ten_minute, "field 'cb_ten_minute'", CheckBox.class);
        tenMinuteView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                target.onCheckedChanged(compoundButton, z);
            }
        });
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The wheel pickers only need their fields set; no listeners are attached to them here.
        target.wp_year = Utils.findRequiredViewAsType(source, R.id.wp_generate_password_year, "field 'wp_year'", WheelPicker.class);
        target.wp_month = Utils.findRequiredViewAsType(source, R.id.wp_generate_password_month, "field 'wp_month'", WheelPicker.class);
        target.wp_day = Utils.findRequiredViewAsType(source, R.id.wp_generate_password_day, "field 'wp_day'", WheelPicker.class);
        target.wp_hour = Utils.findRequiredViewAsType(source, R.id.wp_generate_password_hour, "field 'wp_hour'", WheelPicker.class);
        target.wp_minute = Utils.findRequiredViewAsType(source, R.id.wp_generate_password_minute, "field 'wp_minute'", WheelPicker.class);
        // Cancel and OK share the fragment's single onClick, which must tell them apart by the
        // view it is passed.
        view = Utils.findRequiredView(source, R.id.bt_generation_password_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_generation_password_ok, "method 'onClick'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GeneratePasswordFragment target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.cb_one_hour = null;
        target.cb_ten_minute = null;
        target.wp_year = null;
        target.wp_month = null;
        target.wp_day = null;
        target.wp_hour = null;
        target.wp_minute = null;

        ((CompoundButton) oneHourView).setOnCheckedChangeListener(null);
        oneHourView.setOnClickListener(null);
        oneHourView = null;
        ((CompoundButton) tenMinuteView).setOnCheckedChangeListener(null);
        tenMinuteView.setOnClickListener(null);
        tenMinuteView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
