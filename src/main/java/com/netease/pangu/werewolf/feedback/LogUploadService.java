/*
 * Zips the app logs through LogCollector and submits the archive as one report titled [Report-Log]
 * plus the current time, deleting it after a successful send. Runs only on Wi-Fi and only when no
 * other run is marked active, then calls stopDelayed(2000).
 */
package com.netease.pangu.werewolf.feedback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import im.yixin.util.DateUtils;
import im.yixin.util.NetworkUtils;

import java.io.File;

public class LogUploadService extends BaseUploadService {

    public static void launch(Context context) {
        Context appContext = context.getApplicationContext();
        // The intent targets the application context, while startService is called on the context
        // passed in.
        context.startService(new Intent(appContext, LogUploadService.class));
    }

    @Override
    protected Runnable createUploadTask(Context context) {
        return new LogUploadTask(context);
    }

    private class LogUploadTask implements Runnable {

        private Context appContext;

        public LogUploadTask(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            upload();
            stopDelayed(2000);
        }

        private void upload() {
            // Checked before the running flag, so an attempt off Wi-Fi neither sets nor clears it.
            boolean isWifi = NetworkUtils.isWifi(this.appContext);
            if (!isWifi) {
                return;
            }

            if (isServiceRunning()) {
                //log upload目前不支持多个同时上传
                return;
            }
            setServiceRunning(true);

            try {
                FeedbackReporter reporter = FeedbackReporter.create(this.appContext, "[Report-Log] " + DateUtils.now(), LogUploadService.this.handler);
                LogCollector collector = LogCollector.getInstance();
                String zipFilePath = collector.zipLogs();
                File zipFile = new File(zipFilePath);
                // Only an existing archive is submitted, and a failed one stays on disk.
                // Exceptions are dropped, and the flag is reset in finally.
                if (zipFile.exists()) {
                    if (reporter.submitFile(zipFile.getAbsolutePath())) {
                        zipFile.delete();
                        Log.d(LogUploadService.class.getSimpleName(), "commit success!");
                    } else {
                        Log.d(LogUploadService.class.getSimpleName(), "commit failed!");
                    }
                }
            } catch (Exception e) {
            } finally {
                LogUploadService.this.setServiceRunning(false);
            }
        }
    }
}
