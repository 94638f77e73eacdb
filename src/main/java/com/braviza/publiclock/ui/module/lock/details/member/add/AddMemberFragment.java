/*
 * Shows the add-member form for three user types read from the fragment arguments: 1 has no dates,
 * 2 takes a date range, 3 takes a date range plus a weekly cycle. initUI adapts the fields and the
 * host LockDetailsActivity's toolbar to the type. initData takes the lock, the BLE presenter and a
 * new AddMemberPresenter from that activity, and it reads the activity reference that initUI
 * stores. On save the form checks the dates, requires an operating mode and fills one LockMember.
 * It then sends the member through AddMemberPresenter in remote mode, or through the BLE presenter
 * in Bluetooth mode. addMember(userId) uploads the member info, and the success handler leaves the
 * screen, in Bluetooth mode also opening the member's details.
 */
package com.braviza.publiclock.ui.module.lock.details.member.add;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.PopupWindowDialog;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsBlePresenter;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberDetailsFragment;
import com.braviza.publiclock.utils.DateUtils;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.MyEditText;
import com.braviza.publiclock.view.NameEditText;

import java.util.Calendar;

public class AddMemberFragment extends BaseImmersiveFragment implements AddMemberContract.IAddMemberView {

    @BindView(R.id.et_add_member_name)
    NameEditText et_name;
    @BindView(R.id.fl_add_member_permanent)
    FrameLayout fl_permanent;
    @BindView(R.id.linear_add_member_time)
    LinearLayout linear_time;
    @BindView(R.id.et_add_member_start_time)
    MyEditText et_start_time;
    @BindView(R.id.et_add_member_end_time)
    MyEditText et_end_time;
    @BindView(R.id.fl_add_member_loop_time)
    FrameLayout fl_loop_time;
    @BindView(R.id.et_add_member_loop_time)
    MyEditText et_loop_time;
    @BindView(R.id.bt_add_member_keep)
    MyButton bt_keep;

    private PopupWindow popupWindow;
    /**
     * One entry per weekday, index 0 for Sunday through 6 for Saturday. A value of 0 marks the day
     * as selected and 1 as not selected.
     */
    private int[] selectCycle = new int[7];

    /**
     * Stays 0 if no arguments were supplied; 0 matches no case in initUI and is treated like a
     * dated type by checkTime.
     */
    private int userType;

    private LockDetailsActivity lockDetailsActivity;
    private LockDetailsBlePresenter lockDetailsBlePresenter;
    private LockInfo lockInfo;

    /**
     * A single LockMember is filled in and reused on every save of this fragment instance.
     */
    private LockMember lockMember = new LockMember();

