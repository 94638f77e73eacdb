/*
 * Connects the fragment's swipe layout and recycler view to views in the inflated layout,
 * following the ButterKnife pattern. The constructor finds each view by id and assigns it to the
 * fragment's field. unbind clears the fields and can succeed only once.
 */
package com.braviza.publiclock.ui.module.main.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class LockListFragment_ViewBinding implements Unbinder {
    private LockListFragment target;

    @UiThread
    public LockListFragment_ViewBinding(LockListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type.
        target.srl_lock_list = Utils.findRequiredViewAsType(source, R.id.srl_lock_list, "field 'srl_lock_list'", SwipeRefreshLayout.class);
        target.rv_lock_list = Utils.findRequiredViewAsType(source, R.id.rv_lock_list, "field 'rv_lock_list'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockListFragment target = this.target;
        // A second call to unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srl_lock_list = null;
        target.rv_lock_list = null;
    }
}
