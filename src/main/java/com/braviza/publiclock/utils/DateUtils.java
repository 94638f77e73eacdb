/*
 * Thin wrappers over SimpleDateFormat and Calendar that format and parse with the default locale
 * and time zone. Each call builds its own formatter, so no formatter is shared between calls or
 * threads.
 */
package com.braviza.publiclock.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and time stamps (milliseconds) in the phone's time zone. Months are 1 to 12.
 */
public class DateUtils {

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * @return the stamp of the time, or 0 when it does not parse
     */
    public static long getStringTimeToTimeStamp(String time, String pattern) {
        try {
            // A null time makes parse throw NullPointerException, so null input and unparsable
            // input both give 0.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static Long dateToStamp(String time, String pattern) {
        // Boxes the same result, so 0 still means failure.
        return getStringTimeToTimeStamp(time, pattern);
    }

    public static String stampToString(long stamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(stamp));
    }

    public static String getAppointDate(int year, int month, int day, int hour, int minute, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence month - 1. Seconds are set to zero, but the
        // milliseconds keep the current value.
        calendar.set(year, month - 1, day, hour, minute, 0);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * @return the number of days of the month in that year
     */
    public static int getMonthToDayNumber(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time so that only year and month decide. getActualMaximum then
        // gives 29 for February of a leap year and 28 otherwise.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
