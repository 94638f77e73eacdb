/*
 * Lists scanned Bluetooth devices as name plus address, and marks at most one row, chosen by
 * position, as connecting with a progress bar and a different text colour.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;

public class BluetoothAddLockAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {
    /**
     * -1 means no row is selected; each row's adapter position is compared with it on bind.
     */
    private int selectPosition = -1;
    private Context context;

    BluetoothAddLockAdapter(int layoutResId) {
        super(layoutResId);
        context = PublicLockApplication.getAppInstance().getApplicationContext();
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        helper.setText(R.id.tv_item_add_lock_bluetooth_device_name, item.getName() + " " + item.getAddress());
        int textColor;
        if(selectPosition == helper.getAdapterPosition()){
            // setGone with true makes the progress bar visible on the selected row, while every
            // other row hides it.
            helper.setGone(R.id.pb_item_add_lock_bluetooth_device_connecting, true);
            textColor = context.getResources().getColor(R.color.color_text);
        }else {
            helper.setGone(R.id.pb_item_add_lock_bluetooth_device_connecting, false);
            textColor = context.getResources().getColor(R.color.color_333333);
        }
        helper.setTextColor(R.id.tv_item_add_lock_bluetooth_device_name, textColor);
    }

    void setSelectItem(int selectPosition){
        this.selectPosition = selectPosition;
        // Rebinds every row so the previously selected one also loses its spinner and colour.
        notifyDataSetChanged();
    }
}
