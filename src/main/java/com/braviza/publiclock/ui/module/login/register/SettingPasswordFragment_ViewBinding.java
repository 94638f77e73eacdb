/*
 * Connects SettingPasswordFragment to its layout. The constructor looks up each annotated view by
 * id, casts it to the field type, stores it on the fragment and wires the button's click to
 * onClick. unbind reverses this by clearing the fields and the click listener, and it may run only
 * once.
 */
package com.braviza.publiclock.ui.module.login.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.PasswordView;

public class SettingPasswordFragment_ViewBinding implements Unbinder {
    private SettingPasswordFragment target;

    /**
     * The bound button, kept so that unbind can remove its click listener.
     */
    private View view2131296337;

    @UiThread
    public SettingPasswordFragment_ViewBinding(final SettingPasswordFragment target, View source) {
        this.target = target;

        View view;
        target.passwordViewOne = Utils.findRequiredViewAsType(source, R.id.view_setting_password_one, "field 'passwordViewOne'", PasswordView.class);
        target.passwordViewTwo = Utils.findRequiredViewAsType(source, R.id.view_setting_password_two, "field 'passwordViewTwo'", PasswordView.class);
        // Looked up once and cast separately, because the same view serves both the bt_next field
        // and the click handler.
        view = Utils.findRequiredView(source, R.id.bt_setting_password_next, "field 'bt_next' and method 'onClick'");
        target.bt_next = Utils.castView(view, R.id.bt_setting_password_next, "field 'bt_next'", MyButton.class);
        view2131296337 = view;
        // DebouncingOnClickListener filters rapid repeat taps before it calls onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.tv_rule_hint = Utils.findRequiredViewAsType(source, R.id.tv_setting_password_rule_hint, "field 'tv_rule_hint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingPasswordFragment target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordViewOne = null;
        target.passwordViewTwo = null;
        target.bt_next = null;
        target.tv_rule_hint = null;

        view2131296337.setOnClickListener(null);
        view2131296337 = null;
    }
}
