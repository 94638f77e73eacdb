/*
 * Butter Knife binding for BaseImmersiveActivity. The constructor looks up each toolbar view in
 * the source view, casts it into the activity's field, and gives the five tappable views
 * debouncing listeners that all call onClickToolbar. It keeps its own references to those five
 * views because unbind must clear their listeners after the activity's fields are already nulled.
 * unbind may run only once.
 */
package com.braviza.publiclock.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class BaseImmersiveActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value means the bindings were cleared.
     */
    private BaseImmersiveActivity target;

    /**
     * Kept separately from the target's fields so unbind can still reach these views to detach
     * listeners.
     */
    private View flToolbarLeftView;
    private View ivToolbarLeftView;
    private View flToolbarRightView;
    private View ivToolbarRightView;
    private View tvToolbarRightView;

    @UiThread
    public BaseImmersiveActivity_ViewBinding(BaseImmersiveActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseImmersiveActivity_ViewBinding(final BaseImmersiveActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_base, "field 'toolbar'", Toolbar.class);
        target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
        View fl_toolbar_left = Utils.findRequiredView(source, R.id.fl_toolbar_left, "field 'fl_toolbar_left' and method 'onClickToolbar'");
        target.fl_toolbar_left = Utils.castView(fl_toolbar_left, R.id.fl_toolbar_left, "field 'fl_toolbar_left'", FrameLayout.class);
        flToolbarLeftView = fl_toolbar_left;
        // DebouncingOnClickListener suppresses repeat clicks in quick succession, so a double tap
        // calls onClickToolbar once.
        fl_toolbar_left.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickToolbar(p0);
            }
        });
        View iv_toolbar_left = Utils.findRequiredView(source, R.id.iv_toolbar_left, "field 'iv_toolbar_left' and method 'onClickToolbar'");
        target.iv_toolbar_left = Utils.castView(iv_toolbar_left, R.id.iv_toolbar_left, "field 'iv_toolbar_left'", ImageView.class);
        ivToolbarLeftView = iv_toolbar_left;
        iv_toolbar_left.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickToolbar(p0);
            }
        });
        View fl_toolbar_right = Utils.findRequiredView(source, R.id.fl_toolbar_right, "field 'fl_toolbar_right' and method 'onClickToolbar'");
        target.fl_toolbar_right = Utils.castView(fl_toolbar_right, R.id.fl_toolbar_right, "field 'fl_toolbar_right'", FrameLayout.class);
        flToolbarRightView = fl_toolbar_right;
        fl_toolbar_right.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickToolbar(p0);
            }
        });
        View iv_toolbar_right = Utils.findRequiredView(source, R.id.iv_toolbar_right, "field 'iv_toolbar_right' and method 'onClickToolbar'");
        target.iv_toolbar_right = Utils.castView(iv_toolbar_right, R.id.iv_toolbar_right, "field 'iv_toolbar_right'", ImageView.class);
        ivToolbarRightView = iv_toolbar_right;
        iv_toolbar_right.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickToolbar(p0);
            }
        });
        View tv_toolbar_right = Utils.findRequiredView(source, R.id.tv_toolbar_right, "field 'tv_toolbar_right' and method 'onClickToolbar'");
        target.tv_toolbar_right = Utils.castView(tv_toolbar_right, R.id.tv_toolbar_right, "field 'tv_toolbar_right'", TextView.class);
        tvToolbarRightView = tv_toolbar_right;
        tv_toolbar_right.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickToolbar(p0);
            }
        });
    }

    /**
     * target is nulled first, so a second call hits the null check and throws. Then the fields and
     * the five listeners are cleared, so the views no longer reference the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        BaseImmersiveActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tv_toolbar_title = null;
        target.fl_toolbar_left = null;
        target.iv_toolbar_left = null;
        target.fl_toolbar_right = null;
        target.iv_toolbar_right = null;
        target.tv_toolbar_right = null;

        flToolbarLeftView.setOnClickListener(null);
        flToolbarLeftView = null;
        ivToolbarLeftView.setOnClickListener(null);
        ivToolbarLeftView = null;
        flToolbarRightView.setOnClickListener(null);
        flToolbarRightView = null;
        ivToolbarRightView.setOnClickListener(null);
        ivToolbarRightView = null;
        tvToolbarRightView.setOnClickListener(null);
        tvToolbarRightView = null;
    }
}
