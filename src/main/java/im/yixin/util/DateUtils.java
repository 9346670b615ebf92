package im.yixin.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and formatting for display. The shared formats are for the main thread only.
 */
public final class DateUtils {
    public enum DateStyle {
        /** Today: time only; yesterday: "昨天"; this year: month and day; else the full date. */
        SHORT
    }

    public static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA);
    public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA);

    private DateUtils() {
    }

    /** The current local time, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static boolean isSameDayMillis(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(int millis) {
        int seconds = Math.max(0, millis / 1000);
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The time (milliseconds) relative to now, in the given style. */
    public static String formatRelativeTime(long millis, DateStyle style) {
        long now = System.currentTimeMillis();
        if (isSameDayMillis(millis, now)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        if (isSameDayMillis(millis, now - 24L * 60 * 60 * 1000)) {
            return "昨天";
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(now);
        String pattern = year == c.get(Calendar.YEAR) ? "M月d日" : "yyyy/M/d";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
