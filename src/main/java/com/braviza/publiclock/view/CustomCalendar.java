/*
 * Builds a month calendar once and then redraws it only by changing its views' text, tags, colours
 * and visibility. The constructor creates the header, the weekday names, two divider lines and 42
 * day cells, then shows the current month. The shown month, the minimum month, the selected day
 * and the set of marked dates are the only state, and refresh re-derives every cell and both
 * arrows from them. Every public setter and every tap changes that state and then calls refresh,
 * so the view never needs more than one pass. Day taps go through onClick, which finds the day
 * from the cell's tag, stores it and then tells the listener.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Month calendar: a title "yyyy-MM" between a previous and a next arrow, the weekday names, and a
 * grid of days from Sunday to Saturday. Months run from the minimum date to the current month;
 * days after today can't be picked. A dot under a day marks a date added by addLabelDate, and a
 * tap on a day selects it and reports it.
 */
public class CustomCalendar extends LinearLayout implements View.OnClickListener {

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF3E7BF6;

    private final ImageView iv_left, iv_right;
    private final TextView tv_title;
    /**
     * The two divider views made by addLine, kept so that setLine can restyle them later.
     */
    private final List<View> lines = new ArrayList<>();
    private final List<LinearLayout> weekRows = new ArrayList<>();
    /**
     * 42 cells in row-major order, so cell i lies in week row i / 7 and column i % 7; refresh maps
     * a cell to its day through this order.
     */
    private final List<TextView> dayViews = new ArrayList<>();
    private final Drawable labelDot, emptyDot, selectedBackground;
    /**
     * Holds "yyyyMMdd" strings and is matched exactly against the string refresh builds, so a date
     * in any other format never gets a dot.
     */
    private final Set<String> labelDates = new HashSet<>();
    private OnSelectDateListener onSelectDateListener;
    /**
     * The month runs 1..12, not Calendar's 0-based month.
     */
    private int showYear, showMonth;
    /**
     * Both are 0 until setMinDate runs, so until then the left arrow stays enabled for every
     * month.
     */
    private int minYear, minMonth;
    /**
     * All three are 0 until the first day tap, which matches no real day, so nothing is
     * highlighted at first.
     */
    private int selectYear, selectMonth, selectDay;

    public CustomCalendar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        // Each header cell, weekday name and day cell is 40dp tall; at a density of 2 that is 80
        // px.
        int cellHeight = (int) (40 * density);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        iv_left = new ImageView(context);
        iv_left.setScaleType(ImageView.ScaleType.CENTER);
        iv_left.setOnClickListener(this);
        tv_title = new TextView(context);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextColor(COLOR_TEXT);
        tv_title.setTextSize(16);
        iv_right = new ImageView(context);
        iv_right.setScaleType(ImageView.ScaleType.CENTER);
        iv_right.setOnClickListener(this);
        header.addView(iv_left, new LayoutParams(cellHeight, cellHeight));
        header.addView(tv_title, new LayoutParams(0, cellHeight, 1));
        header.addView(iv_right, new LayoutParams(cellHeight, cellHeight));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addLine();

