/*
 * Connects VerifyPasswordFragment to its inflated layout. It looks up the password field and the
 * submit button by id and stores them in the fragment's fields. Clicks on the button and on the
 * forget-password text are routed to onVerifyOldClick through DebouncingOnClickListener, which
 * drops rapid repeat clicks. unbind undoes all of this once and throws if called again.
 */
package com.braviza.publiclock.ui.module.main.user.update.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.PasswordView;

public class VerifyPasswordFragment_ViewBinding implements Unbinder {

    private VerifyPasswordFragment target;

    /**
     * These views are kept only so unbind can detach their listeners; the forget text has no field
     * in the fragment.
     */
    private View btnVerifyOldPasswordView;
    private View tvVerifyForgetView;

    @UiThread
    public VerifyPasswordFragment_ViewBinding(final VerifyPasswordFragment target, View source) {
        this.target = target;

        View view;
        target.view_verify_old_password = Utils.findRequiredViewAsType(source, R.id.view_verify_old_password, "field 'view_verify_old_password'", PasswordView.class);
        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.btn_verify_old_password, "field 'btn_verify_old_password' and method 'onVerifyOldClick'");
        target.btn_verify_old_password = Utils.castView(view, R.id.btn_verify_old_password, "field 'btn_verify_old_password'", MyButton.class);
        btnVerifyOldPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVerifyOldClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_verify_forget, "method 'onVerifyOldClick'");
        tvVerifyForgetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVerifyOldClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared first, so a repeated unbind fails with IllegalStateException instead
        // of touching views that are already nulled.
        VerifyPasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view_verify_old_password = null;
        target.btn_verify_old_password = null;

        // Removing the listeners stops the views from keeping a reference to the fragment.
        btnVerifyOldPasswordView.setOnClickListener(null);
        btnVerifyOldPasswordView = null;
        tvVerifyForgetView.setOnClickListener(null);
        tvVerifyForgetView = null;
    }
}
