/*
 * Renders the record screen's filter options as single text rows: strings as themselves, LockInfo
 * by lock name and LockMember by user label. The row at selectPosition is drawn in the highlight
 * colour and the rest in grey.
 */
package com.braviza.publiclock.ui.module.main.record;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;

public class RecordHeadListAdapter extends BaseQuickAdapter<Object,BaseViewHolder> {

    /**
     * A value of -1 means no row is highlighted. This is also the result when a lookup by indexOf
     * fails.
     */
    private int selectPosition = -1;
    private Context context;

    RecordHeadListAdapter(int layoutId) {
        super(layoutId);
        // Uses the application context for colours, so the adapter holds no activity.
        context = PublicLockApplication.getAppInstance().getApplicationContext();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        int position = helper.getAdapterPosition();
        if (selectPosition == position) {
            helper.setTextColor(R.id.tv_item_record_head, context.getResources().getColor(R.color.color_text));
        } else {
            helper.setTextColor(R.id.tv_item_record_head, context.getResources().getColor(R.color.color_666666));
        }
        if (item instanceof String) {
            helper.setText(R.id.tv_item_record_head, (String) item);
        } else if (item instanceof LockInfo) {
            helper.setText(R.id.tv_item_record_head, ((LockInfo) item).getLockName());
        } else if (item instanceof LockMember) {
            helper.setText(R.id.tv_item_record_head, ((LockMember) item).getUserLabel());
        }
    }

    void setSelectPosition(int pos) {
        this.selectPosition = pos;
        // Redraws all rows, because both the old and the new highlighted rows change colour.
        notifyDataSetChanged();
    }

}
