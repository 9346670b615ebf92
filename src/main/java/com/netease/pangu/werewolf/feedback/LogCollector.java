/*
 * Gathers files from the app log directory into a single temp.zip for feedback and deletes stale
 * logs along the way. zipLogs resolves the directory, removes the previous zip, asks
 * collectLogFiles for up to four recent plain logs plus the files that are always kept, and zips
 * them under a static lock. A lazily created singleton holds the names of the files always kept.
 */
package com.netease.pangu.werewolf.feedback;

import android.text.TextUtils;
import android.util.Log;

import com.netease.pangu.ww.storage.StoragePaths;

import im.yixin.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogCollector {
  private static LogCollector instance = null;

  /**
   * Static lock, so zipping is serialized across all callers.
   */
  private static Object LOCK = new Object();
  /**
   * 始终随反馈一起打包的日志文件名
   */
  private Set<String> keptFileNames = new HashSet<>();

  private LogCollector () {
    keptFileNames.add("AppErrorLog.log");
  }

  public static LogCollector getInstance() {
    if (instance ==null) {
      synchronized (LogCollector.class) {
        if (instance == null) {
          instance = new LogCollector();
        }
      }
    }
    return instance;
  }


  /**
   * Returns null when the log directory is unavailable; otherwise it returns the zip's absolute
   * path without checking whether zipping produced the file.
   */
  public String zipLogs() {
    String tempZipName = "temp.zip";
    String dir = StoragePaths.LogDir.getDirIfExists();
    if (TextUtils.isEmpty(dir)) {
      return null;
    }
    File tempZipFile = new File(dir, tempZipName);
    if (tempZipFile.exists()) {
      tempZipFile.delete();
    }
    List<String> logs = collectLogFiles();
    zipFiles(logs, tempZipFile.getAbsolutePath());
    return tempZipFile.getAbsolutePath();
  }

  /**
   * Files named in keptFileNames and files ending in .crashlog or .native are kept at any age.
   * Other non-hidden files become candidates only if they were modified within the last 86,400,000
   * ms (one day) and are not temp.zip; all others are deleted, so a file last changed 25 hours ago
   * is removed. Hidden files are left alone.
   */
  private List<String> collectLogFiles() {
    Map<String, Long> sortedMap = new HashMap<String, Long>();
    String dir = StoragePaths.LogDir.getDirIfExists();
    if (TextUtils.isEmpty(dir)) {
      return null;
    }
    File dirFile = new File(dir);
    Set<String> keptFilePaths = new HashSet<>();
    for (File f : dirFile.listFiles()) {
      if (f.isDirectory()) {
        continue;
      }
      if (keptFileNames.contains(f.getName())) {
        keptFilePaths.add(f.getAbsolutePath());
      } else if (f.getName().endsWith(".crashlog") || f.getName().endsWith(".native")) {
        keptFilePaths.add(f.getAbsolutePath());
      } else if (!f.isHidden()) {
        long modifyTime = f.lastModified();
        if (System.currentTimeMillis() - modifyTime < 24 * 60 * 60 * 1000
                && !f.getName().equals("temp.zip")) { // 一天内修改过的日志保留，其余删除
          sortedMap.put(f.getAbsolutePath(), modifyTime);
        } else {
          if (f.exists()) {
            f.delete();
          }
        }
      }
    }

    List<String> res = new ArrayList<>();
    if (sortedMap.size() > 0) {
      // set转化为list
      List<Map.Entry<String, Long>> infoIds =
              new ArrayList<Map.Entry<String, Long>>(sortedMap.entrySet());
      // 对list中的元素按照time排序
      Collections.sort(infoIds, new Comparator<Map.Entry<String, Long>>() {
        public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
          return o1.getValue().toString().compareTo(o2.getValue().toString());
        }
      });
      // Caps plain logs at four: with six candidates, sorted indices 2 to 5 are kept.
      if (infoIds.size() <= 4) {
        for (Map.Entry<String, Long> info : infoIds) {
          res.add(info.getKey());
          Log.d("FeedbackUtil", info.getKey());
        }
      } else {
        for (int i = infoIds.size() - 4; i < infoIds.size(); i++) {
          Map.Entry<String, Long> info = infoIds.get(i);
          res.add(info.getKey());
          Log.d("FeedbackUtil", info.getKey());
        }
      }
    }

    // Always-kept files are appended after the recent logs; each file lands in only one of the two
    // groups.
    res.addAll(keptFilePaths);
    return res;
  }

  private void zipFiles(List<String> files, String zipName) {
    synchronized (LOCK) {
      File zippedFile = new File(zipName);
      if (zippedFile.exists()) {
        zippedFile.delete();
      }
      ZipUtils.zipFiles(files, zipName);
    }
  }

  public static void checkLogDir() {
    String dir = StoragePaths.LogDir.getDirIfExists();
    if (TextUtils.isEmpty(dir)) {
      return;
    }
  }
}
