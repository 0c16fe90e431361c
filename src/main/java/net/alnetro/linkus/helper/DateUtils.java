/*
 * Parses and formats date strings and renders a short relative-time label for moments under a day
 * old. It also reads calendar fields and builds trailing sequences of hours, weekdays or month
 * days from epoch-millisecond timestamps. Every Calendar-based method reads fields in the shared
 * Asia/Shanghai zone, while the SimpleDateFormat parsers and formatters use the JVM default zone.
 * Each call builds its own Calendar or SimpleDateFormat, so no formatter or calendar is held
 * between calls. Where failures are caught, they are printed and turned into sentinel results:
 * null from parsing, -1 from field getters and an empty string from formatters.
 */
package net.alnetro.linkus.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Shared read-only zone for every Calendar built here; the SimpleDateFormat instances do not
     * use it.
     */
    private static TimeZone shanghaiZone = TimeZone.getTimeZone("Asia/Shanghai");

    /**
     * 将字符串解析为指定格式的时间
     *
     * @param dateStr 要解析的字符串
     * @param format  格式字符串
     * @return Date
     */
    public static Date parseDate(String dateStr, String format) {
        // Stays null for a null string or pattern and for any parse or pattern error, so callers
        // must null-check. The formatter is lenient by default, so out-of-range fields such as
        // month 13 roll over instead of failing, and text after a matched prefix is ignored.
        Date date = null;
        if (dateStr != null && format != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                date = sdf.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * 转为yyyy-MM-dd格式
     *
     * @param dateStr String
     * @return Date
     */
    public static Date parseDayDate(String dateStr) {
        return parseDate(dateStr, "yyyy-MM-dd");
    }

    /**
     * 将时间格式化为之前的时间 如, 刚刚 3分钟前 1小时前
     *
     * @param strTime 时间字符串
     * @param format  格式字符串
     * @return String
     */
    public static String formatTimeAgo(String strTime, String format) {
        // Null or empty input gives an empty string rather than echoing the input back.
        if (strTime == null || strTime.length() == 0) {
            return "";
        }

        if (format == null || format.length() == 0) {
            return "";
        }

        // parseDate returns null on a parse failure; a malformed string is returned as given.
        Date date = DateUtils.parseDate(strTime, format);
        if (date == null) {
            return strTime;
        }
        long now = System.currentTimeMillis();
        long record = date.getTime();

        // Milliseconds elapsed since the parsed moment; this is negative for a future time.
        long diff = now - record;

        // Future times and anything over 86,400,000 ms (one day) are returned unformatted. Exactly
        // one day still falls through and reads as 24 hours.
        if (diff > 24 * 3600 * 1000 || diff < 0) {
            return strTime;
        }

        String val = "";

        // Over one hour shows whole hours, truncated: 90 minutes (5,400,000 ms) gives 1. Exactly
        // one hour is not over the limit and reads as 60 minutes, and anything under one minute
        // gives the just-now label.
        if (diff > 3600 * 1000) {
            val = diff / (3600 * 1000) + "小时前";
        } else {
            long min = diff / (60 * 1000);
            if (min == 0) {
                val = "刚刚";
            } else {
                val = min + "分钟前";
            }
        }

        return val;
    }

    public static int getYear(long timestamp) {
        // Returned only if the Calendar calls throw.
        int year = -1;
        try {
            // The Calendar is built per call in the Shanghai zone, so a timestamp near midnight
            // UTC can give a different year, month or day than the device's local zone.
            Calendar calendar = Calendar.getInstance(shanghaiZone);
            Date date = new Date(timestamp);
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return year;
    }

    /**
     * 以0开始
     */
    public static int getMonth(long timestamp) {
        int month = -1;
        try {
            Calendar calendar = Calendar.getInstance(shanghaiZone);
            Date date = new Date(timestamp);
            calendar.setTime(date);
            // January is 0 and December is 11, so add 1 before showing the month to a person.
            month = calendar.get(Calendar.MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return month;
    }

    /**
     * Get day of the month (start from 1).
     */
    public static int getDayOfMonth(long timestamp) {
        int dayOfMonth = -1;
        try {
            Calendar calendar = Calendar.getInstance(shanghaiZone);
            Date date = new Date(timestamp);
            calendar.setTime(date);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayOfMonth;
    }

    /**
     * Get day of the year (index start from 1).
     */
    public static int getDayOfYear(long timestamp) {
        int dayOfYear = -1;
        try {
            Calendar calendar = Calendar.getInstance(shanghaiZone);
            Date date = new Date(timestamp);
            calendar.setTime(date);
            dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayOfYear;
    }

    /**
     * Get day of week (from 1 to 7, index start from Monday as 1).
     *
     * @param timestamp Timestamp for date time.
     * @return Day of week.
     */
    public static int getDayOfWeek(long timestamp) {
        int dayOfWeek = -1;
        try {
            Calendar calendar = Calendar.getInstance(shanghaiZone);
            Date date = new Date(timestamp);
            calendar.setTime(date);
            // Calendar numbers Sunday 1 through Saturday 7. Subtracting 1 makes Monday 1 and
            // leaves Sunday at 0, which is then moved to 7.
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (dayOfWeek == 0) {
                dayOfWeek = 7;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayOfWeek;

    }

    /**
     * Get hour of day (0-23)
     *
     * @param timestamp Timestamp.
     * @return Hour of day.
     */
    public static int getHour(long timestamp) {
        int hour = -1;
        try {
            Calendar calendar = Calendar.getInstance(shanghaiZone);
            Date date = new Date(timestamp);
            calendar.setTime(date);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hour;

    }

    public static long previousDay(long timestamp) {
        Calendar calendar = Calendar.getInstance(shanghaiZone);
        Date date = new Date(timestamp);
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static long previousWeek(long timestamp) {
        Calendar calendar = Calendar.getInstance(shanghaiZone);
        Date date = new Date(timestamp);
        calendar.setTime(date);
        // Steps back seven days and keeps the wall-clock time in the Shanghai zone.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        return calendar.getTimeInMillis();
    }

    public static long previousMonth(long timestamp) {
        Calendar calendar = Calendar.getInstance(shanghaiZone);
        Date date = new Date(timestamp);
        calendar.setTime(date);
        // Adding -1 month clamps the day to the earlier month's length, so day 31 lands on that
        // month's last day.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static int[] getHourSequence(long timestamp) {
        // Entry 23 is the current hour, and each earlier entry is one hour before the next. At
        // 03:xx the array runs 4, 5, ..., 23, 0, 1, 2, 3.
        final int[] hours = new int[24];
        for (int i = 0; i < hours.length; i++) {
            // A fresh Calendar per step keeps each offset relative to the original timestamp
            // instead of accumulating.
            Calendar calendar = Calendar.getInstance(shanghaiZone);
            Date date = new Date(timestamp);
            calendar.setTime(date);
            calendar.add(Calendar.HOUR_OF_DAY, -i);
            hours[hours.length - i - 1] = calendar.get(Calendar.HOUR_OF_DAY);
        }
        return hours;
    }

    public static int[] getWeekSequence(long timestamp) {
        int[] days = new int[7];
        for (int i = 0; i < days.length; i++) {
            Calendar calendar = Calendar.getInstance(shanghaiZone);
            Date date = new Date(timestamp);
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_WEEK, -i);
            // Uses the same Monday=1 to Sunday=7 mapping as getDayOfWeek; on a Wednesday the array
            // is 4, 5, 6, 7, 1, 2, 3.
            days[days.length - i - 1] = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (days[days.length - i - 1] == 0) {
                days[days.length - i - 1] = 7;
            }

        }
        return days;
    }

    public static int[] getMonthDaySequence(long timestamp) {
        Calendar calendar = Calendar.getInstance(shanghaiZone);
        Date date = new Date(timestamp);
        calendar.setTime(date);
        // The length is the number of days in the timestamp's month, but the entries count back
        // from the timestamp's own day, so they can reach into the previous month.
        int[] days = new int[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];


        for (int i = 0; i < days.length; i++) {
            Calendar newCalendar = Calendar.getInstance(shanghaiZone);
            Date newDate = new Date(timestamp);
            newCalendar.setTime(newDate);
            newCalendar.add(Calendar.DAY_OF_MONTH, -i);
            // On day 5 of a 31-day month that follows a 28-day month, the entries run 3..28 and
            // then 1..5.
            days[days.length - i - 1] = newCalendar.get(Calendar.DAY_OF_MONTH);
        }


        return days;
    }

    /**
     * 根据Date获取对应格式的字符串
     *
     * @param date   Date
     * @param format 格式
     * @return 时间字符串
     */
    public static String formatDate(Date date, String format) {
        String dateStr = "";

        // Locale.CHINA fixes month and weekday names for text patterns, while the zone is the JVM
        // default. An invalid pattern throws here, outside the try, and reaches the caller; a
        // failing format call, such as one with a null date, gives an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        try {
            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateStr;
    }

    public static String formatCurrentDate(long timestamp, String format) {
        // Formats the moment of this call; the timestamp argument is not read.
        Date current = new Date();
        return DateUtils.formatDate(current, format);
    }

    public static String formatDateTimeWithNewline(long timestamp) {
        // Puts the date and the time on two lines, split by a line break.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss", Locale.CHINA);
        String dateStr = "";
        try {
            dateStr = sdf.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String formatDateTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String dateStr = "";
        try {
            dateStr = sdf.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String formatDateTimeMillis(long timestamp) {
        // Milliseconds follow a comma as three zero-padded digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.CHINA);
        String dateStr = "";
        try {
            dateStr = sdf.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }


    public static String formatTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        String timeStr = "";
        try {
            timeStr = sdf.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    public static String formatDayString(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String timeStr = "";
        try {
            timeStr = sdf.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    public static void main(String[] args) {
        // Prints the current moment in the two-line date and time form.
        System.out.println(formatDateTimeWithNewline(System.currentTimeMillis()));
    }
}
