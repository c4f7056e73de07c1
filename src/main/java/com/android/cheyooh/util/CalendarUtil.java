package com.android.cheyooh.util;

import java.util.Calendar;

/**
 * A date with its Chinese weekday name.
 */
public class CalendarUtil {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * getInstance uses the default time zone and locale.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * @param month 1 for January
     */
    public CalendarUtil(int year, int month, int day) {
        // Clearing makes unset fields such as hour, minute and milliseconds zero instead of the
        // current time.
        calendar.clear();
        // Calendar months are 0-based, so March (3) becomes 2. Out-of-range days roll over, e.g.
        // day 32 of January becomes February 1.
        calendar.set(year, month - 1, day);
    }

    /**
     * As Calendar.add, e.g. add(Calendar.DAY_OF_MONTH, 1) for the next day.
     */
    public void add(int field, int amount) {
        calendar.add(field, amount);
    }

    /**
     * The weekday's Chinese numeral, "日" for Sunday, "一" for Monday ... "六" for Saturday.
     */
    public String getChineseWeek() {
        // DAY_OF_WEEK runs from SUNDAY 1 to SATURDAY 7, so subtracting SUNDAY gives index 0–6. For
        // example, Wednesday is 4, which gives index 3, "三".
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }
}
