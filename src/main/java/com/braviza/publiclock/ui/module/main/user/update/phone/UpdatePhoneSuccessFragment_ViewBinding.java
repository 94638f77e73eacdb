/*
 * Binds UpdatePhoneSuccessFragment's content TextView. It also gives the success button a
 * debounced click listener that calls onUpdateSuccessClick. unbind clears the field and the
 * listener once and throws on a second call.
 */
package com.braviza.publiclock.ui.module.main.user.update.phone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class UpdatePhoneSuccessFragment_ViewBinding implements Unbinder {

    private UpdatePhoneSuccessFragment target;

    /**
     * This view is held only so unbind can remove its listener; the fragment has no field for the
     * button.
     */
    private View btnUpdatePhoneSuccessView;

    @UiThread
    public UpdatePhoneSuccessFragment_ViewBinding(final UpdatePhoneSuccessFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType checks both that the id exists and that the view is a TextView,
        // and throws otherwise.
        target.tv_update_phone_content = Utils.findRequiredViewAsType(source, R.id.tv_update_phone_content, "field 'tv_update_phone_content'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_update_phone_success, "method 'onUpdateSuccessClick'");
        btnUpdatePhoneSuccessView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateSuccessClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdatePhoneSuccessFragment target = this.target;
        // target is cleared before the views, so a second unbind fails at once with
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_update_phone_content = null;

        btnUpdatePhoneSuccessView.setOnClickListener(null);
        btnUpdatePhoneSuccessView = null;
    }
}
