/*
 * Binds LockMember rows in the lock's member list. Each row shows the member's label, and for user
 * types 2 and 3 a validity text: "expired" once the stop day has passed, otherwise the date range.
 * Type 3 also lists the weekday names parsed from the member's comma-separated cycle. The user
 * state decides whether the row shows its arrow or a state label.
 */
package com.braviza.publiclock.ui.module.lock.details;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.DateUtils;

public class LockMemberListAdapter extends BaseQuickAdapter<LockMember, BaseViewHolder> {

    private Context context;

    LockMemberListAdapter(int layoutId) {
        super(layoutId);
        // Uses the application context, so strings can be resolved without a reference to an
        // activity.
        context = PublicLockApplication.getAppInstance().getApplicationContext();
    }

    @Override
    protected void convert(BaseViewHolder helper, LockMember item) {
        helper.setText(R.id.tv_item_lock_member_list_name, item.getUserLabel());
        String validTerm = "";
        // Only types 2 and 3 get a validity text; any other type shows an empty string.
        switch (item.getUserType()) {
            case 2:
            case 3:
                long currentTimeStamp = DateUtils.getCurrentTimeStamp();
                // Appending 23:59:59 makes the member count as valid through the whole stop day,
                // so a stop date D expires only after the last second of D.
                long stopTimeStamp = DateUtils.getStringTimeToTimeStamp(item.getStopTime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
                if (currentTimeStamp > stopTimeStamp) {
                    validTerm = context.getString(R.string.expired);
                } else {
                    // Dashes in both dates become dots and the two dates are joined with "-", e.g.
                    // yyyy-MM-dd start and stop become "yyyy.MM.dd-yyyy.MM.dd".
                    validTerm = String.format("%s-%s", item.getStartTime().replace("-", "."), item.getStopTime().replace("-", "."));
                    if (item.getUserType() == 3) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // The cycle is a comma-separated list of day numbers, 1 to 6 for Monday to
                        // Saturday and 7 for Sunday; other numbers add nothing, and a non-numeric
                        // entry makes parseInt throw.
                        String[] cycles = item.getCycle().split(",");
                        for (String cycle : cycles) {
                            int i = Integer.parseInt(cycle);
                            if (i == 7) {
                                stringBuilder.append(" ").append(context.getString(R.string.sunday));
                            } else if (i == 1) {
                                stringBuilder.append(" ").append(context.getString(R.string.monday));
                            } else if (i == 2) {
                                stringBuilder.append(" ").append(context.getString(R.string.tuesday));
                            } else if (i == 3) {
                                stringBuilder.append(" ").append(context.getString(R.string.wednesday));
                            } else if (i == 4) {
                                stringBuilder.append(" ").append(context.getString(R.string.thursday));
                            } else if (i == 5) {
                                stringBuilder.append(" ").append(context.getString(R.string.friday));
                            } else if (i == 6) {
                                stringBuilder.append(" ").append(context.getString(R.string.saturday));
                            }
                        }
                        // Each day name is added with a leading space, and trim drops the first
                        // one. For example "1,3,7" becomes "(Monday Wednesday Sunday)" in the
                        // localized day names.
                        validTerm += "(" + stringBuilder.toString().trim() + ")";
                    }
                }
                break;
            default:
                break;
        }
        helper.setText(R.id.tv_item_lock_member_list_valid_term, validTerm);
        // setGone(id, true) makes the view visible and false hides it. States 0 and 2 hide the
        // arrow and show a state label; state 1 shows the arrow and hides the label. Other values
        // leave both views as they are.
        switch (item.getUserState()) {
            case 0:
                helper.setGone(R.id.iv_item_lock_member_list_arrow, false);
                helper.setGone(R.id.tv_item_lock_member_list_state, true);
                helper.setText(R.id.tv_item_lock_member_list_state, R.string.user_state_invalid);
                break;
            case 1:
                helper.setGone(R.id.iv_item_lock_member_list_arrow, true);
                helper.setGone(R.id.tv_item_lock_member_list_state, false);
                break;
            case 2:
                helper.setGone(R.id.iv_item_lock_member_list_arrow, false);
                helper.setGone(R.id.tv_item_lock_member_list_state, true);
                helper.setText(R.id.tv_item_lock_member_list_state, R.string.user_state_delete);
                break;
            default:
                break;
        }
    }

}
