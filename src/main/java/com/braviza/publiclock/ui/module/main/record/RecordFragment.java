/*
 * Shows the lock-opening record list with swipe-to-refresh, paging on scroll, and a drop-down
 * filter bar whose options are a date calendar, a device list, a member list and an unlock-style
 * list. User choices arrive through the head, calendar and list-click callbacks. Each stores the
 * filter as a type code plus a string value and asks OpenLockRecordPresenter for a first page. The
 * presenter answers through the view-interface methods that fill, append or empty the record
 * adapter. The filter fields are shared state: the scroll listener reuses them to fetch further
 * pages, and the list callbacks use them to re-highlight the current choice.
 */
package com.braviza.publiclock.ui.module.main.record;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.record.OpenLockInfo;
import com.braviza.publiclock.entity.record.OpenLockInfoHead;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.utils.DateUtils;
import com.braviza.publiclock.view.CustomCalendar;
import com.braviza.publiclock.view.DropDownMenu;
import com.braviza.publiclock.view.OpenLockRecordHead;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RecordFragment extends BaseImmersiveFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        OpenLockRecordHead.OnSelectHeadListener,
        CustomCalendar.OnSelectDateListener,
        BaseQuickAdapter.OnItemClickListener,
        OpenLockRecordContract.IOpenLockRecordView {

    @BindView(R.id.menu_open_lock_record)
    DropDownMenu menu_open_lock_record;
    private RecyclerView rv_record_head, rv_record;
    private CustomCalendar customCalendar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OpenLockRecordHead openLockRecordHead;
    private RecordHeadListAdapter recordHeadListAdapter;
    private OpenLockRecordListAdapter openLockRecordListAdapter;
    private OpenLockRecordPresenter openLockRecordPresenter;
    //选择的条件 0 默认 1 日期 2 设备 3 开门人名称 4 开门类型
    private int selectConditionType = 0;
    /**
     * Text sent with selectConditionType to the presenter: a yyyy-MM-dd date, a lock name, a
     * member label or an unlock style. Null or empty means unfiltered paging.
     */
    private String selectConditionValue = null;
    /**
     * The selected device, member and unlock style are kept so each list can re-highlight the
     * choice when it is reopened. onItemClick clears all three before setting one.
     */
    private LockInfo selectLockInfo = null;
    private LockMember selectLockMember = null;
    private String selectUnlockStyle = null;
    private MainActivity mainActivity;
    /**
     * Unlock style strings, typed as Object so the list can be handed straight to the shared head
     * adapter.
     */
    private List<Object> unlockStyleList;

    public RecordFragment() {
        // Clicking the menu shadow resets the head selection to 0. The lambda reads
        // openLockRecordHead at click time, so it works even though that field is only set in
        // initUI.
        shadowListener = v -> openLockRecordHead.setSelectHeadType(0);
        onScrollListener = new RecyclerView.OnScrollListener() {

            private int firstItem;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int lastPosition = 0, totalCount = 0;
                // Paging is checked only once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager != null) {
                        lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    }
                    if (layoutManager != null) {
                        totalCount = layoutManager.getItemCount();
                    }
                    // Loads the next page only when the last item is fully visible and the adapter
                    // flag set by setLoadMore is true. With 10 items, a fully visible position 9
                    // fires the request and position 8 does not. Because lastPosition must be
                    // above 0, a list whose last fully visible item is position 0 never pages.
                    if (lastPosition > 0 &&
                            totalCount > 0 &&
                            lastPosition == totalCount - 1 && openLockRecordListAdapter.isLoading()) {
                        // After onRefresh the value is null, so paging continues unfiltered.
                        // Otherwise the stored type and value keep the next page on the same
                        // filter.
                        if (TextUtils.isEmpty(selectConditionValue)) {
                            openLockRecordPresenter.getMoreOpenLockRecordList();
                        } else {
                            openLockRecordPresenter.getMoreOpenLockRecordList(selectConditionType, selectConditionValue);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取屏幕上第一行数据的position
                firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
            }
        };
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return RecordFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_record, container, false);
    }

    @Override
    protected void initUI() {
        mainActivity = (MainActivity) getActivity();
        if (!isHidden()) {
            setToolbar();
        }
        openLockRecordHead = new OpenLockRecordHead(getContext());
        // requireNonNull throws if the fragment has no context, so this must run while the
        // fragment is attached.
        swipeRefreshLayout = new SwipeRefreshLayout(Objects.requireNonNull(getContext()));
        rv_record = new RecyclerView(Objects.requireNonNull(getContext()));
        rv_record_head = new RecyclerView(Objects.requireNonNull(getContext()));
        customCalendar = new CustomCalendar(getContext());
        customCalendar.setArrowIcon(R.drawable.ic_left_arrow_nor, R.drawable.ic_left_arrow_hl_pre,
                R.drawable.ic_right_arrow_nor, R.drawable.ic_right_arrow_hl_pre);
        customCalendar.setLine(getResources().getColor(R.color.color_F4F7F8), getResources().getDimension(R.dimen.dp_2));
        customCalendar.setMinDate(2019, 1);
        float cancelHeight = getResources().getDimension(R.dimen.dp_40);
        // Gives the drop-down menu the head bar, the refresh layout and rv_record as its content,
        // together with the 40dp cancel height and the shadow click listener.
        menu_open_lock_record.initDropDownMenu(openLockRecordHead, cancelHeight, swipeRefreshLayout, rv_record, shadowListener);
        // One head adapter and rv_record_head serve the device, member and unlock-style filters.
        // Their data is swapped by setLockList, setAllMemberList and onSelectHead case 4.
        recordHeadListAdapter = new RecordHeadListAdapter(R.layout.item_record_head_name_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_record_head.setLayoutManager(layoutManager);
        rv_record_head.setAdapter(recordHeadListAdapter);
        rv_record_head.setBackgroundColor(Color.WHITE);
        LinearLayoutManager recordLayoutManager = new LinearLayoutManager(getActivity());
        recordLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_record.setLayoutManager(recordLayoutManager);
        openLockRecordListAdapter = new OpenLockRecordListAdapter(getContext());
        rv_record.setAdapter(openLockRecordListAdapter);
        // Pull distance, in pixels, before a refresh starts.
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        swipeRefreshLayout.setOnRefreshListener(this);
        openLockRecordHead.setOnSelectHeadListener(this);
        customCalendar.setOnSelectDateListener(this);
        recordHeadListAdapter.setOnItemClickListener(this);
        rv_record.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void initData() {
        // The listeners registered in initUI call this presenter, which is only created here, so
        // it must exist before the user touches the list or the head bar.
        openLockRecordPresenter = new OpenLockRecordPresenter(this);
        unlockStyleList = new ArrayList<>();
        unlockStyleList.addAll(Arrays.asList(getResources().getStringArray(R.array.UnlockStyle)));
        // The first load is unfiltered, matching the default condition type 0.
        openLockRecordPresenter.getOpenLockRecordList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolbar();
        }
    }

    /**
     * Does nothing when the activity reference is null or the activity is finishing. It is called
     * from initUI and onHiddenChanged, so the toolbar is set whenever this fragment becomes
     * visible.
     */
    private void setToolbar() {
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.setToolbarTitle(R.string.unlock_record);
            mainActivity.setToolbarLeftIcon(0);
            mainActivity.setToolbarRightIcon(0);
            mainActivity.initToolbar();
            mainActivity.setStatusBarColor(true);
            mainActivity.setBackground(Color.WHITE);
        }
    }

    //设置设备列表
    @Override
    public void setLockList(List<LockInfo> lockInfoList) {
        // Copies the locks into a List<Object> for the shared adapter and clears the highlight. It
        // restores the highlight only when the active filter is a device that is still in the new
        // list, found by equals.
        recordHeadListAdapter.setNewData(new ArrayList<>(lockInfoList));
        recordHeadListAdapter.setSelectPosition(-1);
        if (selectConditionType == 2 && selectLockInfo != null && lockInfoList.contains(selectLockInfo)) {
            int position = lockInfoList.indexOf(selectLockInfo);
            recordHeadListAdapter.setSelectPosition(position);
        }
    }

    //设置所有人员列表
    @Override
    public void setAllMemberList(List<LockMember> lockMemberList) {
        recordHeadListAdapter.setNewData(new ArrayList<>(lockMemberList));
        recordHeadListAdapter.setSelectPosition(-1);
        // Membership is checked by equals, but the highlighted row is the last one whose user
        // label matches. For example, labels [A, B, A] with A selected highlight position 2.
        if (selectConditionType == 3 && selectLockMember != null && lockMemberList.contains(selectLockMember)) {
            int position = -1;
            for (int i = 0; i < lockMemberList.size(); i++) {
                if (lockMemberList.get(i).getUserLabel().equals(selectLockMember.getUserLabel())) {
                    position = i;
                }
            }
            recordHeadListAdapter.setSelectPosition(position);
        }
    }

    @Override
    public void showOpenLockRecordList(Map<OpenLockInfoHead, List<OpenLockInfo>> map) {
        // A null or empty result empties the list and shows the empty placeholder instead of
        // leaving old records on screen.
        if (map != null && !map.isEmpty()) {
            menu_open_lock_record.hideNullContent();
            openLockRecordListAdapter.setOpenLockRecordList(map);
        } else {
            openLockRecordListAdapter.setOpenLockRecordList(new HashMap<>());
            menu_open_lock_record.showNullContent();
        }
        // Stops the pull-to-refresh spinner once a first page arrives.
        if (isRefreshing()) {
            closeRefresh();
        }
        addCustomCalendarLabelDate(map);
    }

    @Override
    public void addOpenLockRecordList(Map<OpenLockInfoHead, List<OpenLockInfo>> map) {
        // Appends a further page; a null or empty page changes nothing in the list.
        if (map != null && !map.isEmpty()) {
            openLockRecordListAdapter.addOpenLockRecordList(map);
        }
        addCustomCalendarLabelDate(map);
    }

    /**
     * Marks on the calendar each day that has at least one record whose state is not 0. The unlock
     * time is parsed as yyyy-MM-dd HH:mm and reformatted, so 2019-03-07 14:05 becomes 20190307. It
     * is called for first and appended pages alike, so labels build up as pages load.
     */
    private void addCustomCalendarLabelDate(Map<OpenLockInfoHead, List<OpenLockInfo>> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        for (Map.Entry<OpenLockInfoHead, List<OpenLockInfo>> entry : map.entrySet()) {
            List<OpenLockInfo> openLockInfoList = entry.getValue();
            for (OpenLockInfo openLockInfo : openLockInfoList) {
                if (openLockInfo.getState() == 0) {
                    continue;
                }
                String dateTime = openLockInfo.getUnlockTime();
                String date = DateUtils.stampToString(DateUtils.dateToStamp(dateTime, "yyyy-MM-dd HH:mm"), "yyyyMMdd");
                customCalendar.addLabelDate(date);
            }
        }
    }

    @Override
    public void onApiRequestFail(int code, boolean showToast) {
        super.onApiRequestFail(code, showToast);
        // Stops the spinner on failure too; otherwise it would keep spinning after a failed
        // refresh.
        if (isRefreshing()) {
            closeRefresh();
        }
    }

    @Override
    public void setLoadMore(boolean loadMore) {
        // This flag gates the scroll listener's next-page request.
        openLockRecordListAdapter.setLoading(loadMore);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item's class tells which filter list is showing, because one adapter holds devices,
        // members or unlock styles. The earlier selection objects are cleared first so only the
        // new one remains.
        recordHeadListAdapter.setSelectPosition(position);
        selectLockInfo = null;
        selectLockMember = null;
        selectUnlockStyle = null;
        Object object = recordHeadListAdapter.getItem(position);
        if (object instanceof String) {
            selectConditionValue = (String) object;
            selectUnlockStyle = (String) object;
            selectConditionType = 4;//开门类型
        } else if (object instanceof LockInfo) {
            selectConditionValue = ((LockInfo) object).getLockName();
            selectLockInfo = (LockInfo) object;
            selectConditionType = 2;//设备
        } else if (object instanceof LockMember) {
            selectConditionValue = ((LockMember) object).getUserLabel();
            selectLockMember = (LockMember) object;
            selectConditionType = 3;//人员
        }
        menu_open_lock_record.hideMenu();
        openLockRecordHead.setCheckBoxText(selectConditionType, selectConditionValue);
        // Requests a first page for the new filter. Later pages come from the scroll listener with
        // the same type and value.
        openLockRecordPresenter.getOpenLockRecordList(selectConditionType, selectConditionValue);
    }

    @Override
    public void onSelectHead(int pos) {
        // Position 0 closes the menu and 1 shows the calendar. Positions 2 and 3 show the shared
        // list and load devices or members through the presenter, which later calls setLockList or
        // setAllMemberList. Position 4 fills the list at once from unlockStyleList.
        switch (pos) {
            case 0:
                menu_open_lock_record.hideMenu();
                break;
            case 1:
                menu_open_lock_record.showMenu(customCalendar);
                break;
            case 2:
                menu_open_lock_record.showMenu(rv_record_head);
                openLockRecordPresenter.refreshLockList();
                break;
            case 3:
                menu_open_lock_record.showMenu(rv_record_head);
                openLockRecordPresenter.getAllMemberList();
                break;
            case 4:
                menu_open_lock_record.showMenu(rv_record_head);
                recordHeadListAdapter.setNewData(unlockStyleList);
                recordHeadListAdapter.setSelectPosition(-1);
                if (selectConditionType == 4 && selectUnlockStyle != null) {
                    // indexOf gives -1 if the style is missing, which leaves no row highlighted.
                    int position = unlockStyleList.indexOf(selectUnlockStyle);
                    recordHeadListAdapter.setSelectPosition(position);
                }
                break;
        }
    }

    @Override
    public void onSelectDate(int year, int month, int day) {
        Logger.d(year + "-" + month + "-" + day);
        // Builds a zero-padded yyyy-MM-dd value. For example, 2019, 3, 7 gives 2019-03-07 and
        // 2019, 11, 25 gives 2019-11-25.
        selectConditionValue = year + "-";
        if (month < 10) {
            selectConditionValue += "0" + month;
        } else {
            selectConditionValue += month;
        }
        if (day < 10) {
            selectConditionValue += "-0" + day;
        } else {
            selectConditionValue += "-" + day;
        }
        menu_open_lock_record.hideMenu();
        selectConditionType = 1;//日期
        openLockRecordHead.setCheckBoxText(selectConditionType, selectConditionValue);
        openLockRecordPresenter.getOpenLockRecordList(selectConditionType, selectConditionValue);
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    public void closeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops any filter and reloads the unfiltered first page.
        // showOpenLockRecordList or onApiRequestFail then stops the spinner.
        openLockRecordHead.setCheckBoxText(0, null);
        selectConditionType = 0;
        selectConditionValue = null;
        openLockRecordPresenter.getOpenLockRecordList();
    }

    private View.OnClickListener shadowListener;

    private RecyclerView.OnScrollListener onScrollListener;

}
