/*
 * Connects AccreditFragment's annotated view fields and its click handler to the inflated layout.
 * The constructor finds each required view by id and stores it in the fragment. It also attaches a
 * debouncing listener that calls the fragment's onClick to the two clickable views. unbind
 * reverses this and can run only once.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.accredit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class AccreditFragment_ViewBinding implements Unbinder {
    private AccreditFragment target;

    /**
     * Both views that carry listeners are kept so that unbind can detach them.
     */
    private View view2131296647;
    private View view2131296295;

    @UiThread
    public AccreditFragment_ViewBinding(final AccreditFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or
        // has a different type.
        target.linear_accredit_add = Utils.findRequiredViewAsType(source, R.id.linear_accredit_add, "field 'linear_accredit_add'", LinearLayout.class);
        target.iv_share_qr_code = Utils.findRequiredViewAsType(source, R.id.iv_accredit_share_qr_code, "field 'iv_share_qr_code'", ImageView.class);
        // The share text view is both a field and a click target, so it is found once, cast for
        // the field, and reused for the listener.
        view = Utils.findRequiredView(source, R.id.tv_accredit_share_wechat, "field 'tv_share_wechat' and method 'onClick'");
        target.tv_share_wechat = Utils.castView(view, R.id.tv_accredit_share_wechat, "field 'tv_share_wechat'", TextView.class);
        view2131296647 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.fl_accredit_details = Utils.findRequiredViewAsType(source, R.id.fl_accredit_details, "field 'fl_accredit_details'", FrameLayout.class);
        target.tv_recording_time = Utils.findRequiredViewAsType(source, R.id.tv_accredit_recording_time, "field 'tv_recording_time'", TextView.class);
        // The delete button has no field and is looked up only to receive the listener.
        view = Utils.findRequiredView(source, R.id.bt_accredit_delete, "method 'onClick'");
        view2131296295 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccreditFragment target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linear_accredit_add = null;
        target.iv_share_qr_code = null;
        target.tv_share_wechat = null;
        target.fl_accredit_details = null;
        target.tv_recording_time = null;

        // Removing the listeners stops these views from holding references back to the fragment.
        view2131296647.setOnClickListener(null);
        view2131296647 = null;
        view2131296295.setOnClickListener(null);
        view2131296295 = null;
    }
}
