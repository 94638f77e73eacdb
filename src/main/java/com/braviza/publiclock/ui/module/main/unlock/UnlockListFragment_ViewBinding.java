/*
 * Wires UnlockListFragment's views and the add-device button to the inflated layout, and clears
 * them again on unbind. The constructor fills the fragment's fields and sets the click listener;
 * unbind undoes both and may run only once.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;

public class UnlockListFragment_ViewBinding implements Unbinder {
	private UnlockListFragment target;
	
	private View addDeviceView;
	
	@UiThread
	public UnlockListFragment_ViewBinding(final UnlockListFragment target, View source) {
		this.target = target;
		
		View view;
		// Each lookup throws if the id is absent from the layout or the view has a different type,
		// so the layout must contain all four views.
		target.fl_main_lock_list = Utils.findRequiredViewAsType(source, R.id.fl_unlock_list, "field 'fl_main_lock_list'", FrameLayout.class);
		target.vp_lock = Utils.findRequiredViewAsType(source, R.id.vp_unlock_list, "field 'vp_lock'", ViewPager.class);
		target.rv_round_dot = Utils.findRequiredViewAsType(source, R.id.rv_unlock_list_round_dot, "field 'rv_round_dot'", RecyclerView.class);
		target.fl_main_null_device = Utils.findRequiredViewAsType(source, R.id.fl_main_null_device, "field 'fl_main_null_device'", FrameLayout.class);
		view = Utils.findRequiredView(source, R.id.bt_main_add_device, "method 'onClick'");
		addDeviceView = view;
		// The debouncing listener drops rapid repeat taps, so onClick runs once per burst.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick();
			}
		});
	}
	
	@CallSuper
	@Override
	public void unbind() {
		UnlockListFragment target = this.target;
		// Clearing target first makes a second unbind throw instead of running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.fl_main_lock_list = null;
		target.vp_lock = null;
		target.rv_round_dot = null;
		target.fl_main_null_device = null;
		
		// Removing the listener stops the button from holding a reference to the fragment after
		// unbinding.
		addDeviceView.setOnClickListener(null);
		addDeviceView = null;
	}
}
