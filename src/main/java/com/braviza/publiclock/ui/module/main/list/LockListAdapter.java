/*
 * Binds one LockInfo to a row in the lock list. A non-empty battery string shows the battery bar
 * at that level, and an empty one hides the bar. The lock name is always set. The role decides the
 * label, and for "admin" rows the lock state and subscribe state also choose the background and
 * the two status icons.
 */
package com.braviza.publiclock.ui.module.main.list;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.view.LockBatteryPowerSeekBar;

public class LockListAdapter extends BaseQuickAdapter<LockInfo, BaseViewHolder> {
    /**
     * The fragment passes R.layout.item_lock_list, which must contain every view id used in
     * convert.
     */
    LockListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LockInfo item) {
        LockBatteryPowerSeekBar lockBatteryPowerSeekBar = helper.getView(R.id.sb_item_lock_list_battery_power);
        String lockBattery = item.getBattery();
        // TextUtils.isEmpty is true for both null and "", so either one hides the bar.
        if (TextUtils.isEmpty(lockBattery)){
            lockBatteryPowerSeekBar.setVisibility(View.GONE);
        }else {
            lockBatteryPowerSeekBar.setVisibility(View.VISIBLE);
            // The battery must be a decimal integer string. For example "85" gives level 85; any
            // other text makes Integer.parseInt throw NumberFormatException.
            lockBatteryPowerSeekBar.setDefaultValue(R.drawable.bg_seekbar_white, R.drawable.sb_progress_drawable_white, R.drawable.lock_battery_power_right_spot_white,Integer.parseInt(lockBattery));
        }
        helper.setText(R.id.tv_item_lock_list_name, item.getLockName());
        String role=item.getRole();
        // Switching on a null role throws NullPointerException. Rows are reused, so each starts from
        // the layout's look; roles other than "admin" and "user" get no role text.
        helper.setText(R.id.tv_item_lock_list_role, "");
        helper.setBackgroundRes(R.id.fl_item_lock_list, R.drawable.bg_lock_list);
        helper.setGone(R.id.iv_item_lock_list_waiting_delete, false);
        helper.setGone(R.id.iv_item_lock_list_freeze, false);
        switch (role){
            case "admin":
                helper.setText(R.id.tv_item_lock_list_role,R.string.role_admin);
                // The same test decides whether the fragment opens details for an admin row. For
                // example, lock state 2 with subscribe state 1 keeps bg_lock_list, while lock
                // state 1 or subscribe state 2 gives bg_lock_list_nor.
                if ((item.getLockState()==0||item.getLockState()==2)&&item.getSubscribeState()==1) {
                    helper.setBackgroundRes(R.id.fl_item_lock_list, R.drawable.bg_lock_list);
                } else {
                    helper.setBackgroundRes(R.id.fl_item_lock_list, R.drawable.bg_lock_list_nor);
                }
                // In BaseViewHolder the boolean passed to setGone means visible, so this icon
                // shows only when subscribe state is 2.
                helper.setGone(R.id.iv_item_lock_list_waiting_delete, item.getSubscribeState() == 2);
                // The freeze icon shows only for lock state 1 or 3.
                helper.setGone(R.id.iv_item_lock_list_freeze, item.getLockState() == 1 || item.getLockState() == 3);
                break;
            case "user":
                helper.setText(R.id.tv_item_lock_list_role,R.string.role_user);
                break;
            default:
                break;
        }
    }
}
