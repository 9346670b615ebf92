/*
 * Logs each message to logcat and, at or above a configured level, appends it to a daily file.
 * Every level method funnels into log, which stamps the time and thread id on the caller's thread
 * and hands the rest to a single-thread executor, so output keeps call order and file writes never
 * overlap. init sets the shared static directory and threshold; until logDir is non-empty,
 * messages reach logcat only.
 */
package im.yixin.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class FileLogger {
    private static String logDir;
    /**
     * Threshold compared against Android priorities (VERBOSE 2 up to ERROR 6); a message with a
     * lower priority skips the file.
     */
    private static int level = Log.DEBUG;

    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own instance: the time format
     * runs on calling threads, the date format on the executor thread.
     */
    private static final ThreadLocal<DateFormat> timeFormat = new ThreadLocal<DateFormat>();
    private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>();
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private static final DateFormat getTimeFormat() {
        DateFormat format = timeFormat.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            timeFormat.set(format);
        }
        return format;
    }

    private static final DateFormat getDateFormat() {
        DateFormat format = dateFormat.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            dateFormat.set(format);
        }
        return format;
    }

    /**
     * 初始化日志记录配置
     *
     * @param aLogDir        日志文件存放路径
     * @param aLevel         记录日志级别
     */
    public static void init(String aLogDir, int aLevel) {
        logDir = aLogDir;
        level = aLevel;
    }

    public static void info(String aTag, String aMsg) {
        info(aTag, aMsg, null);
    }

    public static void info(String aTag, String aMsg, Throwable aThrowable) {
        log(Log.INFO, aTag, aMsg, aThrowable);
    }

    public static void verbose(String aTag, String aMsg) {
        verbose(aTag, aMsg, null);
    }

    public static void verbose(String aTag, String aMsg, Throwable aThrowable) {
        log(Log.VERBOSE, aTag, aMsg, aThrowable);
    }

    public static void error(String aTag, String aMsg) {
        error(aTag, aMsg, null);
    }

    public static void error(String aTag, String aMsg, Throwable aThrowable) {
        log(Log.ERROR, aTag, aMsg, aThrowable);
    }

    public static void debug(String aTag, String aMsg) {
        debug(aTag, aMsg, null);
    }

    public static void debug(String aTag, String aMsg, Throwable aThrowable) {
        log(Log.DEBUG, aTag, aMsg, aThrowable);
    }

    public static void warn(String aTag, String aMsg) {
        warn(aTag, aMsg, null);
    }
    public static void warn(String aTag, String aMsg, Throwable aThrowable) {
        log(Log.WARN, aTag, aMsg, aThrowable);
    }

    public static void log(final int aPriority, final String aTag, final String aMsg, final Throwable aThrowable) {
        // Taken here rather than inside the task, so the timestamp records when the call happened,
        // not when the queued task runs.
        final String time = getTimeFormat().format(new Date());

        long threadId = Thread.currentThread().getId();
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Logcat gets every message whatever the level, prefixed with the caller's thread
                // id, e.g. "12/connect failed java.io.IOException: timeout" followed by the stack
                // trace; with no throwable both extra parts are empty.
                Log.println(aPriority, aTag, threadId + "/" + aMsg + throwableToString(aThrowable) + "\n" + Log.getStackTraceString(aThrowable));


                // Example: after init(dir, Log.WARN), warn and error calls are also written to
                // file while debug and info stay in logcat.
                if (level <= aPriority) {
                    writeLog(aTag, time, aMsg, aThrowable);
                }
            }
        });
    }

    private static String throwableToString(Throwable aThrowable) {
        return aThrowable == null ? "" : " " + aThrowable.toString();
    }

    private static void writeLog(String aTag, String aTime, String aMsg, Throwable aThrowable) {
        writeFile("", aTag, aTime, aMsg, aThrowable);
    }

    private static void writeFile(String aMode, String aTag, String aTime, String aMsg, Throwable aThrowable) {
        // An empty or null logDir turns file output off.
        if (!TextUtils.isEmpty(logDir)) {
            appendToFile(formatLog(aTag, aTime, aMsg, aThrowable), getLogFilePath(aMode));
        }
    }

    private static String formatLog(String aTag, String aTime, String aMsg, Throwable aThrowable) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(aTime).append(": ").append(aTag).append(": ").append(aMsg).append("\n");
        if (aThrowable != null) {
            stringBuilder.append(Log.getStackTraceString(aThrowable)).append("\n");
        }
        return stringBuilder.toString();
    }

    private static boolean appendToFile(final String aContent, final String aFilePath) {
        boolean succeed = false;
        if (!TextUtils.isEmpty(aContent) && !TextUtils.isEmpty(aFilePath)) {
            try {
                // The file is reopened in append mode for each entry, so nothing stays open
                // between messages; a failure is printed and reported as false.
                BufferedWriter bw = new BufferedWriter(new FileWriter(aFilePath, true));
                bw.write(aContent);
                bw.flush();
                bw.close();
                succeed = true;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return succeed;
    }

    static String getLogFileName(String aMode){
        StringBuilder builder = new StringBuilder();
        // Names follow "yyyy-MM-dd.log", or "yyyy-MM-dd.<mode>.log" when a mode is given; writeLog
        // passes "", so entries collect in one file per day.
        builder.append(getDateFormat().format(new Date()));
        if (!TextUtils.isEmpty(aMode)){
            builder.append(".").append(aMode);
        }
        builder.append(".log");
        return builder.toString();
    }

    private static String getLogFilePath(String aMode){
        File dir = new File(logDir);
        // Creates the directory tree on first use so the append can open the file.
        if (!dir.exists()){
            dir.mkdirs();
        }
        return logDir + "/" + getLogFileName(aMode);
    }

}
