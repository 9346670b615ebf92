/*
 * Runs an upload task supplied by a subclass on a new background thread whenever the service is
 * started, and uses an atomic flag to keep uploads from overlapping. Subclasses build the task in
 * createUploadTask and can call stopDelayed to schedule stopSelf on the handler; onDestroy removes
 * any stop still pending.
 */
package com.netease.pangu.werewolf.feedback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseUploadService extends Service {
  /**
   * Built with the no-argument constructor, so it posts to the looper of the thread that creates
   * the service, which for a Service is the main thread.
   */
  protected Handler handler = new Handler();
  protected AtomicBoolean uploading = new AtomicBoolean(false);
  /**
   * Static, so one running state is shared by every instance of every subclass rather than kept
   * per service object.
   */
  private static boolean serviceRunning = false;

  boolean isServiceRunning() {
    return serviceRunning;
  }

  void setServiceRunning(boolean isServiceRunning) {
    serviceRunning = isServiceRunning;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    Log.d("UploadService", "service create");
    super.onCreate();

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    startUpload(this);
    // START_NOT_STICKY means the system does not recreate the service after killing it unless a
    // new start intent arrives.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    Log.d("UploadService", "service destroy");
    super.onDestroy();
    if (stopRunnable != null) {
      handler.removeCallbacks(stopRunnable);
    }
  }

  private StopServiceRunnable stopRunnable;

  /**
   * One runnable is reused so that onDestroy can cancel it with removeCallbacks; each call posts
   * that same runnable again.
   */
  protected void stopDelayed(long delayMillis) {
    if (stopRunnable == null) {
      stopRunnable = new StopServiceRunnable(this);
    }
    handler.postDelayed(stopRunnable, delayMillis);
  }

  private class StopServiceRunnable implements Runnable {
    private Service service;

    public StopServiceRunnable(Service service) {
      this.service = service;
    }

    @Override
    public void run() {
      service.stopSelf();
    }
  }

  /**
   * A thread starts only while the flag reads false; nothing here clears it again.
   */
  public void startUpload(Context context) {
    if (!uploading.get()) {
      uploading.set(true);
      (new Thread(createUploadTask(context))).start();
    }
  }

  /**
   * 由子类创建真正执行上传的任务，在新线程中运行
   */
  protected abstract Runnable createUploadTask(Context context);
}
