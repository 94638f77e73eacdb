/*
 * Connects RemoteUnlockFragment's button and checkbox to its layout and forwards their events to
 * the fragment. The constructor looks up each view by id, stores it in a fragment field and in a
 * private field, then attaches a click listener calling onRemoteClick and a checked listener
 * calling onCheckedChanged. unbind clears the fragment fields and uses the private copies to
 * detach both listeners.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.remote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class RemoteUnlockFragment_ViewBinding implements Unbinder {
    private RemoteUnlockFragment target;

    /**
     * Private copies are kept because the fragment's fields are nulled during unbind before the
     * listeners are removed.
     */
    private View remoteUnlockButtonView;
    private View unlockModeView;

    @UiThread
    public RemoteUnlockFragment_ViewBinding(RemoteUnlockFragment target, View source) {
        this.target = target;

        // Throws if the id is missing; the description names both the field and the method so the
        // message shows what the view was needed for.
        View remoteUnlock = Utils.findRequiredView(source, R.id.btn_remote_unlock, "field 'btn_remote_unlock' and method 'onRemoteClick'");
        target.btn_remote_unlock = Utils.castView(remoteUnlock, R.id.btn_remote_unlock, "field 'btn_remote_unlock'", Button.class);
        remoteUnlockButtonView = remoteUnlock;
        // Butter Knife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
        // produces one onRemoteClick.
        remoteUnlock.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoteClick(v);
            }
        });
        View unlockMode = Utils.findRequiredView(source, R.id.cb_remote_unlock_mode, "field 'cb_remote_unlock_mode' and method 'onCheckedChanged'");
        target.cb_remote_unlock_mode = Utils.castView(unlockMode, R.id.cb_remote_unlock_mode, "field 'cb_remote_unlock_mode'", CheckBox.class);
        unlockModeView = unlockMode;
        ((CompoundButton) unlockMode).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RemoteUnlockFragment target = this.target;
        // A second unbind throws instead of touching the already cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.btn_remote_unlock = null;
        target.cb_remote_unlock_mode = null;

        // Detaching the listeners stops clicks and checks from reaching a fragment whose view
        // fields are now null.
        remoteUnlockButtonView.setOnClickListener(null);
        remoteUnlockButtonView = null;
        ((CompoundButton) unlockModeView).setOnCheckedChangeListener(null);
        unlockModeView = null;
    }
}
