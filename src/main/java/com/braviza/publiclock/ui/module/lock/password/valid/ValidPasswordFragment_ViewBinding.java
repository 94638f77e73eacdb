/*
 * Binds ValidPasswordFragment's refresh layout and list fields and wires the generate button to
 * its no-argument onClick. The button view is kept so unbind can detach its listener after the
 * fields are cleared. A second unbind throws IllegalStateException.
 */
package com.braviza.publiclock.ui.module.lock.password.valid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class ValidPasswordFragment_ViewBinding implements Unbinder {
    private ValidPasswordFragment target;

    private View temporaryPasswordGenerationView;

    @UiThread
    public ValidPasswordFragment_ViewBinding(final ValidPasswordFragment target, View source) {
        this.target = target;

        View view;
        target.srl_valid_password = Utils.findRequiredViewAsType(source, R.id.srl_valid_password, "field 'srl_valid_password'", SwipeRefreshLayout.class);
        target.rv_valid_password = Utils.findRequiredViewAsType(source, R.id.rv_valid_password, "field 'rv_valid_password'", RecyclerView.class);
        // The button has no field in the fragment; findRequiredView throws if the layout lacks the
        // id.
        view = Utils.findRequiredView(source, R.id.bt_temporary_password_generation, "method 'onClick'");
        temporaryPasswordGenerationView = view;
        // Debouncing drops rapid repeat taps, so one tap opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ValidPasswordFragment target = this.target;
        // target serves as the bound flag and is cleared before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.srl_valid_password = null;
        target.rv_valid_password = null;

        temporaryPasswordGenerationView.setOnClickListener(null);
        temporaryPasswordGenerationView = null;
    }
}
