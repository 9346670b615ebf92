/*
 * Builds a crash report in memory and writes it to file, replacing any earlier content. The report
 * is a header (timestamp, tag, fatal flag, app version when it can be read, device maker, model
 * and Android release) followed by the given trace. Returns true only when the whole text was
 * written and flushed.
 */
package im.yixin.common.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes one crash log file: a header (time, tag, app version, device, fatal) then the trace.
 */
public final class CrashLogWriter {

    private CrashLogWriter() {
    }

    public static boolean write(Context context, String logTag, String crashLog, boolean fatal, File file) {
        StringBuilder sb = new StringBuilder();
        // The time uses the default time zone and is formatted with the US locale so its digits
        // stay ASCII.
        sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())).append('\n');
        sb.append("tag: ").append(logTag).append('\n');
        sb.append("fatal: ").append(fatal).append('\n');
        if (context != null) {
            try {
                // A failed package lookup only leaves out the version line; the rest of the log is
                // still written.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sb.append("version: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", android ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n\n");
        sb.append(crashLog).append('\n');

        File dir = file.getParentFile();
        // Creates missing parent folders; if that fails, opening the writer throws and false is
        // returned.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new FileWriter(file, false);
            writer.write(sb.toString());
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
