/*
 * Binds the WebView of UserAgreementFragment by id when constructed and clears it in unbind, which
 * throws if it is called a second time.
 */
package com.braviza.publiclock.ui.module.login.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class UserAgreementFragment_ViewBinding implements Unbinder {
    private UserAgreementFragment target;

    @UiThread
    public UserAgreementFragment_ViewBinding(UserAgreementFragment target, View source) {
        this.target = target;

        // Fails if the layout has no view with this id or that view is not a WebView.
        target.wv_user_agreement = Utils.findRequiredViewAsType(source, R.id.wv_user_agreement, "field 'wv_user_agreement'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserAgreementFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wv_user_agreement = null;
    }
}
