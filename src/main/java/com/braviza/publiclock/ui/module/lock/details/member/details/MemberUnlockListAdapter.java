/*
 * Binds one row per unlock method of a member. Fingerprint, password, card and accredit items
 * share one Object list, and for each of the first three the adapter reads a label and a state.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.AccreditInfo;
import com.braviza.publiclock.entity.device.CardInfo;
import com.braviza.publiclock.entity.device.FingerprintInfo;
import com.braviza.publiclock.entity.device.PasswordInfo;

public class MemberUnlockListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    MemberUnlockListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // These defaults apply when the item is none of the four handled types: an empty name and
        // state 1, which shows the arrow and hides the state text.
        String name = "";
        int state = 1;
        if (item instanceof FingerprintInfo) {
            FingerprintInfo fingerprintInfo = (FingerprintInfo) item;
            name = fingerprintInfo.getFingerprintLabels();
            state = fingerprintInfo.getFingerprintState();
        } else if (item instanceof PasswordInfo) {
            PasswordInfo passwordInfo = (PasswordInfo) item;
            name = passwordInfo.getPasswordLabel();
            state = passwordInfo.getPasswordState();
        } else if (item instanceof CardInfo) {
            CardInfo cardInfo = (CardInfo) item;
            name = cardInfo.getCardLabel();
            state = cardInfo.getCardState();
        } else if (item instanceof AccreditInfo) {
            // Accredit rows show a fixed label, the arrow and no state, and return before the
            // state switch.
            helper.setText(R.id.tv_item_member_unlock_list_name, R.string.accredit);
            helper.setGone(R.id.iv_item_member_unlock_list_arrow, true);
            helper.setGone(R.id.tv_item_member_unlock_list_state, false);
            return;
        }
        helper.setText(R.id.tv_item_member_unlock_list_name, name);
        // setGone(id, true) shows the view and false hides it. State 0 and state 2 hide the arrow
        // and show the state text, with the invalid or the delete string respectively. State 1
        // shows only the arrow. Any other state leaves both views as they were last set.
        switch (state) {
            case 0:
                helper.setGone(R.id.iv_item_member_unlock_list_arrow, false);
                helper.setGone(R.id.tv_item_member_unlock_list_state, true);
                helper.setText(R.id.tv_item_member_unlock_list_state, R.string.user_state_invalid);
                break;
            case 1:
                helper.setGone(R.id.iv_item_member_unlock_list_arrow, true);
                helper.setGone(R.id.tv_item_member_unlock_list_state, false);
                break;
            case 2:
                helper.setGone(R.id.iv_item_member_unlock_list_arrow, false);
                helper.setGone(R.id.tv_item_member_unlock_list_state, true);
                helper.setText(R.id.tv_item_member_unlock_list_state, R.string.user_state_delete);
                break;
        }
    }
}
