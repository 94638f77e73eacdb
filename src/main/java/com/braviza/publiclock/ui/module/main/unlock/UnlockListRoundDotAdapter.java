/*
 * Draws one page-indicator dot per item, using the selected image for the item equal to the
 * selected position and the unselected image for the rest.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;

public class UnlockListRoundDotAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
	
	/**
	 * Starts at 0, so the first dot is highlighted until a page is selected.
	 */
	private int selectRoundPosition;
	
	UnlockListRoundDotAdapter(int layoutResId) {
		super(layoutResId);
	}
	
	@Override
	protected void convert(BaseViewHolder helper, Integer item) {
		// Items are page indices, so a dot is selected when its index equals the stored position.
		if (selectRoundPosition == item) {
			helper.setImageResource(R.id.iv_item_main_round_dot, R.drawable.img_main_round_dot_select);
		} else {
			helper.setImageResource(R.id.iv_item_main_round_dot, R.drawable.img_main_round_dot_unselect);
		}
	}
	
	void setSelectRoundPosition(int selectRoundPosition) {
		this.selectRoundPosition = selectRoundPosition;
		// Redraws every dot, because both the old and the new highlight change.
		notifyDataSetChanged();
	}
}
