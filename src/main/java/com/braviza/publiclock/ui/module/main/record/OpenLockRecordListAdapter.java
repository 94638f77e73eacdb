/*
 * Shows unlock records in a RecyclerView as day groups: each group is one header row followed by
 * its record rows, with an optional loading row at the very end. Records arrive as a map from day
 * head to records, which sortMap copies into a TreeMap ordered latest first. Every position lookup
 * then walks that map in order, counting one header plus the list size per group. The first page
 * replaces the map, later pages are merged into it, and setLoading toggles the trailing row.
 * Record rows turn state and unlock type codes into localized text and a color.
 */
package com.braviza.publiclock.ui.module.main.record;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.record.OpenLockInfo;
import com.braviza.publiclock.entity.record.OpenLockInfoHead;
import com.braviza.publiclock.utils.DateUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OpenLockRecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getViewType; TYPE_LOADING is used only for the extra last row
     * while isLoading is true.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_LOADING = 2;
    private Context context;
    /**
     * When true, getItemCount adds one row after all groups for the loading footer.
     */
    private boolean isLoading;

    /**
     * Day head to records; sortMap replaces it with a comparator-ordered TreeMap, and its
     * iteration order defines every row position.
     */
    private Map<OpenLockInfoHead, List<OpenLockInfo>> mapRecord = new TreeMap<>();

    OpenLockRecordListAdapter(Context context) {
        this.context = context;
    }

    boolean isLoading() {
        return isLoading;
    }

    void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // Full refresh because the item count changes by one when the footer is added or removed.
        notifyDataSetChanged();
    }

    void setOpenLockRecordList(Map<OpenLockInfoHead, List<OpenLockInfo>> mapRecord) {
        this.mapRecord = mapRecord;
        Logger.d(mapRecord);
        // Rebuilds the field as a new sorted TreeMap, so the adapter no longer holds the caller's
        // map object, though the record lists inside are shared.
        sortMap();
        notifyDataSetChanged();
    }

    /**
     * add more record list
     *
     * @param mapRecord 历史分页数据
     */
    void addOpenLockRecordList(Map<OpenLockInfoHead, List<OpenLockInfo>> mapRecord) {
        for (Map.Entry<OpenLockInfoHead, List<OpenLockInfo>> entry : mapRecord.entrySet()) {
            List<OpenLockInfo> list = new ArrayList<>();
            // containsKey goes through the TreeMap comparator, so a head comparing equal to an
            // existing one joins that group instead of adding a new header.
            if (this.mapRecord.containsKey(entry.getKey())) {
                list = this.mapRecord.get(entry.getKey());
                if (list == null) {
                    list = new ArrayList<>();
                }
            }
            // New page records go after those already in the group; an existing list is modified
            // in place.
            list.addAll(entry.getValue());
            this.mapRecord.put(entry.getKey(), list);
        }
        // Keeps mapRecord a TreeMap ordered by MyComparator after new heads are added.
        sortMap();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates by view type; any type other than header or content gets the loading layout.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_open_lock_record_list_head, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_open_lock_record_list_details, parent, false);
            return new ContentHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading, parent, false);
        return new LoadingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof HeadHolder) {
            HeadHolder headHolder = (HeadHolder) holder;
            // Null unless the position is exactly a group's first row; the date text is then left
            // unchanged.
            OpenLockInfoHead head = getHead(i);
            if (head != null) {
                String date = head.getData();
                headHolder.tv_date.setText(date);
            }
        } else if (holder instanceof ContentHolder) {
            ContentHolder contentHolder = (ContentHolder) holder;
            // The divider is hidden under the last record of a group; with groups of 2 and 3
            // records, positions 2 and 6 hide it.
            if (isLastInGroup(i)) {
                contentHolder.view_line.setVisibility(View.GONE);
            } else {
                contentHolder.view_line.setVisibility(View.VISIBLE);
            }
            OpenLockInfo openLockInfo = getItemContent(i);
            // Returns without touching the text views when the position maps to no record.
            if (openLockInfo == null) {
                return;
            }
            String time = openLockInfo.getUnlockTime();
            // Unlock time is expected as date and time separated by a space; the part after the
            // first space is shown, while the date part labels the group header.
            String timeShow = time.split(" ")[1];
            contentHolder.tv_time.setText(timeShow);

            String content = null;

            String lockName = openLockInfo.getLockName();
            String userName = "[" + openLockInfo.getUserName() + "]";
            // A user name equal to the literal USER001 is shown as the admin role string instead
            // of in brackets.
            if ("USER001".equals(openLockInfo.getUserName())) {
                userName = context.getString(R.string.role_admin);
            }
            String unlockType;
            String record = context.getString(R.string.unlock_record_content);
            int state = openLockInfo.getState();
            // state picks the message: 0 a normal unlock, 1 the hold-unlock texts, 2 the password
            // error text, 3 the door lock text and 4 the temporary password text; states 0 and 4
            // use the gray color, states 1 to 3 the red one.
            switch (state) {
                case 0:
                    // Unlock type codes match those the model sends as a filter: 0 Bluetooth, 1
                    // password, 2 fingerprint, 3 card. Bluetooth leaves the user name empty, and
                    // an unknown code formats a null method.
                    switch (openLockInfo.getUnlockType()) {
                        case "0":
                            unlockType = context.getString(R.string.unlock_bluetooth);
                            userName = "";
                            break;
                        case "1":
                            unlockType = context.getString(R.string.unlock_password);
                            break;
                        case "2":
                            unlockType = context.getString(R.string.unlock_fingerprint);
                            break;
                        case "3":
                            unlockType = context.getString(R.string.unlock_card);
                            break;
                        default:
                            unlockType = null;
                            break;
                    }
                    // The unlock_record_content pattern receives lock name, user name and method
                    // in that order.
                    content = String.format(record, lockName, userName, unlockType);
                    contentHolder.tv_content.setTextColor(context.getResources().getColor(R.color.color_666666));
                    break;
                case 1:
                    // Only type "1" picks the password text; every other code falls to the
                    // fingerprint text.
                    unlockType = openLockInfo.getUnlockType().equals("1") ? context.getString(R.string.hold_unlock_password) :
                            context.getString(R.string.hold_unlock_fingerprint);
                    content = String.format(record, lockName, userName, unlockType);
                    contentHolder.tv_content.setTextColor(context.getResources().getColor(R.color.color_F2515D));
                    break;
                case 2:
                    content = lockName + " " + context.getString(R.string.lock_password_error);
                    contentHolder.tv_content.setTextColor(context.getResources().getColor(R.color.color_F2515D));
                    break;
                case 3:
                    content = lockName + context.getString(R.string.door_lock);
                    contentHolder.tv_content.setTextColor(context.getResources().getColor(R.color.color_F2515D));
                    break;
                case 4:
                    content = lockName + context.getString(R.string.temporary_password_open_record);
                    contentHolder.tv_content.setTextColor(context.getResources().getColor(R.color.color_666666));
                    break;
                // Any other state leaves content null, so the text view is cleared.
                default:
                    break;
            }
            contentHolder.tv_content.setText(content);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        // Headers plus records, plus one while loading; groups of 2 and 3 records give 7 rows, or
        // 8 with the footer.
        return isLoading ?
                getHeadCount() + getContentCount() + 1 : getHeadCount() + getContentCount();
    }

    /**
     * get view type by position
     *
     * @param position position
     * @return TYPE_HEADER、TYPE_CONTENT、TYPE_LOADING
     */
    private int getViewType(int position) {
        // The footer check comes first because the last position lies past every group and would
        // otherwise count as content.
        if (isLoading) {
            if (position == this.getItemCount() - 1) {
                return TYPE_LOADING;
            }
        }
        int count = 0;
        // Each group starts at count and spans size + 1 rows. With groups of 2 and 3, position 3
        // matches the second group's start and is a header; position 5 passes both groups (count
        // 0, 3, 7) and falls through as content.
        for (Map.Entry<OpenLockInfoHead, List<OpenLockInfo>> entry : mapRecord.entrySet()) {
            if (count == position) {
                return TYPE_HEADER;
            } else if (count > position) {
                break;
            }
            count += entry.getValue().size() + 1;
        }
        return TYPE_CONTENT;
    }

    /**
     * get head by position
     *
     * @param position position
     * @return head
     */
    @Nullable
    private OpenLockInfoHead getHead(int position) {
        // Walks the same group offsets as getViewType and returns the head only for a group's
        // first row.
        int count = 0;
        for (Map.Entry<OpenLockInfoHead, List<OpenLockInfo>> entry : mapRecord.entrySet()) {
            if (count == position) {
                return entry.getKey();
            }
            count += entry.getValue().size() + 1;
        }
        return null;
    }

    /**
     * get item content by position
     *
     * @param position position
     * @return content
     */
    @Nullable
    private OpenLockInfo getItemContent(int position) {
        int count = 0;
        for (Map.Entry<OpenLockInfoHead, List<OpenLockInfo>> entry : mapRecord.entrySet()) {
            List<OpenLockInfo> list = entry.getValue();
            // A record row lies after the group's header and before the next header; with groups
            // of 2 and 3, position 5 falls in the second group (count 3) and maps to index 5 - 3 -
            // 1 = 1.
            if (position > count && position < list.size() + count + 1) {
                return list.get(position - count - 1);
            }
            count += list.size() + 1;
        }
        return null;
    }

    /**
     * position--is to tail by diff position
     *
     * @param position
     * @return
     */
    private boolean isLastInGroup(int position) {
        int count = 0;
        for (Map.Entry<OpenLockInfoHead, List<OpenLockInfo>> entry : mapRecord.entrySet()) {
            List<OpenLockInfo> list = entry.getValue();
            if (position > count && position < list.size() + count + 1) {
                // True for the group's final row at count + size, e.g. position 6 for a second
                // group of 3 starting at 3.
                return position == count + list.size();
            }
            count += list.size() + 1;
        }
        return false;
    }

    /**
     * position--is to tail by diff position
     *
     * @param position
     * @return
     */
    private boolean isListToLastOne(int position) {
        int count = 0;
        for (Map.Entry<OpenLockInfoHead, List<OpenLockInfo>> entry : mapRecord.entrySet()) {
            List<OpenLockInfo> list = entry.getValue();
            if (position > count && position < list.size() + count + 1) {
                return position == count + list.size();
            }
            count += list.size() + 1;
        }
        return false;
    }

    /**
     * get head count
     *
     * @return count
     */
    private int getHeadCount() {
        // One header per map key.
        return mapRecord.keySet().size();
    }

    /**
     * get content count
     *
     * @return count
     */
    private int getContentCount() {
        int count = 0;
        // Sums record lists only; headers and the loading footer are added in getItemCount.
        for (List<OpenLockInfo> openLockInfoList : mapRecord.values()) {
            count += openLockInfoList.size();
        }
        return count;
    }

    class HeadHolder extends RecyclerView.ViewHolder {

        TextView tv_date;

        HeadHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_item_open_lock_record_date);
        }
    }

    class ContentHolder extends RecyclerView.ViewHolder {

        TextView tv_time;
        TextView tv_content;
        View view_line;

        ContentHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_item_open_lock_record_time);
            tv_content = itemView.findViewById(R.id.tv_item_open_lock_record_content);
            view_line = itemView.findViewById(R.id.view_open_lock_record_line);
        }
    }

    class LoadingHolder extends RecyclerView.ViewHolder {

        LoadingHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * sort map
     */
    private void sortMap() {
        // Group order in all position lookups follows MyComparator, latest head time first.
        Map<OpenLockInfoHead, List<OpenLockInfo>> map = new TreeMap<>(new MyComparator());
        map.putAll(mapRecord);
        mapRecord = map;
    }

    /**
     * sort
     */
    class MyComparator implements Comparator<OpenLockInfoHead> {
        @Override
        public int compare(OpenLockInfoHead head1, OpenLockInfoHead head2) {
            Long stamp1 = DateUtils.dateToStamp(head1.getTime(), "yyyy-MM-dd HH:mm");
            Long stamp2 = DateUtils.dateToStamp(head2.getTime(), "yyyy-MM-dd HH:mm");
            // Heads of the same day are equal, so a day split across two pages stays one head.
            if (head1.equals(head2)) {
                return 0;
            }
            // Arguments are reversed for descending order: a head with a later time sorts before
            // an earlier one.
            return stamp2.compareTo(stamp1);
        }
    }
}
