/*
 * Binds UnlockFragment's five view fields from the inflated layout with ButterKnife and routes
 * four views' clicks to its onClick. The lookups are required, so a missing id or a mismatched
 * type fails while this binding is constructed. Every listener is a DebouncingOnClickListener,
 * which filters rapid repeated clicks before they reach the fragment. unbind reverses all of it.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.LockBatteryPowerSeekBar;

public class UnlockFragment_ViewBinding implements Unbinder {
    private UnlockFragment target;

    private View viewUnlock;
    private View viewSecretKey;
    private View viewTemporaryPassword;
    private View viewLockSetting;

    @UiThread
    public UnlockFragment_ViewBinding(UnlockFragment target, View source) {
        this.target = target;

        target.sb_battery_power = Utils.findRequiredViewAsType(source, R.id.sb_unlock_battery_power, "field 'sb_battery_power'", LockBatteryPowerSeekBar.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_unlock_name, "field 'tv_name'", TextView.class);
        target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_unlock_state, "field 'tv_state'", TextView.class);
        // The unlock view is both a field and a click target, so it is looked up once, kept for
        // unbind, and then cast. The description string names both uses for the error message.
        viewUnlock = Utils.findRequiredView(source, R.id.tv_unlock_unlock, "field 'tv_unlock' and method 'onClick'");
        target.tv_unlock = Utils.castView(viewUnlock, R.id.tv_unlock_unlock, "field 'tv_unlock'", TextView.class);
        viewUnlock.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.linear_unlock = Utils.findRequiredViewAsType(source, R.id.linear_unlock, "field 'linear_unlock'", LinearLayout.class);
        viewSecretKey = Utils.findRequiredView(source, R.id.tv_unlock_secret_key, "method 'onClick'");
        viewSecretKey.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewTemporaryPassword = Utils.findRequiredView(source, R.id.tv_unlock_temporary_password, "method 'onClick'");
        viewTemporaryPassword.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewLockSetting = Utils.findRequiredView(source, R.id.tv_unlock_lock_setting, "method 'onClick'");
        viewLockSetting.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is nulled, so the fragment's fields can
        // still be cleared through it.
        UnlockFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sb_battery_power = null;
        target.tv_name = null;
        target.tv_state = null;
        target.tv_unlock = null;
        target.linear_unlock = null;

        viewUnlock.setOnClickListener(null);
        viewUnlock = null;
        viewSecretKey.setOnClickListener(null);
        viewSecretKey = null;
        viewTemporaryPassword.setOnClickListener(null);
        viewTemporaryPassword = null;
        viewLockSetting.setOnClickListener(null);
        viewLockSetting = null;
    }
}
