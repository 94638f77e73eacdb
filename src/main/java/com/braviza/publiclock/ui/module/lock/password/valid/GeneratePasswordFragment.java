/*
 * A full-screen dialog where the user picks a start date and time on five wheels and a length of
 * one hour or ten minutes, then asks the presenter for a temporary password. The lock id and the
 * list of already used time ranges come from the arguments in onAttach. onActivityCreated runs
 * initUI and then initData, which fills the wheels and creates the presenter. On OK, onClick
 * rejects past times and ranges that are already in the list. When the presenter calls
 * onTemporaryPassword, the same range string is rebuilt from the wheels and sent to the target
 * fragment as a TemporaryPasswordInfo.
 */
package com.braviza.publiclock.ui.module.lock.password.valid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.ui.base.BaseActivity;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.DateUtils;
import com.braviza.publiclock.utils.Utils;
import com.braviza.publiclock.view.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 生成临时密码
 */

public class GeneratePasswordFragment extends DialogFragment implements WheelPicker.OnItemSelectedListener,
        GeneratePasswordContract.IGeneratePasswordView {

    private static final String TAG = GeneratePasswordFragment.class.getSimpleName();

    @BindView(R.id.wp_generate_password_year)
    WheelPicker wp_year;

    @BindView(R.id.wp_generate_password_month)
    WheelPicker wp_month;

    @BindView(R.id.wp_generate_password_day)
    WheelPicker wp_day;

    @BindView(R.id.wp_generate_password_hour)
    WheelPicker wp_hour;

    @BindView(R.id.wp_generate_password_minute)
    WheelPicker wp_minute;

    /**
     * The two boxes act as an either-or choice; onClick keeps at most one of them checked.
     */
    @BindView(R.id.cb_generate_password_one_hour)
    CheckBox cb_one_hour;

    @BindView(R.id.cb_generate_password_ten_minute)
    CheckBox cb_ten_minute;

    /**
     * Holds the "password already exists" hint so onDismiss can close it together with this
     * dialog.
     */
    private Dialog dialog;

    private String lockId;
    //已存在的密码时段
    private List<String> listDate;

    private GeneratePasswordPresenter generatePasswordPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.v(TAG + "---onAttach");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, lockId and listDate both stay null.
            lockId = bundle.getString("lock_id");
            listDate = bundle.getStringArrayList("list_date");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(TAG + "---onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.v(TAG + "---onCreateView");
        View view = inflater.inflate(R.layout.fragment_generate_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.v(TAG + "---onActivityCreated");
        initUI();
        initData();
    }

    private void initUI() {
        // Makes the dialog window fill the screen with a transparent background and the
        // bottom-to-top animation style.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.windowAnimations = R.style.BottomToTopDialog;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        //设置提示框点空白处是否消失
        getDialog().setCanceledOnTouchOutside(false);
        // The month and year wheels rebuild the day list, because the day count depends on both.
        wp_month.setOnItemSelectedListener(this);
        wp_year.setOnItemSelectedListener(this);
    }

    private void initData() {
        // Sets each wheel to the current date and time. Month, day and hour labels are a number
        // followed by a unit string, and are read back later by removing that unit and parsing the
        // rest.
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);
        List<Integer> yearList = new ArrayList<>();
        // Only the current year and the next one can be chosen.
        yearList.add(currentYear);
        yearList.add(currentYear + 1);
        wp_year.setData(yearList);
        wp_year.setSelectedItemPosition(0, false);
        List<String> monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + getString(R.string.month));
        }
        wp_month.setData(monthList);
        // Months are listed as 1 to 12, so position currentMonth - 1 is the current month.
        wp_month.setSelectedItemPosition(currentMonth - 1, false);
        List<String> dayList = new ArrayList<>();
        // The day list fits the current year and month; onItemSelected rebuilds it when either one
        // changes.
        int day = DateUtils.getMonthToDayNumber(currentYear, currentMonth);
        for (int i = 1; i <= day; i++) {
            dayList.add(i + getString(R.string.day));
        }
        wp_day.setData(dayList);
        wp_day.setSelectedItemPosition(currentDay - 1, false);
        List<String> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Hours are zero-padded, for example "07"; Integer.parseInt accepts the leading zero.
            if (i < 10) {
                hourList.add("0" + i + getString(R.string.hour));
            } else {
                hourList.add(i + getString(R.string.hour));
            }
        }
        wp_hour.setData(hourList);
        wp_hour.setSelectedItemPosition(currentHour, false);
        List<String> minuteList = new ArrayList<>();
        // Six minute labels: "00", "10", and so on up to "50". The current minute rounds down to
        // its ten, for example 37 → position 3, which is "30".
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                minuteList.add("00" + getString(R.string.minute));
            } else {
                minuteList.add((i * 10) + getString(R.string.minute));
            }
        }
        wp_minute.setData(minuteList);
        wp_minute.setSelectedItemPosition(currentMinute / 10, false);
        // The presenter is created only once, with the lockId read in onAttach.
        if (generatePasswordPresenter == null) {
            generatePasswordPresenter = new GeneratePasswordPresenter(this, lockId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.v(TAG + "----onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.v(TAG + "---onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.v(TAG + "---onHiddenChanged");
    }

    @OnClick({R.id.bt_generation_password_ok, R.id.bt_generation_password_cancel, R.id.cb_generate_password_one_hour,
            R.id.cb_generate_password_ten_minute})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_generation_password_ok:
                // The year wheel holds Integers; the other wheels hold labels that are parsed back
                // to numbers.
                int year = (int) wp_year.getData().get(wp_year.getCurrentItemPosition());
                int month = Integer.parseInt(((String) wp_month.getData().get(wp_month.getCurrentItemPosition())).
                        replace(getString(R.string.month), ""));
                int day = Integer.parseInt(((String) wp_day.getData().get(wp_day.getCurrentItemPosition())).
                        replace(getString(R.string.day), ""));
                int hour = Integer.parseInt(((String) wp_hour.getData().get(wp_hour.getCurrentItemPosition())).
                        replace(getString(R.string.hour), ""));
                int minute = Integer.parseInt(((String) wp_minute.getData().get(wp_minute.getCurrentItemPosition())).
                        replace(getString(R.string.minute), ""));
                //校验所选时间是否合法
                if (isLessCurrentTime(year, month, day, hour, minute)) {
                    showShortToast(R.string.toast_select_time_less_current_time);
                } else {
                    // One-hour mode always starts on the hour, so the range ends one hour later,
                    // e.g. hour 8 gives the suffix "09:00". If that range is already taken there
                    // is no break, so control goes on to the ten-minute check.
                    if (cb_one_hour.isChecked()) {
                        String date = DateUtils.getAppointDate(year, month, day, hour, 0, "yyyy-MM-dd HH:mm-");
                        if (hour + 1 < 10) {
                            date = date + "0" + (hour + 1) + ":00";
                        } else {
                            date = date + (hour + 1) + ":00";
                        }
                        if (!listDate.contains(date)) {
                            generatePasswordPresenter.generateHourPassword(year, month, day, hour);
                            // Leaving the switch here skips the hint dialog below.
                            break;
                        }
                    }
                    // Ten-minute end time: a start of 9:50 ends at "10:00", and a start of 14:20
                    // ends at "14:30". Minutes are multiples of ten, so minute + 10 needs no
                    // padding.
                    if (cb_ten_minute.isChecked()) {
                        String date = DateUtils.getAppointDate(year, month, day, hour, minute, "yyyy-MM-dd HH:mm-");
                        if (minute + 10 == 60) {
                            if (hour + 1 < 10) {
                                date = date + "0" + (hour + 1) + ":00";
                            } else {
                                date = date + (hour + 1) + ":00";
                            }
                        } else {
                            if (hour < 10) {
                                date = date + "0" + hour + ":" + (minute + 10);
                            } else {
                                date = date + hour + ":" + (minute + 10);
                            }
                        }
                        if (!listDate.contains(date)) {
                            generatePasswordPresenter.generateMinutePassword(year, month, day, hour, minute);
                            break;
                        }
                    }
                    // Reached only when no request was sent: the checked mode's range is already
                    // in listDate, or neither box is checked.
                    Context context = getContext();
                    if (context != null) {
                        dialog = HintDialog.showCozyHintDialog(context, getString(R.string.dialog_current_time_exists_password), null);
                    }
                }
                break;
            case R.id.bt_generation_password_cancel:
                dismiss();
                break;
            case R.id.cb_generate_password_one_hour:
                // Tapping a box always leaves it checked, so the pair can't be cleared by tapping.
                // The minute wheel is hidden because hour mode ignores the minute.
                cb_one_hour.setChecked(true);
                if (cb_ten_minute.isChecked()) {
                    cb_ten_minute.setChecked(false);
                }
                wp_minute.setVisibility(View.GONE);
                break;
            case R.id.cb_generate_password_ten_minute:
                cb_ten_minute.setChecked(true);
                if (cb_one_hour.isChecked()) {
                    cb_one_hour.setChecked(false);
                }
                // Shows the minute wheel again, because ten-minute mode uses the selected minute.
                wp_minute.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Compares the chosen start with the current time field by field and returns at the first
     * field that differs. Example at 14:37 in ten-minute mode: the current minute rounds down to
     * 30, so 14:30 is accepted and 14:20 is rejected. In one-hour mode any start in the current
     * hour is accepted.
     */
    private boolean isLessCurrentTime(int year, int month, int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);
        if (year < currentYear) {
            return true;
        } else if (year == currentYear) {
            if (month < currentMonth) {
                return true;
            } else if (month == currentMonth) {
                if (day < currentDay) {
                    return true;
                } else if (day == currentDay) {
                    if (hour < currentHour) {
                        return true;
                    } else if (hour == currentHour) {
                        if (cb_one_hour.isChecked()) {
                            return false;
                        } else {
                            return minute < (currentMinute / 10) * 10;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checked boxes get white text and unchecked ones get color_text. This also fires for the
     * setChecked calls in onClick, so the colors follow the either-or rule.
     */
    @OnCheckedChanged({R.id.cb_generate_password_one_hour, R.id.cb_generate_password_ten_minute})
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cb_generate_password_one_hour:
                if (isChecked) {
                    cb_one_hour.setTextColor(Color.WHITE);
                } else {
                    cb_one_hour.setTextColor(getResources().getColor(R.color.color_text));
                }
                break;
            case R.id.cb_generate_password_ten_minute:
                if (isChecked) {
                    cb_ten_minute.setTextColor(Color.WHITE);
                } else {
                    cb_ten_minute.setTextColor(getResources().getColor(R.color.color_text));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Uses the selected year and month so the day count fits both, whichever wheel moved.
        int year = (int) wp_year.getData().get(wp_year.getCurrentItemPosition());
        // The day label currently shown, used to select the same day again after the list is
        // rebuilt.
        String day = (String) wp_day.getData().get(wp_day.getCurrentItemPosition());
        int month = Integer.parseInt(((String) wp_month.getData().get(wp_month.getCurrentItemPosition())).replace(getString(R.string.month), ""));
        List<String> dayList = new ArrayList<>();
        int dayNumber = DateUtils.getMonthToDayNumber(year, month);
        for (int i = 1; i <= dayNumber; i++) {
            dayList.add(i + getString(R.string.day));
        }
        wp_day.setData(dayList);
        // If the old day is not in the new list, for example day 31 after moving to a shorter
        // month, the last day of the new month is selected.
        int dayIndex = dayList.indexOf(day);
        if (dayIndex == -1) {
            wp_day.setSelectedItemPosition(dayList.size() - 1, false);
        } else {
            wp_day.setSelectedItemPosition(dayIndex, false);
        }
    }

    @Override
    public void onTemporaryPassword(String password) {
        // Reads the wheels again to rebuild the same range string that onClick checked. This is
        // only right if the wheels have not moved since the request.
        int year = (int) wp_year.getData().get(wp_year.getCurrentItemPosition());
        int month = Integer.parseInt(((String) wp_month.getData().get(wp_month.getCurrentItemPosition())).
                replace(getString(R.string.month), ""));
        int day = Integer.parseInt(((String) wp_day.getData().get(wp_day.getCurrentItemPosition())).
                replace(getString(R.string.day), ""));
        int hour = Integer.parseInt(((String) wp_hour.getData().get(wp_hour.getCurrentItemPosition())).
                replace(getString(R.string.hour), ""));
        int minute = Integer.parseInt(((String) wp_minute.getData().get(wp_minute.getCurrentItemPosition())).
                replace(getString(R.string.minute), ""));
        String date = "";
        if (cb_one_hour.isChecked()) {
            date = DateUtils.getAppointDate(year, month, day, hour, 0, "yyyy-MM-dd HH:mm-");
            if (hour + 1 < 10) {
                date = date + "0" + (hour + 1) + ":00";
            } else {
                date = date + (hour + 1) + ":00";
            }
        }
        // If both boxes were checked, the ten-minute range would replace the one-hour range.
        if (cb_ten_minute.isChecked()) {
            date = DateUtils.getAppointDate(year, month, day, hour, minute, "yyyy-MM-dd HH:mm-");
            if (minute + 10 == 60) {
                if (hour + 1 < 10) {
                    date = date + "0" + (hour + 1) + ":00";
                } else {
                    date = date + (hour + 1) + ":00";
                }
            } else {
                if (hour < 10) {
                    date = date + "0" + hour + ":" + (minute + 10);
                } else {
                    date = date + hour + ":" + (minute + 10);
                }
            }
        }
        TemporaryPasswordInfo temporaryPasswordInfo = new TemporaryPasswordInfo();
        temporaryPasswordInfo.setPassword(password);
        temporaryPasswordInfo.setValidTime(date);
        temporaryPasswordInfo.setState(1);
        Intent intent = new Intent();
        intent.putExtra("temporary_password", temporaryPasswordInfo);
        // The result goes to the target fragment's onActivityResult with its request code and
        // RESULT_OK. Without a target, the dialog just closes.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        dismiss();
    }

    @Override
    public void generatePasswordFail() {
        // Only shows a toast; the dialog stays open so the user can try again.
        PublicLockApplication.getAppInstance().getToastHelper().showShortToast(R.string.toast_generate_password_fail);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.v(TAG + "---onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.v(TAG + "---onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.v(TAG + "---onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.v(TAG + "---onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.v(TAG + "---onDetach");
    }

    @Override
    public void showLoading(String tips) {
        // The loading calls go to the host activity, which must be a BaseActivity, and only while
        // it is not finishing.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.showLoading(tips);
        }
    }

    @Override
    public void showLoading(@StringRes int resId) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.showLoading(getString(resId));
        }
    }

    @Override
    public void dismissLoading() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.dismissLoading();
        }
    }

    @Override
    public void showShortToast(String message) {
        PublicLockApplication.getAppInstance().getToastHelper().showShortToast(message);
    }

    @Override
    public void showShortToast(@StringRes int resId) {
        PublicLockApplication.getAppInstance().getToastHelper().showShortToast(resId);
    }

    @Override
    public void showLongToast(String message) {
        PublicLockApplication.getAppInstance().getToastHelper().showLongToast(message);
    }

    @Override
    public void showLongToast(@StringRes int resId) {
        PublicLockApplication.getAppInstance().getToastHelper().showLongToast(resId);
    }

    /**
     * Without a live host, falls back to dismissLoading.
     */
    @Override
    public void onApiRequestSuccess() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.onApiRequestSuccess();
        } else {
            dismissLoading();
        }
    }

    /**
     * Without a live host, the error text comes from Utils.getErrorValue and is shown as a toast
     * only if showToast is true.
     */
    @Override
    public void onApiRequestFail(int errorId, boolean showToast) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.onApiRequestFail(errorId, showToast);
        } else {
            if (showToast) {
                String message = Utils.getErrorValue(errorId);
                PublicLockApplication.getAppInstance().getToastHelper().showShortToast(message);
            }
            dismissLoading();
        }
    }

    /**
     * Closes any open hint dialog along with this one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