        // Short weekday names of the device's language, Sunday first.
        LinearLayout weekNames = new LinearLayout(context);
        // The array is indexed by Calendar's day constants, SUNDAY = 1 through SATURDAY = 7, with
        // index 0 left unused, which is why the loop runs over those constants.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(0xFF999999);
            name.setText(weekdays[i]);
            weekNames.addView(name, new LayoutParams(0, cellHeight, 1));
        }
        addView(weekNames, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addLine();

        int dotSize = (int) (4 * density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(COLOR_SELECTED);
        // setCompoundDrawables uses a drawable's bounds as they are, so without these bounds the
        // dot would be drawn at zero size.
        dot.setBounds(0, 0, dotSize, dotSize);
        labelDot = dot;
        emptyDot = new ColorDrawable(Color.TRANSPARENT);
        // The transparent dot has the same bounds as the real one, so a day's number sits at the
        // same height whether it is marked or not.
        emptyDot.setBounds(0, 0, dotSize, dotSize);
        GradientDrawable selected = new GradientDrawable();
        selected.setShape(GradientDrawable.OVAL);
        selected.setColor(COLOR_SELECTED);
        selectedBackground = selected;

        // Six weeks hold any month; refresh hides the rows a month does not use.
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                // The padding above and below leaves room for the dot under the number.
                day.setPadding(0, dotSize, 0, dotSize);
                day.setCompoundDrawablePadding(dotSize / 2);
                day.setOnClickListener(this);
                week.addView(day, new LayoutParams(0, cellHeight, 1));
                dayViews.add(day);
            }
            addView(week, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            weekRows.add(week);
        }

        Calendar now = Calendar.getInstance();
        showYear = now.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to keep showMonth in 1..12.
        showMonth = now.get(Calendar.MONTH) + 1;
        // Runs only after every cell exists, because refresh walks dayViews and weekRows.
        refresh();
    }

    public interface OnSelectDateListener {
        /**
         * @param month 1..12
         */
        void onSelectDate(int year, int month, int day);
    }

    public void setOnSelectDateListener(OnSelectDateListener onSelectDateListener) {
        this.onSelectDateListener = onSelectDateListener;
    }

    /**
     * Arrow images: the normal one, and the pressed one shown while the arrow is held.
     */
    public void setArrowIcon(@DrawableRes int leftNor, @DrawableRes int leftPressed,
                             @DrawableRes int rightNor, @DrawableRes int rightPressed) {
        iv_left.setImageDrawable(arrow(leftNor, leftPressed));
        iv_right.setImageDrawable(arrow(rightNor, rightPressed));
    }

    private Drawable arrow(@DrawableRes int normal, @DrawableRes int pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added first: a StateListDrawable uses the first state set that
        // matches, and the empty set matches every state, so if it came first the pressed image
        // would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(getContext(), pressed));
        drawable.addState(new int[]{}, ContextCompat.getDrawable(getContext(), normal));
        return drawable;
    }

    /**
     * Colour and thickness (px) of the lines under the title and under the weekday names.
     */
    public void setLine(@ColorInt int color, float px) {
        for (View line : lines) {
            line.setBackgroundColor(color);
            // The thickness is rounded and kept at least 1 px, so 0.4 gives 1 and 2.6 gives 3.
            line.getLayoutParams().height = Math.max(1, Math.round(px));
            line.requestLayout();
        }
    }

    /**
     * The earliest month that can be shown (month 1..12).
     */
    public void setMinDate(int year, int month) {
        minYear = year;
        minMonth = month;
        // Months are compared as year * 12 + month; for example, 2023-11 gives 24287 and 2024-01
        // gives 24289, so a shown month earlier than the new minimum is moved up to it.
        if (showYear * 12 + showMonth < minYear * 12 + minMonth) {
            showYear = minYear;
            showMonth = minMonth;
        }
        refresh();
    }

    /**
     * Marks a day, given as "yyyyMMdd". Marks only accumulate.
     */
    public void addLabelDate(String date) {
        // Set.add returns false for a date already held, so a duplicate causes no redraw.
        if (labelDates.add(date)) {
            refresh();
        }
    }

    private void addLine() {
        View line = new View(getContext());
        line.setBackgroundColor(0xFFF4F7F8);
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        lines.add(line);
    }

    private void refresh() {
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int today = now.get(Calendar.DAY_OF_MONTH);
        tv_title.setText(String.format(Locale.getDefault(), "%d-%02d", showYear, showMonth));
        // The left arrow is enabled only while the shown month is after the minimum, and the right
        // arrow only while it is before the current month, so paging can never pass either end.
        setArrowEnabled(iv_left, showYear * 12 + showMonth > minYear * 12 + minMonth);
        setArrowEnabled(iv_right, showYear * 12 + showMonth < nowYear * 12 + nowMonth);

        Calendar month = Calendar.getInstance();
        // clear() drops the current time of day and other fields before the first day of the shown
        // month is set (the month is converted back to 0-based).
        month.clear();
        month.set(showYear, showMonth - 1, 1);
        // The offset is the number of blank cells before day 1; a month that starts on a Wednesday
        // gives DAY_OF_WEEK 4, so the offset is 3 and cell 3 shows day 1.
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean isNowMonth = showYear == nowYear && showMonth == nowMonth;
        for (int i = 0; i < dayViews.size(); i++) {
            TextView view = dayViews.get(i);
            // With an offset of 3, cell 0 gives day -2 and is left blank, and cell 3 gives day 1.
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                view.setText("");
                // A null tag makes onClick ignore the cell, even though the cell still lies in a
                // visible row.
                view.setTag(null);
                view.setClickable(false);
                view.setBackground(null);
                view.setCompoundDrawables(null, null, null, null);
                continue;
            }
            // Only days after today in the current month count as future.
            boolean future = isNowMonth && day > today;
            boolean selected = showYear == selectYear && showMonth == selectMonth && day == selectDay;
            // Locale.US keeps the digits ASCII so the key matches the "yyyyMMdd" strings given to
            // addLabelDate.
            String date = String.format(Locale.US, "%04d%02d%02d", showYear, showMonth, day);
            view.setText(String.valueOf(day));
            // The tag carries the day number that onClick reads; future days get null, so a tap on
            // one does nothing.
            view.setTag(future ? null : day);
            view.setClickable(!future);
            // The selected colour wins over the disabled colour, and the disabled colour wins over
            // the normal one.
            view.setTextColor(selected ? Color.WHITE : future ? COLOR_DISABLED : COLOR_TEXT);
            view.setBackground(selected ? selectedBackground : null);
            view.setCompoundDrawables(null, null, null, labelDates.contains(date) ? labelDot : emptyDot);
        }
        // Rows needed is (offset + days) / 7 rounded up; an offset of 6 with 31 days gives 43 / 7
        // = 6 rows, and an offset of 0 with 28 days gives 34 / 7 = 4 rows, so the last two rows
        // are hidden.
        int rows = (offset + days + 6) / 7;
        for (int row = 0; row < weekRows.size(); row++) {
            weekRows.get(row).setVisibility(row < rows ? VISIBLE : GONE);
        }
    }

    private void setArrowEnabled(ImageView arrow, boolean enabled) {
        arrow.setEnabled(enabled);
        // A disabled arrow is also dimmed to 30% opacity, so the limit can be seen.
        arrow.setAlpha(enabled ? 1f : 0.3f);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_left) {
            // If the arrow is disabled, the tap is dropped, so the limits refresh set cannot be
            // passed.
            if (!iv_left.isEnabled()) {
                return;
            }
            showMonth--;
            // Going back from January wraps to December of the year before.
            if (showMonth < 1) {
                showMonth = 12;
                showYear--;
            }
            refresh();
        } else if (v == iv_right) {
            if (!iv_right.isEnabled()) {
                return;
            }
            showMonth++;
            if (showMonth > 12) {
                showMonth = 1;
                showYear++;
            }
            refresh();
        } else if (v.getTag() instanceof Integer) {
            selectYear = showYear;
            selectMonth = showMonth;
            selectDay = (Integer) v.getTag();
            // The redraw comes before the callback, so the new highlight is already set when the
            // listener runs.
            refresh();
            if (onSelectDateListener != null) {
                onSelectDateListener.onSelectDate(selectYear, selectMonth, selectDay);
            }
        }
    }
}
