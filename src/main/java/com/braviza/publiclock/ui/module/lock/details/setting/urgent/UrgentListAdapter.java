/*
 * Renders each UrgentInfo as one item_urgent_list row showing only the contact's label in
 * tv_urgent_title; the phone is not displayed in the list.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.urgent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.UrgentInfo;

public class UrgentListAdapter extends BaseQuickAdapter<UrgentInfo, BaseViewHolder> {
    UrgentListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UrgentInfo item) {
        helper.setText(R.id.tv_urgent_title, item.getLabelName());
    }
}