    private AddMemberPresenter addMemberPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userType = arguments.getInt("user_type");
        }
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_add_member, container, false);
    }

    @Override
    protected void initUI() {
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        // The member name is limited to 8 characters.
        et_name.setMaxLength(8);
        // The date and cycle fields cannot be typed into; they are filled only by the pickers in
        // onClickSelectTime.
        et_start_time.setEdit(false);
        et_end_time.setEdit(false);
        et_loop_time.setEdit(false);
        // Remains 0 when userType matches none of the cases, and that 0 is passed to
        // setToolbarTitle.
        int titleId = 0;
        //判断用户类型，动态布局
        switch (userType) {
            case 1:
                linear_time.setVisibility(View.GONE);
                // Each type registers with the save button just the fields that its layout keeps
                // visible.
                bt_keep.addEditTextListener(et_name);
                titleId = R.string.add_permanent_member;
                break;
            case 2:
                fl_permanent.setVisibility(View.GONE);
                fl_loop_time.setVisibility(View.GONE);
                bt_keep.addEditTextListener(et_name, et_start_time, et_end_time);
                titleId = R.string.add_limited_member;
                break;
            case 3:
                fl_permanent.setVisibility(View.GONE);
                bt_keep.addEditTextListener(et_name, et_start_time, et_end_time, et_loop_time);
                titleId = R.string.add_loop_member;
                break;
            default:
                break;
        }
        // The toolbar belongs to the host activity, so it is only touched while the activity
        // exists and is not finishing.
        if (lockDetailsActivity != null && !lockDetailsActivity.isFinishing()) {
            lockDetailsActivity.setToolbarTitle(titleId);
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            lockDetailsActivity.setToolbarRightIcon(0);
        }
    }

    @Override
    protected void initData() {
        lockInfo = lockDetailsActivity.lockInfo;
        // Resets every day to 1, so the cycle picker opens with no day selected.
        for (int i = 0; i < selectCycle.length; i++) {
            selectCycle[i] = 1;
        }
        lockMember.setUserType(userType);
        lockDetailsBlePresenter = lockDetailsActivity.lockDetailsBlePresenter;
        addMemberPresenter = new AddMemberPresenter(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The host's toolbar is shared with other fragments, so the title and icons are set again
        // each time this fragment is shown.
        if (!hidden) {
            initUI();
        }
    }

    @OnClick({R.id.et_add_member_start_time, R.id.et_add_member_end_time, R.id.et_add_member_loop_time})
    public void onClickSelectTime(View v) {
        // With an empty field, the picker gets three nulls. Otherwise the content must split on
        // "-" into at least three parts, or the dateParts indexing throws.
        String time, dateParts[] = new String[3];
        switch (v.getId()) {
            case R.id.et_add_member_start_time:
                time = et_start_time.getContent();
                if (!TextUtils.isEmpty(time)) {
                    dateParts = time.split("-");
                }
                // The picker opens on the year, month and day split from the current content, or
                // on nulls when the field is empty.
                popupWindow = PopupWindowDialog.showSelectDateDialog(lockDetailsActivity, v, dateParts[0], dateParts[1], dateParts[2], date -> {
                    et_start_time.setText(date);
                });
                break;
            case R.id.et_add_member_end_time:
                time = et_end_time.getContent();
                if (!TextUtils.isEmpty(time)) {
                    dateParts = time.split("-");
                }
                popupWindow = PopupWindowDialog.showSelectDateDialog(lockDetailsActivity, v, dateParts[0], dateParts[1], dateParts[2], date -> {
                    et_end_time.setText(date);
                });
                break;
            case R.id.et_add_member_loop_time:
                popupWindow = PopupWindowDialog.showSelectCycleDialog(lockDetailsActivity, v, selectCycle, cycle -> {
                    // Keeps the picker's array, so reopening the picker and saving both use the
                    // latest choice.
                    selectCycle = cycle;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < cycle.length; i++) {
                        // Days marked 1 are not selected and are skipped. Sunday, at index 0, is
                        // appended without a leading space, and the other days are prefixed with
                        // one.
                        if (cycle[i] == 1) continue;
                        if (i == 0) {
                            stringBuilder.append(getString(R.string.sunday));
                        } else if (i == 1) {
                            stringBuilder.append(" ").append(getString(R.string.monday));
                        } else if (i == 2) {
                            stringBuilder.append(" ").append(getString(R.string.tuesday));
                        } else if (i == 3) {
                            stringBuilder.append(" ").append(getString(R.string.wednesday));
                        } else if (i == 4) {
                            stringBuilder.append(" ").append(getString(R.string.thursday));
                        } else if (i == 5) {
                            stringBuilder.append(" ").append(getString(R.string.friday));
                        } else if (i == 6) {
                            stringBuilder.append(" ").append(getString(R.string.saturday));
                        }
                    }
                    String s = stringBuilder.toString();
                    // Text longer than 12 characters is cut to its first 12 characters plus "...".
                    if (s.length() > 12) {
                        s = s.substring(0, 12) + "...";
                    }
                    et_loop_time.setText(s);
                });
                break;
            default:
                break;
        }
    }

    /**
     * 保持点击
     */
    @OnClick(R.id.bt_add_member_keep)
    public void onClickKeep() {
        if (!checkTime()) return;
        // With no operating mode chosen, the user is asked to pick one and nothing is saved on
        // this tap.
        if (lockDetailsActivity.operateMode == null) {
            lockDetailsActivity.selectOperatingMode();
            return;
        }
        String userLabel = et_name.getContent();
        String startTime = et_start_time.getContent();
        String stopTime = et_end_time.getContent();
        lockMember.setUserLabel(userLabel);
        // Permanent members (type 1) carry no start or stop time.
        if (userType != 1) {
            lockMember.setStartTime(startTime);
            lockMember.setStopTime(stopTime);
        }
        if (userType == 3) {
            StringBuilder cycleBuilder = new StringBuilder();
            // A leading "1" is followed by the seven flags in reverse order, Saturday first. With
            // only Monday selected, [1,0,1,1,1,1,1] becomes "11111101". The remote branch below
            // replaces this value.
            cycleBuilder.append("1");
            for (int i = selectCycle.length - 1; i >= 0; i--) {
                cycleBuilder.append(selectCycle[i]);
            }
            String cycle = cycleBuilder.toString();
            lockMember.setCycle(cycle);
        }
        Logger.d(lockMember);
        if (LockDetailsActivity.OperateMode.REMOTE.equals(lockDetailsActivity.operateMode)) {
            if (userType == 3) {
                StringBuilder builder = new StringBuilder();
                // Remote mode sends the selected days as a comma list, with Sunday as 7 and the
                // others as their index. Monday and Sunday selected give ",7,1", and substring(1)
                // turns that into "7,1".
                for (int i = 0; i < selectCycle.length; i++) {
                    if (selectCycle[i] == 0) {
                        builder.append(",");
                        if (i == 0) {
                            builder.append(7);
                        } else {
                            builder.append(i);
                        }
                    }
                }
                String cycle = builder.toString();
                cycle = cycle.substring(1);
                lockMember.setCycle(cycle);
            }
            addMemberPresenter.addMember(lockInfo, lockMember);
        }
        if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode)) {
            // When the lock is not connected, only a connection is started and no member is sent
            // on this tap.
            if (lockDetailsBlePresenter.isConnected()) {
                lockDetailsBlePresenter.addMember(lockMember);
            } else {
                lockDetailsActivity.connectLock();
            }
        }

    }

    private boolean checkTime() {
        // Permanent members have no dates, so nothing is checked.
        if (userType == 1) return true;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month. The month and day
        // are not zero-padded when the date string is built.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String startTime = et_start_time.getContent();
        String endTime = et_end_time.getContent();
        String currentTime = year + "-" + month + "-" + day;
        long start = DateUtils.getStringTimeToTimeStamp(startTime, "yyyy-MM-dd");
        long end = DateUtils.getStringTimeToTimeStamp(endTime, "yyyy-MM-dd");
        long current = DateUtils.getStringTimeToTimeStamp(currentTime, "yyyy-MM-dd");
        // The start may be today but not earlier; the end may equal the start but not precede it.
        if (start < current) {
            showLongToast(R.string.toast_start_time_less_current_time);
            return false;
        }
        if (end < start) {
            showLongToast(R.string.toast_end_time_less_start_time);
            return false;
        }
        return true;
    }

    public void addMember(String userId) {
        // Sets the member's user id, rewrites the cycle into the same comma-list form as the
        // remote branch of onClickKeep, then uploads the member info.
        lockMember.setUserId(userId);
        if (userType == 3) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selectCycle.length; i++) {
                if (selectCycle[i] == 0) {
                    builder.append(",");
                    if (i == 0) {
                        builder.append(7);
                    } else {
                        builder.append(i);
                    }
                }
            }
            String cycle = builder.toString();
            cycle = cycle.substring(1);
            lockMember.setCycle(cycle);
        }
        addMemberPresenter.uploadMemberInfo(lockInfo, lockMember);
    }

    @Override
    public void onApiRequestSuccess() {
        super.onApiRequestSuccess();
        // In remote mode a success shows a toast and leaves this screen.
        if (LockDetailsActivity.OperateMode.REMOTE.equals(lockDetailsActivity.operateMode)) {
            showShortToast(R.string.toast_nb_add_member_success);
            onBackPressed();
        }
        if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode)) {
            showShortToast(R.string.toast_bluetooth_add_member_success);
            // After leaving this screen, opens the details of the member just added on top of
            // LockDetailsFragment, but only if that fragment is found by its tag.
            onBackPressed();
            FragmentManager fragmentManager = lockDetailsActivity.getSupportFragmentManager();
            LockDetailsFragment lockDetailsFragment = (LockDetailsFragment) fragmentManager.findFragmentByTag(LockDetailsFragment.class.getSimpleName());
            if (lockDetailsFragment != null) {
                MemberDetailsFragment memberDetailsFragment = new MemberDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("lock_member", lockMember);
                memberDetailsFragment.setArguments(bundle);
                lockDetailsFragment.readyGoAdd(lockDetailsActivity.getFragmentId(), lockDetailsFragment, memberDetailsFragment);
            }
        }
    }

    @Override
    public void onApiRequestFail(int error, boolean isFinish) {
        super.onApiRequestFail(error, isFinish);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses a picker that is still open, so it does not stay on screen after the fragment
        // stops.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
