/*
 * Binds the list fragment's rv_urgent field to its RecyclerView in the inflated layout and clears
 * it again on unbind.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.urgent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class UrgentContactFragment_ViewBinding implements Unbinder {
    private UrgentContactFragment target;

    @UiThread
    public UrgentContactFragment_ViewBinding(UrgentContactFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the layout lacks rv_urgent or it is
        // not a RecyclerView.
        target.rv_urgent = Utils.findRequiredViewAsType(source, R.id.rv_urgent, "field 'rv_urgent'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UrgentContactFragment target = this.target;
        // A second unbind throws, because target is nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_urgent = null;
    }
}
