/*
 * Shows bottom sheets as full-screen PopupWindows over an Activity: a three-wheel year, month and
 * day picker, and a seven-day weekday chooser. Both go through BottomToTopPopupWindowDialog, which
 * inflates the layout into the shared static mPopupWindow, slides it up from the bottom and dims
 * the Activity window until dismissal. Each confirm button turns the selection into a string or an
 * int array, passes it to the caller's listener and dismisses; cancel only dismisses.
 * initWheelPicker fills a wheel with zero-padded numbers and selects the requested item, falling
 * back to the last one.
 */
package com.braviza.publiclock.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.lock.details.member.add.SelectCycleListAdapter;
import com.braviza.publiclock.utils.DateUtils;
import com.braviza.publiclock.view.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * PopupWindow 对话框
 */

public class PopupWindowDialog {

    /**
     * Replaced on each show call; button lambdas read it at click time, so they dismiss the most
     * recently created popup.
     */
    private static PopupWindow mPopupWindow;

    private static View initDialog(Activity context, int resource) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = null;

        if (null != layoutInflater) {
            dialogView = layoutInflater.inflate(resource, null);
        }

        // The popup covers the whole screen and is focusable, so it takes key input and the back
        // key can close it.
        mPopupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);

        return dialogView;
    }

    /**
     * Fills the wheel with firstNum through lastNum inclusive, padding values below 10 with a
     * leading zero and appending unit. For example, 1 to 12 with no unit gives 01 to 12. A null
     * unit is treated as empty, so items never end in the text null.
     */
    private static void initWheelPicker(WheelPicker wheelPicker, int firstNum, int lastNum, String unit, String currentSelectItem) {
        if (unit == null) unit = "";
        List<String> list = new ArrayList<>();

        for (int i = firstNum; i <= lastNum; i++) {
            if (i < 10) {
                list.add("0" + i + unit);
            } else {
                list.add(i + unit);
            }
        }

        wheelPicker.setData(list);

        int index = list.indexOf(currentSelectItem);
        wheelPicker.setSelectedItemPosition(index, false);

        // currentSelectItem must match an item exactly, padding and unit included; "5" is not
        // found among "05", so the last item is selected instead.
        if (index == -1) {
            // 没有找到当前的值，选中最后一个项目
            wheelPicker.setSelectedItemPosition(list.size() - 1, false);
        } else {
            // 将滚轮滚动到当前值位置
            wheelPicker.setSelectedItemPosition(index, false);
        }
    }

    private static View BottomToTopPopupWindowDialog(Activity context, View parent, int resource, OnDismissListener onDismissListener) {
        View dialogView = initDialog(context, resource);

        // 点击空白处是否取消窗口
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置动画
        mPopupWindow.setAnimationStyle(R.style.BottomToTopDialog);
        // 从底部往上弹出
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // Dims the whole Activity window to 70% opacity while the popup is open; the dismiss
        // listener below restores full opacity.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);

        // Runs on every dismissal path (confirm, cancel, back or outside touch), so opacity is
        // always restored before the optional callback.
        mPopupWindow.setOnDismissListener(() -> {
            // PopupWindow消失时，恢复窗口透明度
            WindowManager.LayoutParams lp1 = context.getWindow().getAttributes();
            lp1.alpha = 1.0f;
            context.getWindow().setAttributes(lp1);
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });

        return dialogView;
    }

    /**
     * 显示年月日选择对话框
     * @param context 上下文
     * @param parent 父布局
     * @param year 年
     * @param month 月
     * @param day 日
     * @param onSelectDateListener 选择日期监听器
     * @return PopupWindow
     */
    public static PopupWindow showSelectDateDialog(Activity context, View parent, String year, String month, String day, OnSelectDateListener onSelectDateListener) {
        View dialogView = BottomToTopPopupWindowDialog(context, parent, R.layout.dialog_select_date, null);
        WheelPicker wheelPickerYear = dialogView.findViewById(R.id.wp_select_date_year);
        WheelPicker wheelPickerMonth = dialogView.findViewById(R.id.wp_select_date_month);
        WheelPicker wheelPickerDay = dialogView.findViewById(R.id.wp_select_date_day);
        Button btnCancel = dialogView.findViewById(R.id.bt_select_date_cancel);
        Button btnOk = dialogView.findViewById(R.id.bt_select_date_ok);
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR); // 获取当前年
        int nowMonth = calendar.get(Calendar.MONTH) + 1; // 获取当前月
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH); // 获取当前日

        // Missing values fall back to today, padded to two digits to match the wheel items; month
        // 3 becomes "03".
        if (TextUtils.isEmpty(year)) {
            year = String.valueOf(nowYear);
        }

        if (TextUtils.isEmpty(month)) {
            if (nowMonth < 10) {
                month = "0" + nowMonth;
            } else {
                month = String.valueOf(nowMonth);
            }
        }

        if (TextUtils.isEmpty(day)) {
            if (nowDay < 10) {
                day = "0" + nowDay;
            } else {
                day = String.valueOf(nowDay);
            }
        }

        // The day count of the starting year and month; Integer.parseInt throws
        // NumberFormatException if a passed year or month is not numeric.
        final int[] maxDayNum = {DateUtils.getMonthToDayNumber(Integer.parseInt(year), Integer.parseInt(month))};

        // The year wheel offers only last, current and next year, and a year outside that range
        // selects next year, the last item.
        initWheelPicker(wheelPickerYear, nowYear - 1, nowYear + 1, null, String.valueOf(year));
        // Month and day items carry a unit suffix, so the current values get the same suffix in
        // order to match.
        initWheelPicker(wheelPickerMonth, 1, 12, context.getString(R.string.month), month + context.getString(R.string.month));
        initWheelPicker(wheelPickerDay, 1, maxDayNum[0], context.getString(R.string.day), day + context.getString(R.string.day));

        btnOk.setOnClickListener(view -> {
            String yearItem = (String) wheelPickerYear.getData().get(wheelPickerYear.getCurrentItemPosition());
            String monthItem = (String) wheelPickerMonth.getData().get(wheelPickerMonth.getCurrentItemPosition());
            String dayItem = (String) wheelPickerDay.getData().get(wheelPickerDay.getCurrentItemPosition());
            // The month unit becomes a dash and the day unit is stripped; month item 03 plus unit
            // and day item 07 plus unit give year-03-07.
            String date = yearItem + "-" + monthItem.replace(context.getString(R.string.month), "-") +
                    dayItem.replace(context.getString(R.string.day), "");

            if (onSelectDateListener != null) {
                onSelectDateListener.onSelectDate(date);
            }
            mPopupWindow.dismiss();
        });

        btnCancel.setOnClickListener(view -> mPopupWindow.dismiss());

        // A month change rebuilds the day wheel for the new month length and keeps the chosen day
        // when it still exists; day 31 moving to a 30-day month is not found, so day 30, the last
        // item, is chosen.
        wheelPickerMonth.setOnItemSelectedListener((picker, data, position) -> {
            String yearItem = (String) wheelPickerYear.getData().get(wheelPickerYear.getCurrentItemPosition());
            String monthItem = ((String) data).replace(context.getString(R.string.month), "");
            int maxDay = DateUtils.getMonthToDayNumber(Integer.parseInt(yearItem), Integer.parseInt(monthItem));
            String dayItem = (String) wheelPickerDay.getData().get(wheelPickerDay.getCurrentItemPosition());

            initWheelPicker(wheelPickerDay, 1, maxDay, context.getString(R.string.day), dayItem);
        });

        return mPopupWindow;
    }

    /**
     * 显示选择周期对话框
     * @param context 上下文
     * @param parent 父布局
     * @param listCycle 如果不为空，循环选择相应的 item
     * @param onSelectCycleListener 选择循环监听器
     * @return PopupWindow
     */
    public static PopupWindow showSelectCycleDialog(Activity context, View parent, int[] listCycle, OnSelectCycleListener onSelectCycleListener) {
        View dialogView = BottomToTopPopupWindowDialog(context, parent, R.layout.dialog_select_cycle, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.rv_select_cycle_list);
        Button btnCancel = dialogView.findViewById(R.id.bt_select_cycle_cancel);
        Button btnOk = dialogView.findViewById(R.id.bt_select_cycle_ok);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        List<String> itemListString = new ArrayList<>();
        itemListString.add(context.getString(R.string.sunday));
        itemListString.add(context.getString(R.string.monday));
        itemListString.add(context.getString(R.string.tuesday));
        itemListString.add(context.getString(R.string.wednesday));
        itemListString.add(context.getString(R.string.thursday));
        itemListString.add(context.getString(R.string.friday));
        itemListString.add(context.getString(R.string.saturday));

        SelectCycleListAdapter adapter = new SelectCycleListAdapter(R.layout.item_dialog_select_cycle, itemListString);

        recyclerView.setAdapter(adapter);

        // A 0 in the input marks a selected weekday; index i maps to the list above, 0 for Sunday
        // through 6 for Saturday.
        if (listCycle != null) {
            for (int i = 0; i < listCycle.length; i++) {
                if (listCycle[i] == 0) {
                    // 初始化循环含有的哪些天，对相应的 item 打勾
                    adapter.setSelectCycle(i);
                }
            }
        }

        btnOk.setOnClickListener(view -> {
            // Output uses the same encoding as the input, 0 for a selected day and 1 for an
            // unselected one, over all seven items.
            int[] cycles = new int[7];

            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getListSelectCycle().indexOf(i) == -1) {
                    cycles[i] = 1;
                } else {
                    cycles[i] = 0;
                }
            }
            if (onSelectCycleListener != null) {
                onSelectCycleListener.onSelectCycle(cycles);
            }
            mPopupWindow.dismiss();
        });

        btnCancel.setOnClickListener(view -> mPopupWindow.dismiss());

        // Each row click passes its position to setSelectCycle; the OK handler then reads the
        // selection back through getListSelectCycle.
        adapter.setOnItemClickListener((adapter1, view, position) -> adapter.setSelectCycle(position));

        return mPopupWindow;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Receives the year-month-day string built from the three wheels.
     */
    public interface OnSelectDateListener {
        void onSelectDate(String date);
    }

    /**
     * Receives seven flags in Sunday-to-Saturday order, with 0 meaning selected.
     */
    public interface OnSelectCycleListener {
        void onSelectCycle(int[] listCycle);
    }
}
