/*
 * Shows emergency contacts as rows with each UrgentInfo's label name and phone number.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.UrgentInfo;

public class EmergencyContactListAdapter extends BaseQuickAdapter<UrgentInfo, BaseViewHolder> {

  /**
   * Starts with no data, so items have to be supplied later through the base adapter.
   */
  public EmergencyContactListAdapter(int layoutResId) {
    super(layoutResId);
  }

  @Override
  protected void convert(BaseViewHolder helper, UrgentInfo item) {
    helper.setText(R.id.tv_item_emergency_contact_name, item.getLabelName());
    helper.setText(R.id.tv_item_emergency_contact_phone, item.getPhone());
  }
}
