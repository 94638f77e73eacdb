/*
 * Fills each row of the lock-type list by writing the LockModel's getModel() text into the row's
 * name view; the row layout comes from the constructor's resource id.
 */
package com.braviza.publiclock.ui.module.lock.add;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockModel;

public class SelectLockTypeAdapter extends BaseQuickAdapter<LockModel, BaseViewHolder> {

    SelectLockTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LockModel item) {
        helper.setText(R.id.tv_add_lock_select_type_name, item.getModel());
    }
}
