/*
 * Connects the fragment's fields and click handlers to the inflated layout. Each required view is
 * looked up in source, cast where a field needs a type, and assigned to the fragment; lookups
 * throw if a view is missing or of the wrong type. The three toolbar items and the Bluetooth add
 * item get debouncing listeners that call onClick or onBluetoothAddClick. unbind undoes all of
 * this so the layout no longer holds the fragment.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class ScanCodeAddLockFragment_ViewBinding extends AddLockFragment_ViewBinding {
    /**
     * Becomes null in unbind, which lets a second unbind be detected.
     */
    private ScanCodeAddLockFragment target;

    /**
     * These views are kept only so that unbind can remove their listeners.
     */
    private View ivToolbarLeftView;
    private View tvToolbarRightView;
    private View tvBluetoothAddView;
    private View flToolbarLeftView;
    private View flToolbarRightView;

    @UiThread
    public ScanCodeAddLockFragment_ViewBinding(final ScanCodeAddLockFragment target, View source) {
        // The parent binding sets up the views of AddLockFragment before this class binds its own.
        super(target, source);

        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_base, "field 'toolbar'", Toolbar.class);
        target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
        // A single lookup serves both the field and the listener. The description names both, so
        // an error message points at each use.
        View viewToolbarLeft        = Utils.findRequiredView(source, R.id.iv_toolbar_left,    "field 'iv_toolbar_left' and method 'onClick'");
        target.iv_toolbar_left      = Utils.castView(viewToolbarLeft, R.id.iv_toolbar_left,   "field 'iv_toolbar_left'", ImageView.class);
        ivToolbarLeftView           = viewToolbarLeft;
        // The debouncing listener drops rapid repeat clicks, so one tap triggers onClick once.
        viewToolbarLeft.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        View viewToolbarRight       = Utils.findRequiredView(source, R.id.tv_toolbar_right,"field 'tv_toolbar_right' and method 'onClick'");
        target.tv_toolbar_right     = Utils.castView(viewToolbarRight, R.id.tv_toolbar_right, "field 'tv_toolbar_right'", TextView.class);
        tvToolbarRightView          = viewToolbarRight;
        viewToolbarRight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tv_scan_code_hint = Utils.findRequiredViewAsType(source, R.id.tv_add_lock_scan_code_hint, "field 'tv_scan_code_hint'", TextView.class);
        target.fl_register = Utils.findRequiredViewAsType(source, R.id.fl_add_lock_scan_code_register, "field 'fl_register'", FrameLayout.class);
        // view_subscribe is typed as a plain View, so no cast is needed.
        target.view_subscribe = Utils.findRequiredView(source, R.id.view_add_lock_scan_code_subscribe, "field 'view_subscribe'");
        View viewBluetoothAdd       = Utils.findRequiredView(source, R.id.tv_add_lock_bluetooth_add, "field 'tv_bluetooth_add' and method 'onBluetoothAddClick'");
        target.tv_bluetooth_add     = Utils.castView(viewBluetoothAdd, R.id.tv_add_lock_bluetooth_add, "field 'tv_bluetooth_add'", TextView.class);
        tvBluetoothAddView          = viewBluetoothAdd;
        viewBluetoothAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBluetoothAddClick();
            }
        });
        // The frame layouts have no fields; they only share onClick with the icon and text they
        // surround.
        flToolbarLeftView           = Utils.findRequiredView(source, R.id.fl_toolbar_left,    "method 'onClick'");
        flToolbarLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        flToolbarRightView          = Utils.findRequiredView(source, R.id.fl_toolbar_right,   "method 'onClick'");
        flToolbarRightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ScanCodeAddLockFragment target = this.target;
        // Calling unbind a second time throws instead of failing later on null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tv_toolbar_title = null;
        target.iv_toolbar_left = null;
        target.tv_toolbar_right = null;
        target.tv_scan_code_hint = null;
        target.fl_register = null;
        target.view_subscribe = null;
        target.tv_bluetooth_add = null;

        // Removing the listeners stops the views from keeping the fragment reachable.
        ivToolbarLeftView.setOnClickListener(null);
        ivToolbarLeftView = null;
        tvToolbarRightView.setOnClickListener(null);
        tvToolbarRightView = null;
        tvBluetoothAddView.setOnClickListener(null);
        tvBluetoothAddView = null;
        flToolbarLeftView.setOnClickListener(null);
        flToolbarLeftView = null;
        flToolbarRightView.setOnClickListener(null);
        flToolbarRightView = null;

        // The parent's bindings are released last, after this class's own.
        super.unbind();
    }
}
