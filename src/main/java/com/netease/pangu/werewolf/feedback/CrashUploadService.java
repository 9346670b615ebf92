/*
 * Gathers crash files from the log directory, drops the ones already reported, zips the rest into
 * a crash subdirectory and submits up to four per run through FeedbackReporter. collectCrashFiles
 * builds the candidate set and renames .dmp dumps to a content-hash name ending in .native.
 * loadCrashNames and saveCrashNames keep a list of submitted base names in crash.ini under the app
 * files directory, so later runs skip matching sources. A run is guarded by the base service's
 * running flag. It ends by resetting that flag and uploading, then calls stopDelayed(2000).
 */
package com.netease.pangu.werewolf.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.pangu.ww.storage.StoragePaths;

import im.yixin.crypto.Md5Utils;
import im.yixin.util.NetworkUtils;
import im.yixin.util.ZipUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CrashUploadService extends BaseUploadService {

    @Override
    protected Runnable createUploadTask(Context context) {
        // Each call yields a fresh task bound to the application context.
        return new CrashUploadTask(context);
    }

    private class CrashUploadTask implements Runnable {

        private Context appContext;

        public CrashUploadTask(Context context) {
            // Keeps the application context rather than the caller's, so the task does not hold on
            // to the calling component.
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            upload();
            // Runs once upload returns, including after its early returns, so a stop is requested
            // whether or not anything was sent.
            stopDelayed(2000);
        }

        private void upload() {
            // Only one run at a time: if a run is already marked active, this one returns before
            // touching any files. Otherwise the flag is set here and cleared again in the finally
            // block.
            if (isServiceRunning()) {
                //log upload目前不支持多个同时上传
                return;
            }
            setServiceRunning(true);

            try {
                // Collection runs before the log directory and Wi-Fi checks, so .dmp renaming and
                // deletion of stale files happen even when nothing is uploaded.
                Set<File> crashs = collectCrashFiles(this.appContext);
                Log.d(CrashUploadService.class.getSimpleName(), "shrinkLog crashs:" + crashs);

                String logDirPath = StoragePaths.LogDir.getLogDir();
                Log.d(CrashUploadService.class.getSimpleName(), "logPath:" + logDirPath);

                if (TextUtils.isEmpty(logDirPath)) {
                    return;
                }

                boolean isWifi = NetworkUtils.isWifi(this.appContext);
                Log.d(CrashUploadService.class.getSimpleName(), "isWifi:" + isWifi);

                // Uploads only over Wi-Fi; on other networks the crash files stay in place for a
                // later run.
                if (!isWifi) {
                    return;
                }

                // Drops candidates already reported: for each stored name, the first file whose
                // name starts with it is removed and the inner loop breaks, which also stops the
                // for-each from continuing over the changed set. Example: with abc stored,
                // abc.crashlog is dropped and xyz.native stays.
                List<String> crashNames = loadCrashNames(this.appContext);
                for (String crashname : crashNames) {
                    if (crashs.size() == 0) {
                        break;
                    }
                    for (File crash : crashs) {
                        String name = crash.getName();
                        if (name.startsWith(crashname)) {
                            crashs.remove(crash);
                            break;
                        }
                    }
                }

                // Plain concatenation, so the log directory path must end with a separator for
                // this to name a subdirectory.
                String crashDirPath = logDirPath + "crash/";
                File crashDir = new File(crashDirPath);
                // A plain file at the crash path is deleted and replaced by a directory; an
                // existing directory is reused.
                if (crashDir.exists()) {
                    if (crashDir.isFile()) {
                        crashDir.delete();
                        crashDir.mkdir();
                    }
                } else {
                    crashDir.mkdir();
                }

                // Each source is zipped into the crash directory under its own name and deleted
                // only when zipping throws nothing. If a file of that name is already there, the
                // source is left untouched.
                for (File crash : crashs) {
                    File dest = new File(crashDir, crash.getName());
                    if (!dest.exists()) {
                        try {
                            ZipUtils.zipFile(crash.getAbsolutePath(), dest.getAbsolutePath());
                            crash.delete();
                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                    }
                }

                setServiceRunning(false);

                //最大提交量限制
                File[] logs = crashDir.listFiles();
                Log.d(CrashUploadService.class.getSimpleName(), "upload logs:" + logs);
                int count = logs.length;
                StringBuilder sb = new StringBuilder();

                // Reused to hold only the names submitted in this run; saveCrashNames appends, so
                // names from earlier runs stay in crash.ini.
                crashNames.clear();

                File log;
                // At most four files are submitted per run, in the order listFiles returns them.
                // Example: seven zipped files give count 7, which is capped to 4, and the other
                // three wait for a later run.
                int uploadCount = 4;

                if (count > uploadCount) {
                    count = uploadCount;
                }

                for (int i = 0; i < count; i++) {
                    log = logs[i];

                    boolean isCrash = false;
                    boolean isNativeCrash = false;

                    sb.delete(0, sb.length());
                    String name = log.getName();
                    // The title comes from the suffix: abc.crashlog gives [Crash] abc and records
                    // abc, and x.native gives [Native Crash] x. Any other name is used as the
                    // title unchanged and is not recorded.
                    if (name.endsWith(".crashlog")) {
                        name = name.substring(0, name.lastIndexOf("."));
                        sb.append("[Crash] ").append(name);
                        isCrash = true;
                    } else if (name.endsWith(".native")) {
                        name = name.substring(0, name.lastIndexOf("."));
                        sb.append("[Native Crash] ").append(name);
                        isNativeCrash = true;
                    } else {
                        sb.append(name);
                    }

                    FeedbackReporter reporter = FeedbackReporter.create(this.appContext, sb.toString(), CrashUploadService.this.handler);
                    // The zip is deleted only after a successful submission, so a failed one stays
                    // in the crash directory and is tried again next run. Recorded names feed the
                    // filter above on later runs.
                    if (reporter.submitFile(log.getAbsolutePath())) {
                        log.delete();
                        if (isCrash || isNativeCrash) {
                            crashNames.add(name);
                        }
                        Log.d(CrashUploadService.class.getSimpleName(), "commit success!");
                    } else {
                        Log.d(CrashUploadService.class.getSimpleName(), "commit failed!");
                    }
                }

                saveCrashNames(this.appContext, crashNames);
            } catch (Exception e) {
                // Any failure is printed and swallowed; the finally block still resets both flags.
                e.printStackTrace();
            } finally {
                CrashUploadService.this.setServiceRunning(false);
                uploading.set(false);
            }
        }
    }

    /**
     * Appends each non-empty name to crash.ini, writing a line break before it, so the file begins
     * with a blank line that loadCrashNames skips. A null or empty list leaves the file alone;
     * write errors are printed and the writer is still closed.
     */
    private void saveCrashNames(Context context, List<String> crashasNames) {
        if (crashasNames != null && crashasNames.size() > 0) {
            //save crashas's names
            File appDir = context.getFilesDir();
            File profile = new File(appDir, "crash.ini");
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(profile, true));
                for (String crashName : crashasNames) {
                    if (!TextUtils.isEmpty(crashName)) {
                        writer.newLine();
                        writer.write(crashName);
                    }
                }
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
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

    /**
     * Reads crash.ini line by line, trimming each line and skipping blank ones. A missing file is
     * created empty and an empty list is returned. A read error deletes the file, but names read
     * before the error are still returned.
     */
    private List<String> loadCrashNames(Context context) {
        List<String> crashNames = new ArrayList<>();

        File appDir = context.getFilesDir();
        File profile = new File(appDir.getAbsoluteFile() + "/crash.ini");
        if (profile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(profile));
                String line;
                while ((line = reader.readLine()) != null) {
                    String crashName = line.trim();
                    if (!TextUtils.isEmpty(crashName)) {
                        crashNames.add(crashName);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                profile.delete();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                profile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return crashNames;
    }

    /**
     * Scans only the top level of the log directory, skips hidden entries and keeps .crashlog and
     * .native files. A blank path or a missing directory gives an empty set.
     */
    private Set<File> collectCrashFiles(Context context) {
        Set<File> crashs = new HashSet<>();
        String logPath = StoragePaths.LogDir.getLogDir();

        if (TextUtils.isEmpty(logPath)) {
            return crashs;
        }

        File logDir = new File(logPath);
        if (logDir.exists()) {
            File[] logs = logDir.listFiles();
            if (logs != null) {
                for (File log : logs) {
                    if (!log.isHidden()) {
                        if (log.getName().endsWith(".crashlog")) {
                            crashs.add(log);
                        } else if (log.getName().endsWith(".native")) {
                            crashs.add(log);
                        } else if (log.getName().endsWith(".dmp")) {
                            // A dump is renamed to the MD5 of its content plus .native, so
                            // identical dumps share one name. If that name already exists, the new
                            // dump is deleted and the existing file is used. A failed rename
                            // leaves the dump in place and out of the set.
                            String md5 = Md5Utils.digestFile(log.getAbsolutePath());
                            File crash = new File(log.getParent(), md5  + ".native");
                            if (crash.exists()) {
                                log.delete();
                                crashs.add(crash);
                            } else {
                                if (log.renameTo(crash)) {
                                    crashs.add(crash);
                                }
                            }
                        } else if (!log.isDirectory()) {
                            long lastModified = log.lastModified();
                            // other files older than five days are removed
                            if (System.currentTimeMillis() - lastModified >= 432000000L) {
                                log.delete();
                            }
                        }
                    }
                }
            }
        }

        return crashs;
    }
}
