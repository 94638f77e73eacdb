/*
 * Shows cycle labels as checkbox rows and tracks which positions are selected. convert ticks a row
 * when its adapter position is in listSelectCycle. setSelectCycle toggles a position but only
 * changes the list, so a row's checkbox shows the new state the next time it is bound.
 */
package com.braviza.publiclock.ui.module.lock.details.member.add;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCycleListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Holds the selected positions in the order they were picked. There are no duplicates, because
     * a position that is already present gets removed instead of added.
     */
    private List<Integer> listSelectCycle = new ArrayList<>();

    public SelectCycleListAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.cb_item_dialog_select_cycle, item);
        helper.setChecked(R.id.cb_item_dialog_select_cycle, listSelectCycle.contains(helper.getAdapterPosition()));
    }


    /**
     * 选择周期
     *
     * @param position
     */
    public void setSelectCycle(int position) {
        int index = listSelectCycle.indexOf(position);
        if (index == -1) {
            listSelectCycle.add(position);
        } else {
            // This is remove(int), so it removes by index. That is why indexOf is looked up first.
            // Example: toggling 2, 5, 2 leaves [5].
            listSelectCycle.remove(index);
        }
    }

    /**
     * Returns the live list, so any change the caller makes also changes which rows appear
     * checked.
     */
    public List<Integer> getListSelectCycle() {
        return listSelectCycle;
    }
}
