/*
 * Converts between date strings, millisecond timestamps and Unix-second timestamps, and renders
 * elapsed time as localized phrases. Each method builds its own SimpleDateFormat except
 * getAbsTimeGap, which uses one shared static formatter; the relative-time methods compare against
 * the current clock and take their suffix text from string resources through the Zhongyi instance.
 * Most parse failures are caught and mapped to 0, -1, null or false, depending on the method.
 */
package com.dorrevio.zhongyuzhongyi.util;

import anet.channel.util.StringUtils;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_PATTERN = "yyyy-MM-dd";

    // Default date pattern
    public static String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Built once at class load from the pattern value at that moment; reassigning
     * DATE_TIME_PATTERN later does not change it.
     */
    private static SimpleDateFormat defaultFormat = new SimpleDateFormat(DATE_TIME_PATTERN);

    /**
     * Returns an empty string when the timestamp is zero or negative or the pattern is blank.
     */
    public static String formatTimestamp(long timestamp, String format) {
        if (timestamp > 0 && StringUtils.isNotBlank(format))
            return new SimpleDateFormat(format).format(new Date(timestamp));
        return "";
    }

    /**
     * Returns 0 both for blank input and for text the pattern cannot parse, so callers cannot tell
     * either case from the epoch itself.
     */
    public static long parseTimestamp(String date, String format) {
        try {
            if (StringUtils.isNotBlank(date) && StringUtils.isNotBlank(format)) {
                return new SimpleDateFormat(format).parse(date).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Truncates to whole seconds; hours appear only when nonzero and are not padded, e.g. 3725000
     * ms gives time 3725, hour 1, minute 2, second 5, so "1:02:05", while 65000 ms gives "01:05".
     */
    public static String formatDuration(long duration) {
        int time = (int) (duration / 1000);
        int minute = time % 3600 / 60;
        int second = time % 60;
        int hour = time / 3600;

        StringBuffer result = new StringBuffer("");
        result.append(hour != 0 ? hour + ":" : "");
        result.append(minute < 10 ? "0" + minute : minute).append(":");
        result.append(second < 10 ? "0" + second : second);

        return result.toString();
    }

    public static String getTimeUntilMidnight() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Calendar midnight = Calendar.getInstance();
        // The lenient calendar rolls hour 24 into 00:00 of the next day.
        midnight.set(Calendar.HOUR_OF_DAY, 24);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Date now = Calendar.getInstance().getTime();
        // subtract 8 hours so the gap, formatted as a UTC+8 time, reads as a duration
        long timeGap = midnight.getTime().getTime() - now.getTime() - 8 * 3600 * 1000;
        Date timeResult = new Date(timeGap);
        return formatter.format(timeResult);
    }

    public static String getTodayChineseDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date now = Calendar.getInstance().getTime();
        return formatter.format(now);
    }

    /**
     * Takes Unix seconds as a decimal string; a null, empty or non-numeric value fails in
     * Long.parseLong and yields null through the catch.
     */
    public static String getRelativeTimeAgo(String date) {
        String relativeDate = "";

        long dateMillis = 0;
        try {
            dateMillis = Long.parseLong(date);
            if (date == null) return null;
            if (date.equals("")) return null;
            long now = System.currentTimeMillis() / 1000;
            long dif = now - dateMillis;
            // Buckets use fixed lengths: 32140800 is 12 months of 31 days and 2678400 is 31 days;
            // e.g. a 90000-second gap gives 1 plus the days-before text.
            if (dif > 32140800) {
                relativeDate = dif / 32140800 + Zhongyi.getInstance().getString(R.string.years_before);
            } else if (dif > 2678400) {
                relativeDate = dif / 2678400 + Zhongyi.getInstance().getString(R.string.months_before);
            } else if (dif > 86400) {
                relativeDate = dif / 86400 + Zhongyi.getInstance().getString(R.string.days_before);
            } else if (dif > 3600) {
                relativeDate = dif / 3600 + Zhongyi.getInstance().getString(R.string.hours_before);
            } else if (dif > 60) {
                relativeDate = dif / 60 + Zhongyi.getInstance().getString(R.string.minutes_before);
            } else {
                relativeDate = Zhongyi.getInstance().getString(R.string.just_now);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return relativeDate;
    }


    /**
     * Expects the yyyy-MM-dd HH:mm:ss form and returns the absolute distance to now in
     * milliseconds, or -1 if the text does not parse.
     */
    public static long getAbsTimeGap(String date) {
        long timeGap = 0;
        try {
            Date compareDate = defaultFormat.parse(date);
            Date now = new Date(System.currentTimeMillis());
            timeGap = Math.abs(compareDate.getTime() - now.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return timeGap;
    }

    /**
     * Returns, as a string, whole years from the given millisecond time to now: the raw year
     * difference, minus one when the current month and day have not yet passed those of the given
     * time.
     */
    public static String getMonthsBetween(long date) {
        long newStart = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(newStart);
        int y_now = calendar.get(Calendar.YEAR);
        int m_now = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(date);
        int y_last = lastCalendar.get(Calendar.YEAR);

        int m_last = lastCalendar.get(Calendar.MONTH);
        int cur_day = lastCalendar.get(Calendar.DAY_OF_MONTH);

        int diffDay = day - cur_day;
        int diff_m = 0;
        // An equal day counts as not yet reached, so one month is borrowed; e.g. now on day 10 of
        // month 3 and the given time on day 15 of month 3 a year earlier gives diff_m -1, diff_y
        // -1 and a result of 0.
        if (diffDay <= 0) {
            getDaysInMonth(y_now, m_now);
            diff_m = -1;
        }

        int diff_y = 0;
        diff_m = (m_now - m_last) + diff_m;
        if (diff_m < 0) {
            // 如果相差的月份小于0，那么把年份减去一年
            diff_y = -1;
        }

        int monthsBetween = (y_now - y_last) + diff_y ;

        return String.valueOf(monthsBetween);
    }

    /*
     * 将时间转换为相对时间（秒/分钟/小时/天前），三天及以上返回yyyy-MM-dd
     */
    public static String formatRelativeDate(String time) {
        String relativeDate = null;
        Date compareDate = null;
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        try {
            compareDate = formatter.parse(time);
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Round-tripping through a seconds-resolution pattern drops the milliseconds before
            // the difference is taken.
            compareDate = formatter1.parse(formatter1.format(compareDate));
            long difTime = Calendar.getInstance().getTimeInMillis() - compareDate.getTime();

            // A gap under one second or a future time matches no bucket and falls through to the
            // yyyy-MM-dd date, and unparseable input returns null; e.g. 7200000 ms gives 2 plus
            // the hours-before text.
            if (difTime / 1000 > 0 && difTime / 1000 < 60) {
                relativeDate = difTime / 1000 + Zhongyi.getInstance().getString(R.string.seconds_before);
            } else if (difTime / 1000 / 60 > 0 && difTime / 1000 / 60 < 60) {
                relativeDate = difTime / 1000 / 60 + Zhongyi.getInstance().getString(R.string.minutes_before);
            } else if ((difTime / 1000 / 3600) > 0 && difTime / 1000 / 3600 < 24) {
                relativeDate = difTime / 1000 / 3600 + Zhongyi.getInstance().getString(R.string.hours_before);
            } else if ((difTime / 1000 / 86400) > 0 && difTime / 1000 / 86400 < 3) {
                relativeDate = difTime / 1000 / 86400 + Zhongyi.getInstance().getString(R.string.days_before);
            } else {
                formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                relativeDate = formatter1.format(compareDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return relativeDate;
    }

    /**
     * Takes Unix seconds; a non-numeric string throws from Long.parseLong, since nothing is caught
     * here.
     */
    public static String formatRelativeSeconds(String date) {
        String relativeDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar nowTime = Calendar.getInstance();
        long difTime = nowTime.getTimeInMillis() - Long.parseLong(date) * 1000;
        // A future time gives a negative difference and lands in the date branch; e.g. 90 seconds
        // gives 90 / 60 = 1 plus the minutes-before text.
        if (difTime / 1000 == 0) {
            relativeDate = Zhongyi.getInstance().getString(R.string.just_now);
        } else if (difTime / 1000 > 0 && difTime / 1000 < 60) {
            relativeDate = difTime / 1000 + Zhongyi.getInstance().getString(R.string.seconds_before);
        } else if (difTime / 1000 / 60 > 0 && difTime / 1000 / 60 < 60) {
            relativeDate = difTime / 1000 / 60 + Zhongyi.getInstance().getString(R.string.minutes_before);
        } else if ((difTime / 1000 / 3600) > 0 && difTime / 1000 / 3600 < 24) {
            relativeDate = difTime / 1000 / 3600 + Zhongyi.getInstance().getString(R.string.hours_before);
        } else if ((difTime / 1000 / 86400) > 0 && difTime / 1000 / 86400 < 3) {
            relativeDate = difTime / 1000 / 86400 + Zhongyi.getInstance().getString(R.string.days_before);
        } else {
            nowTime.setTimeInMillis(Long.parseLong(date) * 1000);
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            relativeDate = formatter.format(nowTime.getTime());
        }
        return relativeDate;
    }

    /*
     * yyyy.MM.dd HH:mm
     */
    public static String formatChatTime(String chatTime) {
        long time = Long.parseLong(chatTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date date = new Date(time * 1000);
        String timeString = format.format(date);
        long curTime = System.currentTimeMillis() / 1000;
        long dif = curTime - time;
        // Counts elapsed seconds, not calendar days: over 3 days shows the full stamp, then 前天 and
        // 昨天, otherwise only the HH:mm part after the space; e.g. a 100000-second gap gives 昨天.
        if (dif > 259200) {
            return timeString;
        } else if (dif > 172800) {
            return "前天";
        } else if (dif > 86400) {
            return "昨天";
        } else {
            return timeString.split(" ")[1];
        }

    }

    /**
     * Expects a 1-based month; rolling back from the 1st wraps to the last day within the same
     * month, whereas add would move into the previous month, e.g. month 2 of a leap year gives 29.
     */
    public static int getDaysInMonth(int year, int month) {
        month--; // treat month as 0-based
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, 1); // start at 1st day of month
        cal.roll(Calendar.DATE, -1); // nb, roll, not add!
        int days = cal.get(Calendar.DATE);
        return days;
    }

    public static String getYesterdayChineseDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date now = Calendar.getInstance().getTime();
        // Subtracts exactly 24 hours from now rather than one calendar day.
        long tSum = now.getTime() - 24 * 3600 * 1000;
        now.setTime(tSum);
        return formatter.format(now);
    }

    public static boolean isDateOutdated(String date) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            // The parsed date is midnight of that day, so this is true only once more than 48
            // hours have passed since then; unparseable text returns false.
            if (new Date().getTime() - formatter.parse(date).getTime() > 48 * 3600 * 1000) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getTodayDateInt() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Eight digits fit an int, so days compare numerically in calendar order.
        return Integer.parseInt(format.format(date));
    }

    public static String formatUnixMinute(String timeStamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lcc = Long.valueOf(timeStamp);
        // The value must fit an int or parseInt throws; times * 1000L widens to long before
        // multiplying, so the milliseconds do not overflow.
        int times = Integer.parseInt(timeStamp);
        return sdr.format(new Date(times * 1000L));
    }
    public static String formatUnixDate(String timeStamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        long lcc = Long.valueOf(timeStamp);
        int times = Integer.parseInt(timeStamp);
        return sdr.format(new Date(times * 1000L));
    }
}
