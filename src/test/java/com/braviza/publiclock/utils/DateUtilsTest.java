/*
 * Checks DateUtils against fixed calendar facts: February's length in leap 2024 and common 2023,
 * and that times formatted and parsed through the same pattern agree to the minute and to the day.
 */
package com.braviza.publiclock.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {

    @Test
    public void monthLengthsFollowTheCalendar() {
        assertEquals(29, DateUtils.getMonthToDayNumber(2024, 2));
        assertEquals(28, DateUtils.getMonthToDayNumber(2023, 2));
        assertEquals(31, DateUtils.getMonthToDayNumber(2023, 12));
    }

    @Test
    public void stampsRoundTripThroughTheirPatterns() {
        long stamp = DateUtils.getStringTimeToTimeStamp("2019-03-05 14:20", "yyyy-MM-dd HH:mm");
        assertEquals("20190305", DateUtils.stampToString(DateUtils.dateToStamp("2019-03-05 14:20", "yyyy-MM-dd HH:mm"), "yyyyMMdd"));
        // The trailing '-' in the pattern is expected to come through as plain text.
        assertEquals("2019-03-05 14:20-", DateUtils.getAppointDate(2019, 3, 5, 14, 20, "yyyy-MM-dd HH:mm-"));
        // Member validity is counted in seconds since 2007-01-01: one day later is 86400.
        long base = DateUtils.getStringTimeToTimeStamp("2007-1-1", "yyyy-MM-dd");
        // The base was written unpadded, so this also expects "2007-1-1" to parse like
        // "2007-01-01" under the padded pattern.
        assertEquals(86400, (DateUtils.getStringTimeToTimeStamp("2007-01-02", "yyyy-MM-dd") - base) / 1000);
        // One minute later must parse to exactly 60 × 1000 ms more than the stamp above.
        assertEquals(stamp + 60000, DateUtils.getStringTimeToTimeStamp("2019-03-05 14:21", "yyyy-MM-dd HH:mm"));
    }
}
