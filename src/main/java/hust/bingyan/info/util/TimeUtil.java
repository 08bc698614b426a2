/*
 * Formats epoch times given as numeric text, either seconds or milliseconds, into absolute,
 * weekday or relative Chinese labels, and also holds small screen, version, email, login and
 * network helpers. Every formatted string goes through the private format method, which builds a
 * new formatter in the shared locale field. That field is Locale.CHINA until init replaces it, so
 * call init before formatting if the device locale is wanted.
 */
package hust.bingyan.info.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.activity.DynamicActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Time formatting and other small helpers shared by the screens.
 */
public final class TimeUtil {

    /**
     * Indexed by tagToText; index 0 is the fallback for any tag outside 1 to 5.
     */
    private static final String[] TAG_NAMES = {"其他", "讲座", "比赛", "演出", "招聘", "社团"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday is 1 in Calendar, so it lands on index 0.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四",
            "星期五", "星期六"};
    /**
     * The whole text must match: a local part of word characters, dots, plus signs or hyphens,
     * then one or more domain labels, ending in a label of at least two letters, so
     * "a.b@x-y.edu.cn" passes and "a@b" fails.
     */
    private static final Pattern EMAIL = Pattern
            .compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    private static final int MAX_NAME_LENGTH = 10;

    /**
     * Shared by every formatting call; changing it affects all later results, not ones already
     * produced.
     */
    private static Locale locale = Locale.CHINA;

    /** Formats times with the device's locale from now on. */
    public static void init(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    /** Current time in milliseconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** "yyyy-MM-dd HH:mm" for a time in milliseconds, given as text. */
    public static String formatTimestamp(String millis) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text, so callers
        // must pass digits.
        return format("yyyy-MM-dd HH:mm", Long.parseLong(millis));
    }

    /** "M月d日 HH:mm" for a time in seconds, given as text. */
    public static String formatTime(String seconds) {
        // Seconds are scaled to milliseconds first, for example "1600000000" becomes
        // 1600000000000.
        return format("M月d日 HH:mm", Long.parseLong(seconds) * 1000L);
    }

    /** Turns a formatTimestamp text into "M月d日 星期X HH:mm". */
    public static String toDisplayTime(String timestamp) {
        try {
            // Parses with the same pattern formatTimestamp writes, so its output round-trips;
            // seconds are already lost at that point.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale).parse(timestamp);
            // Calendar.getInstance uses the default time zone, as the parser does, so the weekday
            // belongs to the parsed date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return format("M月d日 ", date.getTime())
                    + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
                    + format(" HH:mm", date.getTime());
        } catch (java.text.ParseException e) {
            // Text that does not parse is shown unchanged rather than failing.
            return timestamp;
        }
    }

    /** How long ago a post was made, for a time in seconds given as text. */
    public static String formatPostTime(String seconds) {
        // Null or empty input gives an empty label; other non-numeric text still throws from
        // parseLong.
        if (seconds == null || seconds.length() == 0) {
            return "";
        }
        long millis = Long.parseLong(seconds) * 1000L;
        // Integer division floors, so 119 seconds counts as 1 minute; a time in the future gives a
        // negative count and is shown as "刚刚".
        long minutes = (now() - millis) / 60000L;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60 && todayHint(millis).length() > 0) {
            // Floors to whole hours, so 150 minutes gives "2小时前".
            return (minutes / 60) + "小时前";
        }
        return format("M月d日 HH:mm", millis);
    }

    /** "今天" when the time in milliseconds falls on today, else "". */
    public static String todayHint(long millis) {
        String day = "yyyy-MM-dd";
        // Same-day test by comparing the day strings of both times in the shared locale's
        // calendar.
        return format(day, millis).equals(format(day, now())) ? "今天" : "";
    }

    /** Today's date, for the activity list's title. */
    public static String getHeadTitle() {
        Calendar calendar = Calendar.getInstance();
        // The weekday comes from the default calendar at call time, matching the date just
        // formatted from now().
        return format("M月d日 ", now()) + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String tagToText(int tag) {
        // Tag 0, negative tags and tags past the table all show TAG_NAMES[0]; tag 2 gives "[比赛] ",
        // with the trailing space separating it from text appended after it.
        return "[" + TAG_NAMES[tag > 0 && tag < TAG_NAMES.length ? tag : 0] + "] ";
    }

    /** The school of an activity's cauid, as listed in DynamicActivity.schoolNames; 0 is city-wide. */
    public static String authorToText(int cauid) {
        // Three cauid values map to schoolNames entries 1 to 3; any other nonzero value gives an
        // empty label.
        switch (cauid) {
        case 10487:
            return DynamicActivity.schoolNames[1];
        case 10486:
            return DynamicActivity.schoolNames[2];
        case 10511:
            return DynamicActivity.schoolNames[3];
        case 0:
            return "同城";
        default:
            return "";
        }
    }

    /** Shortens a text to ten characters followed by "...". */
    public static String ellipsize(String text) {
        if (text == null) {
            return "";
        }
        // Text of exactly ten characters is unchanged; twelve characters become the first ten plus
        // "...", thirteen in all.
        return text.length() > MAX_NAME_LENGTH ? text.substring(0, MAX_NAME_LENGTH) + "..." : text;
    }

    public static String getVersionName(Context context) {
        try {
            // A missing package record gives an empty version name instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static boolean isEmail(String text) {
        // Matcher.matches needs the entire text to fit the pattern; a null text throws
        // NullPointerException.
        return EMAIL.matcher(text).matches();
    }

    /** True while a session cookie is held. */
    public static boolean isLoggedIn(Context context) {
        // Only the shared cookie field is read; any non-null value counts as logged in.
        return HustInfoApplication.cookie != null;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A network type of 0 is read as no connection; every other type counts as available.
        return NetworkUtil.getNetworkType(context) != 0;
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static String format(String pattern, long millis) {
        // A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is ever shared between callers.
        return new SimpleDateFormat(pattern, locale).format(new Date(millis));
    }
}
