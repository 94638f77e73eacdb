/*
 * Connects UpdateFirmwareFragment's annotated fields to the views of its layout and its update
 * button to onFirmwareClick, and undoes both in unbind. Each lookup fails with an exception naming
 * the field when the layout lacks the id or the view has another type.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.firmware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.FirmwareDownloadSeekbar;

public class UpdateFirmwareFragment_ViewBinding implements Unbinder {
	private UpdateFirmwareFragment target;
	
	/**
	 * Kept so unbind can still detach the click listener after the fragment's field has been
	 * cleared.
	 */
	private View btnUpdateFirmwareView;
	
	@UiThread
	public UpdateFirmwareFragment_ViewBinding(final UpdateFirmwareFragment target, View view) {
		this.target = target;
		
		View buttonView;
		target.tv_current_firmware_version = Utils.findRequiredViewAsType(view, R.id.tv_current_firmware_version, "field 'tv_current_firmware_version'", TextView.class);
		target.tv_newest_firmware_version = Utils.findRequiredViewAsType(view, R.id.tv_newest_firmware_version, "field 'tv_newest_firmware_version'", TextView.class);
		target.tv_update_firmware_content = Utils.findRequiredViewAsType(view, R.id.tv_update_firmware_content, "field 'tv_update_firmware_content'", TextView.class);
		target.fl_newest_firmware = Utils.findRequiredViewAsType(view, R.id.fl_newest_firmware, "field 'fl_newest_firmware'", FrameLayout.class);
		buttonView = Utils.findRequiredView(view, R.id.btn_update_firmware, "field 'btn_update_firmware' and method 'onFirmwareClick'");
		target.btn_update_firmware = Utils.castView(buttonView, R.id.btn_update_firmware, "field 'btn_update_firmware'", Button.class);
		btnUpdateFirmwareView = buttonView;
		// The debouncing listener drops clicks arriving in quick succession until the first has
		// been handled, so a double tap starts one update.
		buttonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onFirmwareClick(v);
			}
		});
		target.fds_update_firmware = Utils.findRequiredViewAsType(view, R.id.fds_update_firmware, "field 'fds_update_firmware'", FirmwareDownloadSeekbar.class);
	}
	
	@Override
	@CallSuper
	public void unbind() {
		UpdateFirmwareFragment target = this.target;
		// A second unbind throws, since the first one clears the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.tv_current_firmware_version = null;
		target.tv_newest_firmware_version = null;
		target.tv_update_firmware_content = null;
		target.fl_newest_firmware = null;
		target.btn_update_firmware = null;
		target.fds_update_firmware = null;
		
		btnUpdateFirmwareView.setOnClickListener(null);
		btnUpdateFirmwareView = null;
	}
}
