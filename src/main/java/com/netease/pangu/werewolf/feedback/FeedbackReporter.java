/*
 * Builds a JSON feedback record from device, session and account details and posts it to the
 * feedback URL with OkHttp, optionally after uploading a log file whose returned URL is added to
 * the record. submit zips recent logs through LogCollector and uploads them asynchronously, while
 * submitFile uploads one given file with a blocking call. Network results are posted back to the
 * handler, and a failed send is resent before the listener gets onError. The params object and
 * retryCount belong to the instance and are shared by every send it makes.
 */
package com.netease.pangu.werewolf.feedback;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.storage.AppStorage;

import im.yixin.upload.FileUploadManager;
import im.yixin.upload.UploadListener;
import im.yixin.upload.UploadRequest;
import im.yixin.upload.UploadResult;
import im.yixin.upload.token.MimeTypes;
import im.yixin.util.NetworkUtils;
import im.yixin.util.PackageUtils;
import im.yixin.device.util.BuildUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于发送用户反馈（日志，用户提交反馈内容等），无论是提交最近的log，还是提交本地的上次未发送成功的log，都是应该走这个类
 */
public class FeedbackReporter {
  /**
   * Content type for the POST body: JSON encoded as UTF-8.
   */
  public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

  Context context;
  String problem;
  boolean autoReport = false;
  JSONObject params = new JSONObject();

  private Handler handler;

  FeedbackListener listener;
  public int retryCount = 0;
  public interface FeedbackListener {
    void onEnd();
    void onError();
    void onCancel();
  }

  /**
   * Constructor for automatic reports: autoReport is true and no listener is set, so the listener
   * checks skip every outcome, and the caller's handler receives the network callbacks.
   */
  private FeedbackReporter(Context context, String problem, Handler handler) {
    this.context = context;
    this.problem = problem;
    this.autoReport = true;
    this.handler = handler;
  }

  /**
   * Constructor for user-initiated feedback: outcomes go to the listener, and the handler is
   * created on the calling thread, which therefore needs a Looper.
   */
  private FeedbackReporter(Context context, String problem, FeedbackListener listener) {
    this.context = context;
    this.problem = problem;
    this.listener = listener;
    this.autoReport = false;
    this.handler = new Handler();
  }

  public static FeedbackReporter create(Context context, String problem, FeedbackListener listener) {
    return new FeedbackReporter(context, problem, listener);
  }

  public static FeedbackReporter create(Context context, String problem, Handler handler) {
    return new FeedbackReporter(context, problem, handler);
  }


  private void putProblem() throws JSONException {
    params.put("problem", problem);
  }

  private void putPlatform() throws JSONException {
    params.put("platform", "android");
  }

  private void putNetType() throws JSONException {
    String netType = NetworkUtils.getNetType(context);
    params.put("feedback_net_type", netType);
  }

  private void putOsVersion() throws JSONException {
    String osInfo = "";
    // Joins the OS version and device name with "]#", so version 9 on device X gives "9]#X".
    osInfo += BuildUtil.getOsVersion() + "]#" + BuildUtil.getDeviceName();
    params.put("os_version", osInfo);
  }

  private void putAction() throws JSONException {
    params.put("action", "feedback");
  }

  private void putType() throws JSONException {
    params.put("type", "feedback");
  }

  private void putUid() throws JSONException {
    params.put("uid", String.valueOf(SessionManager.getInstance().getSession().getAccountId()));
  }

  private void putContact() throws JSONException {
    params.put("contact", AppStorage.getInstance().getAuthStorage().getLastAuthedMobile());
  }

  private void putDeviceId() throws JSONException {
    params.put("", PackageUtils.getVersionCode(context));
  }

  private void putProduct() throws JSONException {
    params.put("product", "werewolf");
  }

  private void putLogUrl(String logUrl) throws JSONException {
    params.put("log_url", logUrl);
  }

  private void putAuto() throws JSONException {
    params.put("auto", this.autoReport);
  }

