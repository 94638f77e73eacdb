/*
 * Renders one row of the country-code list, where each item is either a letter header or a
 * selectable country. An item whose name and code are both empty is a header: its country frame is
 * hidden and its initial shown. Any other item shows the frame and hides the initial.
 */
package com.braviza.publiclock.ui.module.login;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.CountryCode;

public class CountryCodeAdapter extends BaseQuickAdapter<CountryCode, BaseViewHolder> {

    CountryCodeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryCode item) {
        String name = item.getName();
        String code = item.getCode();

        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(code)) {
            helper.setGone(R.id.fl_item_country_code, false);
            helper.setGone(R.id.tv_item_country_code_initial, true);
        } else {
            helper.setGone(R.id.fl_item_country_code, true);
            helper.setGone(R.id.tv_item_country_code_initial, false);
        }

        helper.setText(R.id.tv_item_country_code_name, name);
        helper.setText(R.id.tv_item_country_code_code, code);
        helper.setText(R.id.tv_item_country_code_initial, item.getInitial());

        // Only the frame reports child clicks, and the frame is gone on header rows, so only real
        // countries reach the click listener.
        helper.addOnClickListener(R.id.fl_item_country_code);
    }
}
