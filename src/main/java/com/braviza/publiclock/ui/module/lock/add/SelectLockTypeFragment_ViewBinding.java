/*
 * Connects SelectLockTypeFragment's rv_select_type field to its view. The constructor finds the
 * required RecyclerView by id in the source view and casts it, failing if the view is absent, and
 * unbind clears the field. A second unbind throws IllegalStateException because the first one
 * nulls the target.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class SelectLockTypeFragment_ViewBinding implements Unbinder {
    private SelectLockTypeFragment target;

    @UiThread
    public SelectLockTypeFragment_ViewBinding(SelectLockTypeFragment target, View source) {
        this.target = target;

        target.rv_select_type = Utils.findRequiredViewAsType(source, R.id.rv_add_lock_select_type, "field 'rv_select_type'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectLockTypeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_select_type = null;
    }
}