  /**
   * 填充每次请求都相同的公共字段，如 uid、contact 等
   */
  private void putCommonFields() throws JSONException {
    putPlatform();
    putAction();
    putType();
    putDeviceId();
    putProduct();
    putOsVersion();
    putNetType();
    putUid();
    putContact();
    putAuto();
  }
  /**
   * Writes into the shared params object, so a later call overwrites the same keys; when logUrl is
   * null or empty, log_url is skipped and any value from an earlier call stays in place.
   */
  private String buildJson(String logUrl) throws JSONException {
    putCommonFields();
    putProblem();
    if (!TextUtils.isEmpty(logUrl)) {
      putLogUrl(logUrl);
    }
    return params.toString();
  }

  public void send(final String json) {
    // A new client is built for every send, including every resend.
    OkHttpClient client = new OkHttpClient();

    RequestBody body = RequestBody.create(JSON_TYPE, json);

    Request request = new Request.Builder()
            .url(ServerUrls.getFeedbackUrl())
            .post(body)
            .build();

    // OkHttp runs both callbacks on its own background thread, so each hops to the handler before
    // touching the listener or retryCount.
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            retry(json);
          }
        });
      }

      @Override
      public void onResponse(Call call, final Response response) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            // A non-2xx status is treated like a network failure and goes through retry.
            if (!response.isSuccessful()) {
              retry(json);
            } else {
              if (listener!=null) {
                listener.onEnd();
              }
              LogCollector.checkLogDir();
            }
          }
        });

      }
    });
  }
  /**
   * retryCount starts at 0 and rises after each resend, so counts 0, 1 and 2 allow three resends
   * (four attempts in all); a failure seen when the count is 3 calls onError. The counter is never
   * reset, so it spans the instance's lifetime.
   */
  private void retry(String json) {
    if (retryCount < 3) {
      send(json);
      retryCount++;
    } else {
      if (listener!=null) {
        listener.onError();
      }
    }
  }
  /**
   * 自动提交，需要上传日志文件
   */
  public void submit() {
    uploadLogs();
  }

  private void uploadLogs() {
    String logZipPath = "";
    try {
      // Exceptions while zipping are only printed; the file check below then decides whether any
      // log is attached.
      logZipPath = LogCollector.getInstance().zipLogs();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 日志目录不可用时没有可上传的压缩包，反馈不带日志发出
    File file = logZipPath == null ? null : new File(logZipPath);
    // With no zip to upload, the feedback is sent without a log_url; a JSON error is reported to
    // the listener instead.
    if (file == null || !file.exists()) {
      try {
        send(buildJson(null));
      } catch (JSONException e) {
        e.printStackTrace();
        if (listener != null) {
          listener.onError();
        }
      }
    } else {
      UploadRequest request = new UploadRequest(file.getAbsolutePath(), MimeTypes.textMimeType);
      // Asynchronous upload: on success the returned URL is put into the JSON and sent, while an
      // upload error or a cancel goes straight to the listener.
      FileUploadManager.getInstance().upload(request, new UploadListener() {
        @Override
        public void onUploadFailed() {

        }

        @Override
        public void onProgress(long l, long l1) {

        }

        @Override
        public void onUploadSuccess(String url) {
          try {
            String json = buildJson(url);
            send(json);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onUploadError() {
          if (listener != null) {
            listener.onError();
          }
        }

        @Override
        public void onUploadCancelled() {
          if (listener != null) {
            listener.onCancel();
          }
        }
      });
    }
  }

  /**
   * 提交本地文件，这个任务应该交给service来做，不能阻塞在主线程中
   */
  public boolean submitFile(String logPath) {
    // Returns true whenever the blocking upload reports success, even when the URL is empty or the
    // JSON is only queued by the asynchronous send; a failed upload or a missing file gives false.
    boolean isCrashErrorlog = false;
    File file = new File(logPath);
    UploadRequest request = new UploadRequest(file.getAbsolutePath(), MimeTypes.textMimeType);
    FileUploadManager fileUploadManager = FileUploadManager.getInstance();

    try {
      UploadResult result = fileUploadManager.uploadBlocking(request, null);
      if (result.getSuccess()) {
        String url = result.getUrl();
        if (!TextUtils.isEmpty(url)) {
          try {
            String json = buildJson(url);
            send(json);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        isCrashErrorlog = true;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return isCrashErrorlog;
  }
}
