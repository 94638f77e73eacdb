/*
 * Binds each TemporaryPasswordInfo to a list row. The stored password is decrypted with AESUtils
 * for display, and the valid time is formatted into a localized template. The state picks the
 * styling: state 0 rows are greyed and show the expired image, while any other state gets the
 * normal colours with that image hidden.
 */
package com.braviza.publiclock.ui.module.lock.password;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.AESUtils;

public class TemporaryPasswordAdapter extends BaseQuickAdapter<TemporaryPasswordInfo, BaseViewHolder> {

    /**
     * Taken from the application so strings and colours can be resolved without holding an
     * activity.
     */
    private Context context = PublicLockApplication.getAppInstance().getApplicationContext();

    public TemporaryPasswordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TemporaryPasswordInfo item) {
        // Passwords arrive encrypted, so each row shows the decrypted text.
        helper.setText(R.id.tv_item_temporary_password_content, AESUtils.decryptString(item.getPassword()));
        helper.setText(R.id.tv_item_temporary_password_valid_time, String.format(context.getString(R.string.temporary_password_valid_time), item.getValidTime()));
        // 0 expired, 1 not expired
        if (item.getState() == 0) {
            // In an expired row all three labels share one grey, and the expired image is made
            // visible.
            int colorInvalid = context.getResources().getColor(R.color.color_C4C4C4);
            helper.setTextColor(R.id.tv_item_temporary_password_frequency, colorInvalid);
            helper.setTextColor(R.id.tv_item_temporary_password_content, colorInvalid);
            helper.setTextColor(R.id.tv_item_temporary_password_valid_time, colorInvalid);
            helper.setGone(R.id.iv_item_temporary_password_expired, true);
        } else {
            // Any state other than 0 lands here, not only 1. Both branches set every colour and
            // the image visibility because rows are recycled and would otherwise keep a previous
            // item's grey or badge.
            int colorFrequency = context.getResources().getColor(R.color.color_666666);
            int colorContent = context.getResources().getColor(R.color.color_text);
            helper.setTextColor(R.id.tv_item_temporary_password_frequency, colorFrequency);
            helper.setTextColor(R.id.tv_item_temporary_password_content, colorContent);
            helper.setTextColor(R.id.tv_item_temporary_password_valid_time, colorFrequency);
            helper.setGone(R.id.iv_item_temporary_password_expired, false);
        }
    }
}
