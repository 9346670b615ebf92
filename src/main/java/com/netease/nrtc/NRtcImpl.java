/*
 * Wraps an IRtcEngine behind the NRtcEx API and relays the engine's events to an app-supplied
 * NRtcCallback. Most API methods forward straight to the engine and return a fallback value such
 * as -100 once dispose has nulled it. Joining takes three steps. joinChannel validates its
 * arguments on the caller's thread. A WorkerThread task then fetches channel info over HTTP from
 * serverUrl and builds an RtcConfig. A main-looper task finally hands that config to
 * engine.joinChannel, with an AtomicInteger state guarding the sequence and fields set through
 * setParameters shaping the request and the config.
 */
package com.netease.nrtc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nrtc.base.StringUtil;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.digest.DigestUtil;
import com.netease.nrtc.base.http.QueryEncoder;
import com.netease.nrtc.engine.channel.ChannelInfo;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.sdk.NRtcCallback;
import com.netease.nrtc.sdk.NRtcCallbackEx;
import com.netease.nrtc.sdk.NRtcEx;
import com.netease.nrtc.sdk.NRtcNetworkProxy;
import com.netease.nrtc.sdk.NRtcParameters;
import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.utility.AppChecker;
import com.netease.nrtc.utility.WorkerThread;
import com.netease.nrtc.utility.net.NetworkUtil;
import com.netease.nrtc.video.render.IVideoRender;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLContext;

public final class NRtcImpl extends NRtcEx implements IRtcEventHandler {

    /**
     * Static, so every instance shares it. The manifest meta-data read in the constructor and the
     * key_session_private_server parameter both overwrite it, and the last write applies to every
     * later join of every instance.
     */
    static String serverUrl = "https://rtc.example/nrtc/getChannelInfos.action";

    Context context;
    String appKey;
    private NRtcCallback callback;
    /**
     * Set to null by dispose. Every forwarding method checks it first, so calls after dispose
     * return their fallback value instead of throwing.
     */
    IRtcEngine engine;
    /**
     * Bound to the main looper. The final engine.joinChannel call and all join error notifications
     * are posted here.
     */
    Handler handler;
    /**
     * Volatile because the worker-thread join task writes it from the server response, while
     * onJoinedChannel reads it on whatever thread the engine delivers events on.
     */
    volatile long channelId;
    /**
     * Captured at the very start of joinChannel, even before argument checks, and later passed to
     * engine.joinChannel.
     */
    long joinTime;

    /**
     * When true, the join request sends mode "2" instead of "1", and it is also required for live
     * to be "1".
     */
    private boolean multiMode = false;
    private String liveUrl;
    /**
     * These are the requested server recording flags. At join they are ANDed with the server's
     * serverRecordAllowed and written back, so a refusal persists until the flags are set again
     * through parameters.
     */
    boolean serverAudioRecord = false;
    boolean serverVideoRecord = false;
    /**
     * Only a false value has any effect: it then forces p2p off in the join config when AppChecker
     * allows it.
     */
    boolean p2pEnabled = true;
    private boolean webrtcCompat = false;

    NRtcNetworkProxy networkProxy = null;

    /**
     * Join lifecycle values: 1 after construction or leaveChannel, 2 while the join request is
     * pending, 3 once the engine join was attempted, 4 briefly inside leaveChannel. The
     * compareAndSet from 1 to 2 makes a second joinChannel fail until the instance leaves.
     */
    AtomicInteger state;

    public NRtcImpl(Context context, String appKey, String logDir, NRtcCallback callback) {
        com.netease.nrtc.base.Checks.checkArgument(context != null, "Context is null");
        com.netease.nrtc.base.Checks.checkArgument(callback != null, "Callback is null");

        state = new AtomicInteger(1);

        this.callback = callback;
        this.appKey = appKey;
        // The application context is kept rather than the caller's, so no Activity or other
        // short-lived component is held by this long-lived object.
        this.context = context.getApplicationContext();
        // resolveDirectory runs first, so the engine is always created with an absolute log path,
        // falling back to an app directory when logDir is unusable.
        engine = IRtcEngine.create(this.context, appKey, this, resolveDirectory(logDir));

        HandlerThread t = new HandlerThread("nrtc_main");
        t.start();
        handler = new Handler(Looper.getMainLooper());

        // read server url from metaData
        try {
            // Reads the optional manifest meta-data entry com.netease.nrtc.server. A non-empty
            // value replaces the static serverUrl for all instances, while any failure is only
            // printed and keeps the previous URL.
            ApplicationInfo ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                String server = ai.metaData.getString("com.netease.nrtc.server");
                if (StringUtil.isNotEmpty(server)) {
                    serverUrl = server;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an absolute log directory. It uses the given dir (created if missing) when that
     * succeeds, otherwise the app's external "log" files dir if WRITE_EXTERNAL_STORAGE is granted,
     * else the private "log" dir from getDir. Exceptions while preparing the given dir are
     * swallowed so the fallback applies.
     */
    private String resolveDirectory(String dir) {
        String path = null;

        if (StringUtil.isNotEmpty(dir)) {
            try {
                File file = new File(dir);
                boolean res;
                if (!file.exists()) {
                    res = file.mkdirs();
                    // mkdirs also returns false when the directory already appeared by other
                    // means, so only a result that is still not a directory counts as failure.
                    if (!res && !file.isDirectory()) {
                        throw new IOException("Unable to create directory " + file);
                    }
                } else if (!file.isDirectory()) {
                    throw new IOException("File " + file + " exists and is not a directory. Unable to create directory.");
                }
                path = file.getAbsolutePath();
            } catch (Exception e) {
            }
        }

        if (StringUtil.isEmpty((CharSequence) path)) {
            File dirFile = context.getExternalFilesDir("log");
            // A null external dir or a missing write permission both fall back to the internal
            // directory, which getDir creates if needed.
            if (dirFile == null || PackageManager.PERMISSION_GRANTED != context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName())) {
                dirFile = context.getDir("log", Context.MODE_PRIVATE);
            }
            path = dirFile.getAbsolutePath();
        }

        return path;
    }

    @Override
    public int setChannelProfile(int mode) {
        return engine == null ? -100 : engine.setChannelProfile(mode);
    }

    @Override
    public int setVideoQualityStrategy(boolean enable) {
        return engine == null ? -100 : engine.setVideoQualityStrategy(enable);
    }

    /**
     * Returns the engine's dispose result, or -100 if already disposed. Nulling callback
     * afterwards silently drops every later engine event, because each relay method checks it.
     */
    @SuppressLint("NewApi")
    @Override
    public int dispose() {
        int ret = engine != null ? engine.dispose() : -100;
        engine = null;
        callback = null;

        return ret;
    }

    /**
     * Only read when the worker task builds the join config, so a proxy set after that task has
     * run does not affect the current join.
     */
    @Override
    public void setNetworkProxy(NRtcNetworkProxy proxy) {
        networkProxy = proxy;
    }

    @Override
    public NRtcNetworkProxy getNetworkProxy() {
        return networkProxy;
    }

    /**
     * applyParameters runs first because it strips the p2p, webrtc-compat and private-server keys
     * from the caller's raw parameters; only the remaining keys reach the engine.
     */
    @Override
    public void setParameters(final NRtcParameters parameters) {
        com.netease.nrtc.base.Checks.checkArgument(parameters != null, "parameters is null");
        applyParameters(parameters);

        if (engine != null) {
            engine.setParameters(parameters.getRawParameters());
        }
    }

    /**
     * Wraps the single key in a fresh NRtcParameters so it goes through exactly the same local
     * handling and key stripping as setParameters.
     */
    @Override
    public <T> void setParameter(NRtcParameters.Key<T> key, T value) {
        com.netease.nrtc.base.Checks.checkNotNull(key, "key is null");

        NRtcParameters parameters = new NRtcParameters();
        parameters.set(key, value);
        applyParameters(parameters);

        if (engine != null) {
            engine.setParameters(parameters.getRawParameters());
        }
    }

    /**
     * Copies join-related keys into fields that joinChannel reads later. Multi mode, recording
     * flags and the live URL stay in the raw parameters and are also sent to the engine. The last
     * three keys are consumed here and removed; for example, key_net_p2p false stores
     * p2pEnabled=false and the engine never sees that key.
     */
    private void applyParameters(NRtcParameters parameters) {
        RtcParameters rp = parameters.getRawParameters();
        if (rp.containsKey("key_session_multi_mode")) {
            multiMode = parameters.getBoolean(NRtcParameters.KEY_SESSION_MULTI_MODE);
        }
        if (rp.containsKey("key_server_audio_record")) {
            serverAudioRecord = parameters.getBoolean(NRtcParameters.KEY_SERVER_AUDIO_RECORD);
        }
        if (rp.containsKey("key_server_video_record")) {
            serverVideoRecord = parameters.getBoolean(NRtcParameters.KEY_SERVER_VIDEO_RECORD);
        }
        if (rp.containsKey("key_session_live_url")) {
            liveUrl = parameters.getString(NRtcParameters.KEY_SESSION_LIVE_URL);
        }

        if (rp.containsKey("key_net_p2p")) {
            p2pEnabled = rp.getBoolean("key_net_p2p");
            rp.removeParameters("key_net_p2p");
        }

        if (rp.containsKey("key_session_webrtc_compat")) {
            webrtcCompat = rp.getBoolean("key_session_webrtc_compat");
            rp.removeParameters("key_session_webrtc_compat");
        }

        if (rp.containsKey("key_session_private_server")) {
            serverUrl = rp.getString("key_session_private_server");
            rp.removeParameters("key_session_private_server");
        }
    }

    /**
     * Returns null when the engine is gone. Otherwise it wraps the engine's answer for the
     * requested raw keys, or for no filter when inParameters is null, in a new NRtcParameters.
     */
    @Override
    public NRtcParameters getParameters(NRtcParameters inParameters) {
        NRtcParameters outParameters = null;

        if (engine != null) {
            outParameters = new NRtcParameters();
            RtcParameters res = engine.getParameters(inParameters != null ? inParameters.getRawParameters() : null);
            outParameters.setRawParameters(res);

            if (inParameters != null && inParameters.containsKey(NRtcParameters.KEY_SESSION_WEBRTC_COMPAT)) {
                inParameters.set(NRtcParameters.KEY_SESSION_WEBRTC_COMPAT, webrtcCompat);
            }
        }

        return outParameters;
    }

    /**
     * Requests only the one key and yields null when disposed or when the engine's reply lacks
     * that key.
     */
    @Override
    public <T> T getParameter(NRtcParameters.Key<T> key) {
        NRtcParameters inParam = new NRtcParameters();
        inParam.setRequestKey(key);

        NRtcParameters res = getParameters(inParam);
        T ret = null;
        if (res != null && res.containsKey(key)) {
            ret = res.get(key);
        }
        return ret;
    }

    @Override
    public int enableVideo() {
        return engine == null ? -100 : engine.enableVideo();
    }

    @Override
    public int disableVideo() {
        return engine == null ? -100 : engine.disableVideo();
    }

    @Override
    public int startVideoPreview() {
        return engine == null ? -100 : engine.startVideoPreview();
    }

    @Override
    public int setupVideoCapturer(IVideoCapturer captureDevice) {
        return engine == null ? -100 : engine.setupVideoCapturer(captureDevice);
    }

    /**
     * Returns 0 once the request is queued, or -4 if a join is already pending or active. The real
     * outcome arrives later through onJoinedChannel or onError. An empty channel name or a zero
     * uid throws before the state is touched.
     */
    @Override
    public int joinChannel(final String checkSum, final String channelName, final long uid) {
        int ret = 0;
        joinTime = SystemClock.elapsedRealtime();
        com.netease.nrtc.base.Checks.checkArgument(StringUtil.isNotEmpty(channelName), "channel name is empty");
        com.netease.nrtc.base.Checks.checkArgument(uid != 0, "uid is zero");
        // Only a transition from 1 to 2 proceeds; a repeated call before leaveChannel takes the -4
        // branch.
        if (state.compareAndSet(1, 2)) {

            final Map<String, String> kvMap = new HashMap<>();
            kvMap.put("uid", String.valueOf(uid));
            kvMap.put("channelName", channelName);
            kvMap.put("osType", "2");
            // secureType is "2" when no checksum is supplied, in which case the worker task
            // computes one; otherwise it is "1".
            kvMap.put("secureType", StringUtil.isEmpty((CharSequence) checkSum) ? "2" : "1");
            kvMap.put("version", NRtc.version().versionName + "." + NRtc.version().versionCode);

            // map the local network type to the server's netType code
            switch (NetworkUtil.getNetworkType(context)) {
                case 0:
                    kvMap.put("netType", "0");
                    break;
                case 10:
                    kvMap.put("netType", "5");
                    break;
                case 20:
                    kvMap.put("netType", "4");
                    break;
                case 30:
                    kvMap.put("netType", "3");
                    break;
                case 40:
                    kvMap.put("netType", "2");
                    break;
                case 50:
                    kvMap.put("netType", "1");
                    break;
                default:
                    break;
            }

            if (multiMode) {
                kvMap.put("mode", "2");
            } else {
                kvMap.put("mode", "1");
            }

            // live is "1" only when a live URL was set and multi mode is on; either one alone
            // gives "0".
            if (StringUtil.isNotEmpty(liveUrl) && multiMode) {
                kvMap.put("live", "1");
            } else {
                kvMap.put("live", "0");
            }

            // Sent as "1" or "0" from the flag stored by applyParameters.
            kvMap.put("webrtc", String.valueOf(webrtcCompat ? 1 : 0));

            StringBuilder appKeyLog = new StringBuilder("{ ");
            // Outside debug mode only the first and last three characters of the app key are
            // logged.
            if (AppChecker.isDebugMode(context)) {
                appKeyLog.append("appkey:").append(appKey).append(" ");
            } else {
                appKeyLog.append("appkey:").append(appKey.substring(0, 3)).append("***")
                        .append(appKey.substring(appKey.length() - 3)).append(" ");
            }

            Set<Map.Entry<String, String>> entrySet = kvMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                appKeyLog.append(entry.getKey()).append(":").append(entry.getValue()).append(" ");
            }
            Trace.i("NRtcImpl", appKeyLog.append("}").toString());

            // The HTTP work runs on the shared WorkerThread. kvMap and the final arguments are
            // captured now, but instance fields such as serverUrl, p2pEnabled and networkProxy are
            // read when the task runs.
            com.netease.nrtc.base.thread.HandlerUtil.post(WorkerThread.getInstance().handler, new Runnable() {
                @Override
                public void run() {
                    boolean needNotifyError = false;
                    String desc = "";
                    int errorCode = 0;
                    // Seconds since the epoch. It is sent as curtime and also hashed into a
                    // generated checksum, so both values come from this single reading.
                    long curtime = System.currentTimeMillis() / 1000;
                    String actualCheckSum = checkSum;
                    if (StringUtil.isEmpty((CharSequence) actualCheckSum)) {
                        // Without a caller checksum, one is hashed from appKey, uid and curtime
                        // joined by dots, for example "key.42." followed by curtime.
                        actualCheckSum = DigestUtil.hash(appKey + "." + uid + "." + curtime);
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append("appkey=").append(appKey)
                            .append("&checksum=").append(actualCheckSum)
                            .append("&curtime=").append(curtime);

                    // kvMap entries follow appkey, checksum and curtime in HashMap iteration
                    // order, which is not fixed.
                    Set<Map.Entry<String, String>> entrySet = kvMap.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        builder.append('&').append(entry.getKey()).append('=').append(entry.getValue());
                    }

                    Trace.i("NRtcImpl", "curtime->" + curtime + ", sum->" + actualCheckSum.substring(0, 2) + "***"
                            + actualCheckSum.substring(actualCheckSum.length() - 2, actualCheckSum.length()));

                    String queryString = null;
                    try {
                        // The whole assembled query string is encoded as UTF-8 in one call. An
                        // exception leaves queryString null, which is reported as local error -1.
                        queryString = QueryEncoder.encode(builder.toString(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (StringUtil.isEmpty((CharSequence) queryString)) {
                        desc = "encode query failed";
                        errorCode = -1;
                        needNotifyError = true;
                    } else {
                        String url = serverUrl + "?" + queryString;
                        com.netease.nrtc.base.http.HttpClient.Response result = null;
                        // i counts the remaining tries: requests go out at i=3, 2 and 1 and the
                        // loop stops at 0. That gives at most three requests, each with a 5000 ms
                        // timeout, ending early on the first 200 response.
                        int i = 3;
                        while (true) {
                            if (result != null && result.code == 200) {
                                break;
                            }
                            if (i-- <= 0) {
                                break;
                            }
                            Trace.i("NRtcImpl", "request rtc info.");
                            result = com.netease.nrtc.base.http.HttpClient.request(url, null, null, 5000);
                        }

                        // Local codes -1, -2 and -3 are translated later into error type 3. An
                        // HTTP status or a server status code is passed on unchanged as type 2.
                        if (result == null) {
                            desc = "http response is null";
                            needNotifyError = true;
                            errorCode = -2;
                        } else if (result.code != 200) {
                            desc = "http failed ->" + result.code;
                            needNotifyError = true;
                            errorCode = result.code;
                        } else {
                            ChannelInfo config = null;
                            String errDescription = "";
                            try {
                                // A parse exception leaves config null, and its message is
                                // appended to the error description.
                                config = new ChannelInfo(result.body);
                            } catch (Exception e) {
                                errDescription = e.getMessage();
                            }

                            if (config == null) {
                                needNotifyError = true;
                                errorCode = -3;
                                desc = "parse config failed " + errDescription;
                            } else if (config.code != 200) {
                                errorCode = config.code;
                                needNotifyError = true;
                                desc = "get config ->" + config.code + " # " + config.message;
                            } else {
                                // Stored so that onJoinedChannel can report this server-assigned
                                // id to the app.
                                channelId = config.channelId;
                                final RtcConfig rtcConfig = new RtcConfig();
                                rtcConfig.appKeyChannel = config.appKeyChannel;
                                rtcConfig.userId = uid;
                                rtcConfig.proxy = config.proxy;
                                rtcConfig.turn = config.turn;
                                rtcConfig.channel = config.channelId;
                                rtcConfig.userType = 3;
                                rtcConfig.peerUserType = 3;
                                rtcConfig.encryptToken = config.token.getBytes();
                                rtcConfig.encrypt_type = 0;
                                rtcConfig.audioOptionalParam = config.audioOptionalParam;
                                rtcConfig.netOptionalParam = config.netOptionalParam;
                                rtcConfig.videoOptionalParam = config.videoOptionalParam;

                                // Server recording stays on only if it was both requested and
                                // allowed, and the result overwrites the fields.
                                serverAudioRecord = serverAudioRecord && config.serverRecordAllowed;
                                serverVideoRecord = serverVideoRecord && config.serverRecordAllowed;

                                RtcParameters parameter = new RtcParameters();
                                parameter.setObject("key_server_audio_record", serverAudioRecord);
                                parameter.setObject("key_server_video_record", serverVideoRecord);

                                // p2p is only overridden when it was disabled and the app check allows it
                                if (!p2pEnabled && AppChecker.isP2pConfigurable(context)) {
                                    if (rtcConfig.netOptionalParam == null) {
                                        rtcConfig.netOptionalParam = new RtcConfig.NetOptionalParam();
                                    }
                                    if (rtcConfig.netOptionalParam.p2p == null) {
                                        rtcConfig.netOptionalParam.p2p = new RtcConfig.NetOptionalParam.P2PStatus();
                                    }
                                    rtcConfig.netOptionalParam.p2p.enable = p2pEnabled;
                                }

                                // set network proxy
                                if (networkProxy != null) {
                                    if (rtcConfig.netOptionalParam == null) {
                                        rtcConfig.netOptionalParam = new RtcConfig.NetOptionalParam();
                                    }
                                    RtcConfig.NetworkProxy proxy = new RtcConfig.NetworkProxy();
                                    proxy.scheme = networkProxy.scheme;
                                    proxy.userName = networkProxy.userName;
                                    proxy.userPassword = networkProxy.userPassword;
                                    proxy.host = networkProxy.host;
                                    proxy.port = networkProxy.port;
                                    rtcConfig.netOptionalParam.networkProxy = proxy;
                                }

                                // The recording flags reach the engine before the join itself is
                                // posted.
                                if (engine != null) {
                                    engine.setParameters(parameter);
                                }

                                com.netease.nrtc.base.thread.HandlerUtil.post(handler, new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean success = false;
                                        // The state must still be 2. If leaveChannel ran while the
                                        // request was in flight it reset the state to 1, the join
                                        // is skipped and error -10 is reported. Any attempted join
                                        // moves the state to 3, even when the engine returns
                                        // nonzero.
                                        if (engine != null && state.get() == 2) {
                                            int t = engine.joinChannel(rtcConfig, joinTime);
                                            success = t == 0;
                                            state.set(3);
                                        }
                                        if (!success) {
                                            Trace.e("NRtcImpl", "joint channel return false ");
                                            notifyError(3, -10);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    if (needNotifyError) {
                        Trace.e("NRtcImpl", "joint channel error {" + desc + "}");
                        // The mapped error is delivered on the main looper, like the join itself.
                        // For example, if all three requests return null, errorCode is -2 and the
                        // app receives onError(3, 11005).
                        if (handler != null) {
                            final int notifyCode = errorCode;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    switch (notifyCode) {
                                        case -1:
                                            notifyError(3, 11004);
                                            break;
                                        case -2:
                                            notifyError(3, 11005);
                                            break;
                                        case -3:
                                            notifyError(3, 11006);
                                            break;
                                        default:
                                            notifyError(2, notifyCode);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            ret = -4;
        }

        return ret;
    }

    @Override
    public int stopVideoPreview() {
        return engine == null ? -100 : engine.stopVideoPreview();
    }

    /**
     * Returns 0 only when leaving from the joined state with a live engine. The state is reset to
     * 1 unconditionally, which also cancels a pending join that has not yet reached the engine.
     */
    @Override
    public int leaveChannel() {
        int ret = -1;
        if (state.compareAndSet(3, 4) && engine != null) {
            engine.leaveChannel();
            ret = 0;
        }
        state.set(1);

        return ret;
    }

    @Override
    public int setRole(int role) {
        return engine == null ? -100 : engine.setRole(role);
    }

    @Override
    public int getRole() {
        return engine != null ? engine.getRole() : 0;
    }

    /**
     * Mute methods fall back to -1, and mute queries to false, when the engine is gone, unlike the
     * -100 used elsewhere.
     */
    @Override
    public int muteLocalAudioStream(boolean mute) {
        return engine != null ? engine.muteLocalAudioStream(mute) : -1;
    }

    @Override
    public boolean localAudioStreamMuted() {
        return engine != null && engine.localAudioStreamMuted();
    }

    @Override
    public int muteRemoteAudioStream(long uid, boolean mute) {
        return engine != null ? engine.muteRemoteAudioStream(uid, mute) : -1;
    }

    @Override
    public boolean remoteAudioStreamMuted(long uid) {
        return engine != null && engine.remoteAudioStreamMuted(uid);
    }

    /**
     * Reads the speaker state back after setting it. It returns 0 if the state matches the
     * request, -2 if not, and -1 without an engine.
     */
    @Override
    public int setSpeaker(boolean enable) {
        int ret = -1;
        if (engine != null) {
            engine.setSpeakerOn(enable);
            ret = speakerEnabled() == enable ? 0 : -2;
        }
        return ret;
    }

    @Override
    public boolean speakerEnabled() {
        return engine != null && engine.isSpeakerOn();
    }

    @Override
    public int setupLocalVideoRenderer(IVideoRender renderer, int zOrder, boolean mirror) {
        return engine == null ? -100 : engine.setupLocalVideoRenderer(renderer, zOrder, mirror);
    }

    @Override
    public int setupRemoteVideoRenderer(IVideoRender renderer, long uid, int zOrder, boolean mirror) {
        return engine == null ? -100 : engine.setupRemoteVideoRenderer(renderer, uid, zOrder, mirror);
    }

    @Override
    public int muteLocalVideoStream(boolean mute) {
        return engine != null ? engine.muteLocalVideoStream(mute) : -1;
    }

    @Override
    public boolean localVideoStreamMuted() {
        return engine != null && engine.localVideoStreamMuted();
    }

    @Override
    public int muteRemoteVideoStream(long uid, boolean mute) {
        return engine != null ? engine.muteRemoteVideoStream(uid, mute) : -1;
    }

    @Override
    public boolean remoteVideoStreamMuted(long uid) {
        return engine != null && engine.remoteVideoStreamMuted(uid);
    }

    @Override
    public int startAVRecording(long uid) {
        return engine != null ? engine.startAVRecording(uid) : -100;
    }

    @Override
    public int stopAVRecording(long uid) {
        return engine != null ? engine.stopAVRecording(uid) : -100;
    }

    @Override
    public int startAudioRecording() {
        return engine != null ? engine.startAudioRecording() : -100;
    }

    @Override
    public int stopAudioRecording() {
        return engine != null ? engine.stopAudioRecording() : -100;
    }

    @Override
    public int takeSnapshot(long uid) {
        return engine != null ? engine.takeSnapshot(uid) : -100;
    }

    @Override
    public int startAudioMixing(String path, boolean override, boolean playback, int loop, float sendVol) {
        return engine != null ? engine.startAudioMixing(path, override, playback, loop, sendVol) : -100;
    }

    @Override
    public int stopAudioMixing() {
        return engine == null ? -100 : engine.stopAudioMixing();
    }

    @Override
    public int resumeAudioMixing() {
        return engine == null ? -100 : engine.resumeAudioMixing();
    }

    @Override
    public int pauseAudioMixing() {
        return engine == null ? -100 : engine.pauseAudioMixing();
    }

    @Override
    public int updateSharedEGLContext(EGLContext context) {
        return engine != null ? engine.updateSharedEGLContext(context) : -100;
    }

    @Override
    public int updateSharedEGLContext(android.opengl.EGLContext context) {
        return engine != null ? engine.updateSharedEGLContext(context) : -100;
    }

    /**
     * This overload ignores stamp, treats bitsPerSample as the engine's sample-size argument and
     * always passes true as the last argument.
     */
    @Override
    public int pushExternalAudioData(byte[] data, int sampleRate, int channels, int bitsPerSample, int frameSize, long stamp) {
        return engine != null ? engine.pushExternalAudioData(data, sampleRate, channels, bitsPerSample, frameSize, true) : -100;
    }

    @Override
    public int pushExternalAudioData(byte[] data, int sampleRate, int channels, int bytesPerSample, int frameSize, boolean ios_use_playback) {
        return engine != null ? engine.pushExternalAudioData(data, sampleRate, channels, bytesPerSample, frameSize, ios_use_playback) : -100;
    }

    /**
     * Logs and forwards only while a callback is attached; after dispose, errors are dropped.
     */
    void notifyError(int errorType, int errorCode) {
        if (callback != null) {
            Trace.e("NRtcImpl", "onError(" + errorType + "#" + errorCode + ")");
            callback.onError(errorType, errorCode);
        }
    }

    /**
     * A non-200 engine result becomes an error of type 2 with that code instead of a join event.
     * On success the event carries channelId from the server response along with the engine's
     * channel string and uid.
     */
    @Override
    public void onJoinedChannel(int resCode, String channel, String optionalInfo, int uid) {
        if (resCode != 200) {
            notifyError(2, resCode);
            return;
        }
        if (callback != null) {
            callback.onJoinedChannel(channelId, optionalInfo, channel, uid);
        }
    }

    @Override
    public void onLeaveChannel(SessionStats stats) {
        if (callback != null) {
            callback.onLeftChannel(stats);
        }
    }

    @Override
    public void onUserJoined(long uid) {
        if (callback != null) {
            callback.onUserJoined(uid);
        }
    }

    @Override
    public void onUserLeave(long account, RtcStats stats, int reason) {
        if (callback != null) {
            callback.onUserLeft(account, stats, reason);
        }
    }

    /**
     * A value of 0 maps to 11002; every other value maps to 11003.
     */
    @Override
    public void onProtocolIncompatible(int link_mic_module) {
        notifyError(3, link_mic_module == 0 ? 11002 : 11003);
    }

    @Override
    public void onDisconnectServer() {
        notifyError(3, 11001);
    }

    @Override
    public void onNetworkQuality(long uid, int tx, NetStats stats) {
        if (callback != null) {
            callback.onNetworkQuality(uid, tx, stats);
        }
    }

    @Override
    public void onCallEstablished() {
        if (callback != null) {
            callback.onCallEstablished();
        }
    }

    @Override
    public void onDeviceEvent(int code, String desc) {
        if (callback != null) {
            callback.onDeviceEvent(code, desc);
        }
    }

    @Override
    public void onVideoFpsReported(long uid, int fps) {
        if (callback != null) {
            callback.onVideoFpsReported(uid, fps);
        }
    }

    @Override
    public void onFirstVideoFrameRendered(long uid) {
        if (callback != null) {
            callback.onFirstVideoFrameRendered(uid);
        }
    }

    @Override
    public void onVideoCapturerStarted(boolean success) {
        if (callback != null) {
            callback.onVideoCapturerStarted(success);
        }
    }

    @Override
    public void onVideoCapturerStopped() {
        if (callback != null) {
            callback.onVideoCapturerStopped();
        }
    }

    @Override
    public void onVideoFrameResolutionChanged(long uid, int width, int height, int rotation) {
        if (callback != null) {
            callback.onVideoFrameResolutionChanged(uid, width, height, rotation);
        }
    }

    @Override
    public void onUserMuteAudio(long uid, boolean muted) {
        if (callback != null) {
            callback.onUserMuteAudio(uid, muted);
        }
    }

    @Override
    public void onUserMuteVideo(long uid, boolean muted) {
        if (callback != null) {
            callback.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onUserEnableVideo(long uid, boolean enable) {
        if (callback != null) {
            callback.onUserEnableVideo(uid, enable);
        }
    }

    /**
     * Recording, snapshot and storage events reach only callbacks that implement NRtcCallbackEx.
     * For a plain NRtcCallback they are dropped, with an error log for every case except this one.
     */
    @Override
    public void onAVRecordingCompletion(long uid, String fileName) {
        NRtcCallbackEx callback = getCallbackEx();
        if (callback != null) {
            callback.onAVRecordingCompletion(uid, fileName);
        }
    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {
        NRtcCallbackEx callback = getCallbackEx();
        if (callback != null) {
            callback.onAudioRecordingCompletion(filePath);
        } else {
            Trace.e("NRtcImpl", "onAudioRecordingCompletion: Unable to find a callback");
        }
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {
        NRtcCallbackEx callback = getCallbackEx();
        if (callback != null) {
            callback.onLowStorageSpaceWarning(availableSize);
        } else {
            Trace.e("NRtcImpl", "onLowStorageSpaceWarning: Unable to find a callback");
        }
    }

    @Override
    public void onFirstVideoFrameAvailable(long uid) {
        if (callback != null) {
            callback.onFirstVideoFrameAvailable(uid);
        }
    }

    @Override
    public void onConnectionTypeChanged(int newCoonType) {
        if (callback != null) {
            callback.onConnectionTypeChanged(newCoonType);
        }
    }

    @Override
    public void onTakeSnapshotResult(long uid, boolean success, String filePath) {
        NRtcCallbackEx callback = getCallbackEx();
        if (callback != null) {
            callback.onTakeSnapshotResult(uid, success, filePath);
        } else {
            Trace.e("NRtcImpl", "onTakeSnapshotResult: Unable to find a callback");
        }
    }

    /**
     * With no callback every frame passes the filter (true); otherwise the app's return value
     * decides.
     */
    @Override
    public boolean onVideoFrameFilter(VideoFrame frame, boolean preview) {
        return callback == null || callback.onVideoFrameFilter(frame, preview);
    }

    @Override
    public boolean onAudioFrameFilter(AudioFrame frame) {
        return callback == null || callback.onAudioFrameFilter(frame);
    }

    /**
     * Only the current device is forwarded; the set of available devices is not passed on.
     */
    @Override
    public void onAudioDeviceChanged(int currentDevice, Set<Integer> availableDevices) {
        if (callback != null) {
            callback.onAudioDeviceChanged(currentDevice);
        }
    }

    @Override
    public void onReportSpeaker(int mixedSize, long[] uids, int[] energies, int selfEnergy) {
        if (callback != null) {
            callback.onReportSpeaker(mixedSize, uids, energies, selfEnergy);
        }
    }

    /**
     * Only 3102 and 3104 get a description. Any other code still reaches onDeviceEvent, but with
     * an empty string.
     */
    @Override
    public void onAudioMixingEvent(int error) {
        if (callback != null) {
            String desc = "";
            switch (error) {
                case 3102:
                    desc = "audio mixing error";
                    break;
                case 3104:
                    desc = "audio mixing finished";
                default:
                    break;
            }
            callback.onDeviceEvent(error, desc);
        }
    }

    @Override
    public void onSessionStats(SessionStats stats) {
        if (callback != null) {
            callback.onSessionStats(stats);
        }
    }

    @Override
    public void onLiveEvent(int uid) {
        if (callback != null) {
            callback.onLiveEvent(uid);
        }
    }

    /**
     * Null when no callback is set or when it lacks the extended interface.
     */
    private NRtcCallbackEx getCallbackEx() {
        return callback != null && callback instanceof NRtcCallbackEx ? (NRtcCallbackEx) callback : null;
    }
}
