/*
 * Records analytics events into a local EventStore and drives their upload. Each request arrives
 * as a numbered Message on this Handler's looper, and handleMessage dispatches it to a method.
 * Most tracking paths end in saveEvent, which folds in a pending event timer, super properties for
 * group "e" and the last known location, then stores the JSON built by EventFormatter and checks
 * whether an upload should start. openSession, closeSession and resumeSession move the session
 * state, and a close event is parked in the store until the next open commits it or a quick resume
 * discards it. upload2 tags pending events with a new metrics row inside a store transaction and
 * hands the batch to an UploadHandler on a shared background thread; the uploading flag it sets is
 * cleared again by message 6 or 7. initialize (message 0) loads the stored user id and super
 * properties, so events saved before it carry the empty defaults.
 */
package com.netease.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.netease.datracker.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件处理器。
 * 处理所有统计事件录入
 *
 */
public class EventHandler extends Handler {
    /**
     * One background thread shared by every EventHandler instance and started once when the class
     * loads; its looper runs the UploadHandler that each instance creates in the constructor.
     */
    private static final HandlerThread thread =
            DataTracker.startThread(UploadHandler.class.getSimpleName());

    public static final String TAG = EventHandler.class.getSimpleName();
    private Context context;
    private String appKey;
    private String appChannel;
    private String appVersion;
    /**
     * Session start and end are kept in whole seconds (milliseconds / 1000). sessionEndTime stays
     * 0 until the first closeSession, so a resumeSession before any close always finds more than
     * 60 seconds elapsed and opens a new session.
     */
    private long sessionStartTime;
    private long sessionEndTime;
    private String userId;
    private String currentScreen;
    /**
     * Replaced with a new upper-case UUID by each successful openSession and passed into every
     * saveEvent and session record; it is null until the first session opens.
     */
    private String sessionId;
    /**
     * Read by resumeSession and onBecomeActive to decide whether to call upload2 right away;
     * changed through message 15.
     */
    boolean autoUpload;
    /**
     * Checked at the start of upload2, where any network type other than "wifi" cancels the
     * attempt; changed through message 16.
     */
    boolean sendOnWifi;
    /**
     * Gates saveEvent calls that pass isOnlyInSession, and makes repeated open, close and resume
     * calls return early without side effects.
     */
    private boolean sessionOpened;
    /**
     * Set by upload2 while a batch is being prepared and sent, and cleared when preparation fails,
     * when posting to the upload side fails, or on messages 6 and 7. While it is true upload2
     * returns early, so only one batch is in flight at a time.
     */
    private boolean uploading;
    private Handler uploadHandler;
    /**
     * Most recent fix, taken from startLocation's last known location or from the listener;
     * saveEvent uses it to fill in coordinates when a caller passes 0 and 0.
     */
    private Location lastLocation = null;
    /**
     * Obtained by startLocation; stopLocation can remove the listener only after this has been
     * set.
     */
    private LocationManager locationManager = null;
    // 定时事件的hash表
    private final Map<String, DataTracker.EventTimer> eventTimers;
    // 超级属性哈希表
    private final Map<String, String> superProperties;
    /**
     * Milliseconds timestamp of the last test-mode upload scheduled by checkAutoUpload; starting
     * at 0 makes the first check schedule one.
     */
    private long lastUploadTime = 0;

    /**
     * 构造统计事件处理器
     *
     * @param context
     * @param appKey
     * @param appChannel
     * @param appVersion
     * @param looper
     * @param autoUpload
     * @param sendOnWifi
     */
    public EventHandler(Context context, String appKey, String appChannel,
            String appVersion, Looper looper, boolean autoUpload, boolean sendOnWifi) {
        // The looper passed in decides which thread handleMessage, and therefore every state
        // change in this class, runs on.
        super(looper);
        this.context = context;
        this.appKey = appKey;
        this.appChannel = appChannel;
        this.appVersion = appVersion;
        this.autoUpload = autoUpload;
        this.sendOnWifi = sendOnWifi;
        userId = "";
        currentScreen = "";
        sessionOpened = false;
        uploading = false;

        // Gets this handler together with the shared thread's looper; upload2 posts message 0 with
        // a batch to it and activate posts message 1 with campaign data.
        uploadHandler = new UploadHandler(this, thread.getLooper());

        eventTimers = new HashMap<String, DataTracker.EventTimer>();
        superProperties = new HashMap<String, String>();
    }

    /**
     * Only onLocationChanged changes state: it replaces lastLocation, so later events saved with 0
     * and 0 coordinates pick up the newest fix. The other callbacks only log. Because
     * startLocation registers it without a Looper argument, callbacks arrive on the looper of the
     * thread that ran startLocation.
     */
    private LocationListener locationListener = new LocationListener() {
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.debug(LocationListener.class.getSimpleName(),
                    "onStatusChanged is called. provider: " + provider + ", status: " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.debug(LocationListener.class.getSimpleName(),
                    "onProviderEnabled is called: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.debug(LocationListener.class.getSimpleName(),
                    "onProviderDisabled is called: " + provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            Logger.debug(LocationListener.class.getSimpleName(),
                    "onLocationChanged is called");
            Logger.info(LocationListener.class.getSimpleName(), "time: " + location.getTime());
            Logger.info(LocationListener.class.getSimpleName(), "Longitude: "
                    + location.getLongitude());
            Logger.info(LocationListener.class.getSimpleName(), "Latitude: "
                    + location.getLatitude());
            Logger.info(LocationListener.class.getSimpleName(), "Altitude: "
                    + location.getAltitude());
        }
    };

    /**
     * 把个人属性json包装成 da_user_profile 事件并保存
     *
     * @param userProfile
     */
    private void sendUserProfile(JSONObject userProfile) {
        // The whole profile JSON becomes one string value under "$userProfile". Group "ie" keeps
        // saveEvent from mixing super properties into it, and isOnlyInSession false lets profile
        // updates be saved with no session open.
        Map<String, String> property = new HashMap<String, String>();
        property.put("$userProfile", userProfile.toString());
        saveEvent("ie", "da_user_profile", 0, 0.0, 0.0, "", "", property, false);
    }

    /**
     * 初始化Handler中用到的变量
     */
    void initialize() {
        Logger.debug(TAG, "Initializing ...");

        EventStore mStore = EventStore.getInstance(context);

        // The app key is written before appActivate runs, and appActivate runs before the stored
        // user id and super properties are read back, so a first-run da_activate event is saved
        // with userId "".
        mStore.updateAppKey(appKey);

        // 程序激活统计
        appActivate();

        // 程序启动时将之前保存的 userId 值读入
        String temp_userId = mStore.getUserId();
        // A missing stored value or the literal string "null" leaves userId at its constructor
        // default of "".
        if (temp_userId != null && !"null".equals(temp_userId)) {
            userId = temp_userId;
            Logger.debug(TAG, "read userId from db: " + temp_userId);
        }

        // 程序启动时将之前保存的 superProperties 值读入
        EventFormatter.jsonToMap(mStore.getSuperProperties(), superProperties);
        Logger.debug(TAG, "read SuperProperties from db: "
                + EventFormatter.mapToJson(superProperties));
    }

    /**
     * 统计付费事件
     *
     * @param currencyAmount
     * @param whiteNodeParams
     */
    public void trackCharges(double currencyAmount, Map<String, String> whiteNodeParams)
            throws JSONException {
        // new JSONObject(map) copies the caller's entries; the three puts that follow replace any
        // entries keyed $type, $amount or $time. $time here is in milliseconds, unlike the session
        // times, which are in seconds.
        JSONObject json = new JSONObject(whiteNodeParams);
        json.put("$type", "profile_charges");
        json.put("$amount", currencyAmount);
        json.put("$time", System.currentTimeMillis());

        sendUserProfile(json);
    }

    /**
     * 设置发送条件是Wifi
     *
     * @param sendOnWifi
     */
    void setSendOnWifi(Boolean sendOnWifi) {
        this.sendOnWifi = sendOnWifi;
    }

    /**
     * 用户身份识别
     *
     * @param userId
     */
    void login(String userId) {
        // Captured before the change so that a switch of user can be recorded below.
        String oldUserId = this.userId;
        // Null and empty ids both become "", so the equals check below always compares two
        // non-null strings.
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        this.userId = userId;
        EventStore mStore = EventStore.getInstance(context);
        mStore.updateUserId(userId);
        // Saved after this.userId is replaced, so the login event carries the new id. For example,
        // going from "" to "u1" stores da_u_login for u1 and then da_u_signup with oldUserId ""
        // and newUserId "u1"; logging in again as "u1" stores only da_u_login.
        saveEvent("ie", "da_u_login", 0, 0.0, 0.0, "", "", null, false);
        if (!oldUserId.equals(userId)) {
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("oldUserId", oldUserId);
            attributes.put("newUserId", userId);
            saveEvent("ie", "da_u_signup", 0, 0.0, 0.0, "", "", attributes, false);
        }
    }

    /**
     * 任务失败统计
     *
     * @param missionId
     * @param failedReason
     */
    void failMission(String missionId, String failedReason) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("missionId", missionId);
        attributes.put("reason", failedReason);
        // Mission events pass isOnlyInSession false, so they are recorded whether or not a session
        // is open.
        saveEvent("ie", "da_f_mission", 0, 0.0, 0.0, "", "", attributes, false);
    }

    /**
     * 保存事件
     *
     * @param group
     * @param ekey
     * @param du
     * @param lat
     * @param lng
     * @param label
     * @param extra
     * @param extraParams
     * @param isOnlyInSession
     */
    void saveEvent(String group, String ekey, int du, double lat, double lng,
            String label, String extra, Map<String, String> extraParams, boolean isOnlyInSession) {
        // 若参数isOnlyInSession为真，则只在session打开状态下允许保存
        if (isOnlyInSession && !isSessionOpened()) {
            Logger.debug(TAG, "Session is not opened, abort");
            return;
        }

        // The timer for this key is removed on every save that has the key, even when du is
        // nonzero and the timer goes unused, so one startTimer feeds at most one event.
        DataTracker.EventTimer timer = null;
        if (ekey != null) {
            synchronized (eventTimers) {
                timer = eventTimers.get(ekey);
                eventTimers.remove(ekey);
            }
        }
        long occurTime = System.currentTimeMillis();
        // The timer supplies the duration only when the caller passed 0. Its elapsedTime is
        // narrowed to int, and the event's time becomes the timer's occur time instead of now.
        if (du == 0 && timer != null) {
            du = (int) timer.elapsedTime();
            occurTime = timer.getOccurTime();
        }

        // json格式转化，同时生成新的map
        HashMap<String, String> customParams = new HashMap<String, String>();
        // Caller parameters go into a new map first. For group "e" the super properties follow
        // with the flag false, so precedence between the two sets is decided by
        // EventFormatter.mergeParams.
        EventFormatter.mergeParams(extraParams, customParams, true);

        // Every built-in event in this class uses group "ie", so only caller events sent through
        // message 4 with group "e" carry super properties.
        if (group.equals("e")) {
            // 添加最新的超级属性
            synchronized (superProperties) {
                EventFormatter.mergeParams(superProperties, customParams, false);
            }
        }

        // Coordinates are filled in only when both are exactly 0; for example lat 0.0 with lng
        // 12.5 is kept as given. If no fix exists yet, the zeros stay.
        if (lat == 0 && lng == 0) {
            if (lastLocation != null) {
                lat = lastLocation.getLatitude();
                lng = lastLocation.getLongitude();
            }
        }

        // sessionId is null here until the first openSession, and userId is whatever login, logout
        // or initialize last set.
        String json = EventFormatter.buildEventJson(
                group, ekey, sessionId, occurTime, du, userId, lat, lng, label, extra,
                customParams);

        // 将该JSON写入本地数据库eventStore
        EventStore mStore = EventStore.getInstance(context);
        mStore.insertEvent(json);
        Logger.debug(TAG, "Event is saved to db:\n" + json);

        // 当满足自动发送条件时，发送本地数据库中的事件
        checkAutoUpload();
    }

    /**
     * 自定义属性
     *
     * @param key
     * @param value
     * @param type
     * @throws JSONException
     */
    void sendProfileProperty(String key, String value, String type) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("$type", type);
        // The type comes from the caller: messages 29 and 31 pass "profile_set" and
        // "profile_set_once".
        json.put(key, value);
        sendUserProfile(json);
    }

    /**
     * 事件开始
     *
     * @param ekey
     * @param timeUnit
     */
    public void startTimer(String ekey, TimeUnit timeUnit) {
        // Starting a timer under an existing key replaces it and restarts the measurement. A timer
        // leaves the map when saveEvent consumes it or when clearTimers (message 22) discards the
        // whole map.
        synchronized (eventTimers) {
            eventTimers.put(ekey, new DataTracker.EventTimer(timeUnit));
            Logger.debug(TAG, String.format(
                    "trackTimer is called fot event with id = %s.", ekey));
        }
    }

    /**
     * 设置超级属性
     */
    public void registerSuperProperties(Map<String, String> superProperties) {
        // Keys are added or overwritten one by one, then the whole map is serialised and persisted
        // so that initialize can restore it on the next start. A null argument changes nothing and
        // writes nothing.
        synchronized (this.superProperties) {
            if (superProperties != null) {
                for (String key : superProperties.keySet()) {
                    // null处理
                    String _key = key != null ? key : "null";
                    String value = superProperties.get(_key);
                    String _value = value != null ? value : "null";
                    this.superProperties.put(_key, _value);
                }

                String savedSuperProperties = EventFormatter
                        .mapToJson(this.superProperties);

                EventStore mStore = EventStore.getInstance(context);
                mStore.updateSuperProperties(savedSuperProperties);
                Logger.debug(TAG, "SuperProperties are registered: "
                        + savedSuperProperties);
            }
        }
    }

    /**
     * 批量修改个人属性
     *
     * @param properties
     * @param type
     * @throws JSONException
     */
    void sendProfileMap(Map<String, String> properties, String type) throws JSONException {
        JSONObject json = new JSONObject(properties);
        // As in trackCharges, a caller entry keyed $type is replaced.
        json.put("$type", type);
        sendUserProfile(json);
    }

    /**
     * 个人超级属性
     *
     * @param jsonProperties
     */
    void updateProfileSuperProperties(JSONObject jsonProperties)
            throws JSONException {
        // Changes the caller's own JSONObject, setting $type to "profile_common" before it is
        // wrapped and saved.
        jsonProperties.put("$type", "profile_common");
        Logger.debug(TAG, "ProfileSuperProperties are updated: "
                + jsonProperties.toString());
        sendUserProfile(jsonProperties);
    }

    /**
     * 设置一次性的超级属性
     */
    public void registerSuperPropertiesOnce(Map<String, String> superProperties) {
        synchronized (this.superProperties) {
            if (superProperties != null) {
                // 判断超级属性是否重复，重复就忽略
                for (String key : superProperties.keySet()) {
                    // null处理
                    String _key = key != null ? key : "null";
                    // Keys already present keep their value. For example, with {"plan":"free"}
                    // stored, registering {"plan":"pro","lang":"en"} adds only lang. The store is
                    // rewritten even when nothing was added.
                    if (!this.superProperties.containsKey(_key)) {
                        String value = superProperties.get(_key);
                        String _value = value != null ? value : "null";
                        this.superProperties.put(_key, _value);
                    }
                }

                String savedSuperProperties = EventFormatter
                        .mapToJson(this.superProperties);

                EventStore mStore = EventStore.getInstance(context);
                mStore.updateSuperProperties(savedSuperProperties);
                Logger.debug(TAG, "SuperProperties are registered Once: "
                        + savedSuperProperties);
            }
        }
    }

    /**
     * 设置session状态
     *
     * @param isSessionOpened
     */
    void setSessionOpened(boolean isSessionOpened) {
        sessionOpened = isSessionOpened;
    }

    /**
     * 设置uploading的状态
     *
     * @param isUploading
     */
    void setUploading(boolean isUploading) {
        uploading = isUploading;
    }

    /**
     * open session.
     * in-session event requests are accepted once the session is opened.
     */
    void openSession() {
        Logger.debug(TAG, "Begin to open session");
        // A second open keeps the current sessionId and start time.
        if (isSessionOpened()) {
            Logger.debug(TAG, "Session is already opened, abort");
            return;
        }

        EventStore mStore = EventStore.getInstance(context);

        long size = mStore.getDatabaseSize();
        // When getDatabaseSize reports more than 500000, no session opens and only a da_db_full
        // event is stored. sessionOpened ends false, so in-session events stay rejected until a
        // later open finds the size below the limit.
        if (size > 500000L) {
            Logger.debug(TAG, "Database is over size, abort open");
            setSessionOpened(true);
            saveEvent("ie", "da_db_full", 0, 0.0, 0.0, "", "", null, false);
            setSessionOpened(false);
            return;
        }
        String lastClose = mStore.getLastCloseEvent();
        // A close event parked by closeSession is committed to the event table now, because a new
        // session is starting rather than resuming. If the insert fails, the event is written back
        // so a later open can try again.
        if (lastClose != null) {
            if (!mStore.insertEvent(lastClose)) {
                Logger.debug(
                        TAG,
                        "Failed to save the queued close session event to db, restore it to queue");
                mStore.updateLastCloseEvent(lastClose);
            }
            Logger.debug(TAG, "Queued close session event is saved to db");
        }

        // Reading the previous start, writing the new one, bumping the session count and inserting
        // the open event all run inside one transaction. sessionOpened is set only after
        // markTransactionSuccessful, so an exception before that point leaves the session closed,
        // and handleMessage logs it.
        mStore.beginTransaction();
        try {
            // fetch the start time of last session
            long lastSession = mStore.getLastSessionStart();

            // save start time of current session
            sessionStartTime = System.currentTimeMillis() / 1000;
            mStore.updateLastSessionStart(sessionStartTime);

            // increment session number
            long sessionCount = mStore.incrementSessionNum();
            sessionId = UUID.randomUUID().toString().toUpperCase();

            // calculate time elapsed from last session
            long elapsedTime = 0;
            // For example, a previous start of 1000 and a current start of 1300 give elapsedTime
            // 300 seconds; with no earlier session (0) it stays 0.
            if (lastSession > 0) {
                elapsedTime = sessionStartTime - lastSession;
            }

            // generate open session event
            String json = EventFormatter.buildOpenSessionJson(
                    sessionId, userId, sessionStartTime, sessionCount,
                    elapsedTime, 0, 0);
            Logger.debug(TAG, "Open session event is generated as: \n"
                    + json);

            // write the json into local database
            mStore.insertEvent(json);
            mStore.markTransactionSuccessful();
            setSessionOpened(true);
            Logger.debug(TAG, "Finish openning session");
        } finally {
            // Runs on both success and exception, so the transaction opened above is always ended.
            mStore.endTransaction();
        }
    }

    /**
     * 设置自动发送
     *
     * @param autoUpload
     */
    void setAutoUpload(Boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    /**
     * 任务开始统计
     *
     * @param missionId
     */
    void startMission(String missionId) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("missionId", missionId);
        saveEvent("ie", "da_s_mission", 0, 0.0, 0.0, "", "", attributes, false);
    }

    /**
     * resume session.
     * open a new session if it takes more than sixty seconds to resume.
     * unblocking further track event requests.
     */
    void resumeSession() {
        Logger.debug(TAG, "Begin to resume session");
        if (isSessionOpened()) {
            Logger.debug(TAG, "Session is already opened, abort");
            return;
        }

        long currentTime = System.currentTimeMillis() / 1000;
        // For example, with a close at 1000, a resume at 1045 gives 45 ≤ 60, so the same sessionId
        // continues and the parked close event is dropped. A resume at 1061 gives 61, so
        // openSession commits the parked close event and starts a new session, and upload2 runs if
        // autoUpload is on.
        if (currentTime - sessionEndTime > 60) {
            Logger.debug(TAG, "Resume decides to open a new session");
            openSession();
            if (autoUpload) {
                upload2();
            }
            return;
        } else {
            setSessionOpened(true);
            EventStore mStore = EventStore.getInstance(context);
            // Dropping the parked close event means the short pause leaves no close record and the
            // session reads as continuous.
            mStore.updateLastCloseEvent(null);
            Logger.debug(TAG,
                    "Resume decides to reopen the session, queued closed session event is removed.");
        }
    }

    /**
     * 完成任务统计
     *
     * @param missionId
     */
    void completeMission(String missionId) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("missionId", missionId);
        // Like the other mission events, saved with no duration or coordinates of its own, so a
        // timer started under "da_c_mission" or a known location can still fill them in.
        saveEvent("ie", "da_c_mission", 0, 0.0, 0.0, "", "", attributes, false);
    }

    /**
     * close session.
     * block further in-session event requests.
     */
    void closeSession() {
        Logger.debug(TAG, "Begin to close session");
        if (!isSessionOpened()) {
            Logger.debug(TAG, "Session is not opened, abort");
            return;
        }

        // This end time is what resumeSession later compares against its 60-second window.
        sessionEndTime = System.currentTimeMillis() / 1000;
        String json = EventFormatter.buildCloseSessionJson(
                sessionId, sessionStartTime, sessionEndTime, userId, 0, 0);
        Logger.debug(TAG, "Close session event is generated as:\n" + json);
        EventStore mStore = EventStore.getInstance(context);
        // The close event is not inserted into the event table here. It is parked through
        // updateLastCloseEvent, where the next openSession commits it or a quick resumeSession
        // clears it.
        if (mStore.updateLastCloseEvent(json)) {
            Logger.debug(TAG, "Close session is queued to db");
            Logger.debug(TAG, "Finish closing session");
        } else {
            Logger.debug(TAG, "Failed to close session");
        }
        // The session is marked closed even if parking failed, so in-session events are rejected
        // from here on.
        setSessionOpened(false);
    }

    /**
     * 取消某一个超级属性
     */
    public void unregisterSuperProperty(String key) {
        synchronized (superProperties) {
            // The store is rewritten only when the key was present; an unknown key causes no
            // write.
            if (superProperties.containsKey(key)) {
                superProperties.remove(key);
                String savedSuperProperties = EventFormatter
                        .mapToJson(superProperties);
                EventStore mStore = EventStore.getInstance(context);
                mStore.updateSuperProperties(savedSuperProperties);
                Logger.debug(TAG, String.format(
                        "%s in SuperProperties is unregistered: %s ", key,
                        savedSuperProperties));
            }
        }
    }

    /**
     * 检查上传
     * 符合上传条件的时候，去上传事件
     */
    void checkAutoUpload() {
        EventStore mStore = EventStore.getInstance(context);
        long count = mStore.getEventCount();
        // There are two independent triggers. With verbose on, a stored count above getMaxEvents
        // starts upload2 at once. In test mode, message 3 is scheduled getTimeoutMillis later, at
        // most once per timeout window.
        if (TrackerConfig.getInstance().isVerbose()
                && count > TrackerConfig.getInstance().getMaxEvents()) {
            upload2();
        }
        if (TrackerConfig.getInstance().isTestMode()) {
            long TimeoutMillis = TrackerConfig.getInstance().getTimeoutMillis();
            long currentTime = System.currentTimeMillis();
            // For example, with a timeout of 30000 and lastUploadTime 0, a call at time t
            // schedules an upload for t+30000 and sets lastUploadTime to t. Calls before t+30000
            // schedule nothing more.
            if ((currentTime - lastUploadTime) >= TimeoutMillis) {
                sendMessageDelayed(obtainMessage(3),
                        TimeoutMillis);
                lastUploadTime = currentTime;
                Logger.debug(TAG, String.format("call upload() after %d ms",
                        TimeoutMillis));
            }
        }
    }

    /**
     * 删除某一个个人属性
     */
    void unsetProfile(String key) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("$type", "profile_unset");
        // The key is sent with an empty string as its value; the $type is what asks for removal.
        json.put(key, "");
        sendUserProfile(json);
    }

    /**
     * 上传
     */
    void upload2() {
        Logger.debug(TAG, "Begin to upload");
        if (isUploading()) {
            Logger.debug(TAG, "Uploading is already in progress, abort");
            return;
        }
        // Returning here marks nothing and bumps no counter, so the pending events simply wait for
        // a later call.
        if (sendOnWifi) {
            String NetWorkType = DeviceInfo.getNetworkType(context);
            if (!NetWorkType.equals("wifi")) {
                Logger.debug(TAG,
                        "Cancel uploading because wifi is not on, abort");
                return;
            }
        }

        EventStore mStore = EventStore.getInstance(context);
        long pending = mStore.countPendingEvents();
        // With nothing pending, no transaction starts and the upload count is not increased.
        if (pending <= 0) {
            Logger.debug(TAG,
                    "No marked for uploading events exists, abort");
            return;
        }

        // 在数据库中标记事件以及新增metrics
        mStore.beginTransaction();
        long metricsId;
        // Both flags start true, so the success check below depends only on the steps that
        // actually ran.
        boolean metricsSaved = true;
        boolean eventsMarked = true;
        try {
            // 标记为在上传，避免重复上传
            setUploading(true);

            // 上传次数+1
            long uploadCount = mStore.incrementUploadNum();
            Logger.debug(TAG,
                    "Upload number is increased to " + Long.toString(uploadCount));

            // 生成新的metrics数据
            String metrics = EventFormatter.buildMetricsJson(
                    uploadCount, mStore.getPersistedTime(),
                    System.currentTimeMillis() / 1000, appKey, appChannel,
                    appVersion, context);
            // 将生成的metrics写入本地数据
            metricsId = mStore.insertHeadMetrics(metrics, uploadCount);
            // A -1 id means the metrics row was not stored; events are then left unmarked and the
            // transaction is not marked successful.
            if (metricsId == -1) {
                metricsSaved = false;
                Logger.debug(TAG, "Failed to save metrics to db");
            }
            Logger.debug(TAG,
                    "Save metrics to db with metrics id: " + Long.toString(metricsId));
            if (metricsSaved) {
                // 标记事件数据
                eventsMarked = mStore.updateMetricsId(metricsId);
                Logger.debug(TAG,
                        "Mark events with metrics id " + Long.toString(metricsId));
            }
            // On failure, the early return still passes through finally, so endTransaction runs
            // without the success mark, and clearing uploading lets a later call retry.
            if (metricsSaved && eventsMarked) {
                mStore.markTransactionSuccessful();
            } else {
                Logger.debug(TAG, "Failed to prepare uploading, rollback");
                setUploading(false);
                return;
            }
        } finally {
            mStore.endTransaction();
        }

        // 准备上传的消息，即上传前的数据
        String jsonString = mStore.getAllJsonStrings();
        Logger.debug(TAG, "Generate json string for uploading:\n"
                + jsonString);
        Message msg = uploadHandler.obtainMessage(0,
                new DataTracker.Pair2(jsonString, UploadHandler.collectorUrl()));
        if (uploadHandler.sendMessage(msg)) {
            Logger.debug(TAG,
                    "Finish preparing, launch real uploading ...");
        } else {
            Logger.debug(TAG, "Failed to launch real uploading, abort");
            setUploading(false);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    boolean isSessionOpened() {
        return sessionOpened;
    }

    /**
     * 处理所有的消息队列
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // All cases run inside one catch of Throwable, so a bad cast, a null unboxing or a
        // JSONException from the profile methods is logged and later messages are still processed.
        try {
            switch (msg.what) {
                case 0: {
                    initialize();
                    break;
                }
                case 1: {
                    openSession();
                    break;
                }
                case 2: {
                    closeSession();
                    break;
                }
                case 3: {
                    upload2();
                    break;
                }
                case 4: {
                    // EventData carries a full saveEvent request: getIndex supplies du, getValueA
                    // and getValueB supply the coordinates, and isImmediate supplies the
                    // in-session flag. A null Integer or Double throws when unboxed and lands in
                    // the catch below.
                    EventData eventData = (EventData) msg.obj;
                    String group = eventData.getGroup();
                    String ekey = eventData.getEventId();
                    Integer du = eventData.getIndex();
                    Double lat = eventData.getValueA();
                    Double lng = eventData.getValueB();
                    String label = eventData.getLabel();
                    String extra = eventData.getExtra();
                    Map<String, String> extraParams = eventData.getProperties();
                    boolean isOnlyInSession = eventData.isImmediate();
                    saveEvent(group, ekey, du, lat, lng, label, extra, extraParams, isOnlyInSession);
                    break;
                }
                case 5: {
                    resumeSession();
                    break;
                }
                case 6: {
                    // delete data from db
                    EventStore mStore = EventStore.getInstance(context);
                    // This is the success reply from the upload side. clearAll deletes the metrics
                    // and the events tagged for the batch; events saved since are kept.
                    mStore.clearAll();
                    Logger.debug(TAG, "Uploaded data is deleted from db");
                    // Clearing the flag after the delete lets the next upload2 prepare a new
                    // batch.
                    setUploading(false);
                    break;
                }
                case 7: {
                    // Only resets the flag; nothing is deleted, so the batch's events remain in
                    // the store.
                    setUploading(false);
                    break;
                }
                case 8: {
                    // Sends campaign data to the upload side; message 9 is what records activation
                    // in the store.
                    activate();
                    break;
                }
                case 9: {
                    EventStore esc = EventStore.getInstance(context);
                    // Once set, activate returns early on every later call.
                    esc.setActivated();
                    Logger.debug(TAG, "Mark app as activated");
                    break;
                }
                case 10: {
                    // A null obj reaches login, which turns it into "".
                    String userId = (String) msg.obj;
                    login(userId);
                    Logger.debug(TAG, "Login as " + userId);
                    break;
                }
                case 11: {
                    logout();
                    Logger.debug(TAG, "Login out");
                    break;
                }
                case 12: {
                    String missionId = (String) msg.obj;
                    startMission(missionId);
                    Logger.info(TAG, "Mission " + missionId + " began");
                    break;
                }
                case 13: {
                    String missionId = (String) msg.obj;
                    completeMission(missionId);
                    Logger.info(TAG, "Mission " + missionId
                            + " accomplished");
                    break;
                }
                case 14: {
                    DataTracker.Pair2 pairs = (DataTracker.Pair2) msg.obj;
                    String missionId = (String) pairs.first;
                    String errorMessage = (String) pairs.second;
                    failMission(missionId, errorMessage);
                    Logger.info(TAG, "Mission " + missionId + " failed");
                    break;
                }
                case 15: {
                    Boolean auto = (Boolean) msg.obj;
                    setAutoUpload(auto);
                    Logger.debug(TAG, "Set auto upload on as " + auto);
                    break;
                }
                case 16: {
                    Boolean sw = (Boolean) msg.obj;
                    setSendOnWifi(sw);
                    Logger.debug(TAG, "Set send on wifi on as " + sw);
                    break;
                }
                case 17: {
                    DataTracker.Pair2 pairs = (DataTracker.Pair2) msg.obj;
                    saveEvent("ie", "da_location", 0, (Double) pairs.first,
                            (Double) pairs.second, "", "", null, false);
                    break;
                }
                case 18: {
                    String currentScreen = (String)msg.obj;
                    Map<String, String> customParams = new HashMap<String, String>();
                    customParams.put("screenName", currentScreen);
                    // lastScreenName is the previous screen ("" before the first one), and
                    // currentScreen then advances to the new name.
                    customParams.put("lastScreenName", this.currentScreen);
                    this.currentScreen = currentScreen;
                    saveEvent("ie", "da_screen", 0, 0.0, 0.0, "", "", customParams, false);
                    break;
                }
                case 19: {
                    DataTracker.Pair2 pairs = (DataTracker.Pair2) msg.obj;
                    // Pair2 holds the event key first and the TimeUnit second.
                    startTimer((String)pairs.first, (TimeUnit)pairs.second);
                    break;
                }
                case 20: {
                    onBecomeActive();
                    break;
                }
                case 21: {
                    onEnterBackground();
                    break;
                }
                case 22: {
                    clearTimers();
                    break;
                }
                case 23: {
                    Map<String, String> superProperties = (Map<String, String>)msg.obj;
                    registerSuperProperties(superProperties);
                    break;
                }
                case 24: {
                    Map<String, String> superProperties = (Map<String, String>)msg.obj;
                    registerSuperPropertiesOnce(superProperties);
                    break;
                }
                case 25: {
                    String key = (String)msg.obj;
                    unregisterSuperProperty(key);
                    break;
                }
                case 26: {
                    clearSuperProperties();
                    break;
                }
                case 28: {
                    Map<String, String> properties = (Map<String, String>)msg.obj;
                    sendProfileMap(properties, "profile_set");
                    break;
                }
                case 29: {
                    DataTracker.Pair2 pairs = (DataTracker.Pair2) msg.obj;
                    sendProfileProperty((String)pairs.first, (String)pairs.second, "profile_set");
                    break;
                }
                case 30: {
                    Map<String, String> properties = (Map<String, String>)msg.obj;
                    sendProfileMap(properties, "profile_set_once");
                    break;
                }
                case 31: {
                    DataTracker.Pair2 pairs = (DataTracker.Pair2) msg.obj;
                    sendProfileProperty((String)pairs.first, (String)pairs.second, "profile_set_once");
                    break;
                }
                case 32: {
                    String key = (String)msg.obj;
                    unsetProfile(key);
                    break;
                }
                case 33: {
                    deleteProfile();
                    break;
                }
                case 34: {
                    DataTracker.Pair2 pairs = (DataTracker.Pair2) msg.obj;
                    // A null amount throws when unboxed and is logged by the catch below.
                    trackCharges((Double)pairs.first, (Map<String, String>)pairs.second);
                    break;
                }
                case 35: {
                    clearProfileCharges();
                    break;
                }
                case 36: {
                    JSONObject properties = (JSONObject)msg.obj;
                    updateProfileSuperProperties(properties);
                    break;
                }
                default: {
                    Logger.debug(EventHandler.class.getName(), String
                            .format("Can't handle this message：%d", msg.what));
                    break;
                }
            }
        } catch (Throwable ex) {
            Logger.debug(TAG, "Exception occurs, name: " + ex.toString()
                    + " reason: " + ex.getLocalizedMessage());
        }
    }

    boolean isUploading() {
        return uploading;
    }

    /**
     * 程序激活统计
     */
    void activate() {
        EventStore mStore = EventStore.getInstance(context);
        // Uses isActivated, a flag separate from appActivate's isAppActivated, although both build
        // the same campaign JSON.
        boolean isActivated = mStore.isActivated();
        if (isActivated) {
            Logger.debug(TAG, "This App has already been activated, abort");
            return;
        }
        String campaignJson = EventFormatter.buildCampaignJson(context,
                appKey, appChannel, appVersion);
        Logger.debug(TAG, "Generate campaign info as " + campaignJson);
        // Aborting here leaves the flag unset, so the next call tries again.
        if (campaignJson == null || campaignJson.length() == 0) {
            Logger.debug(TAG, "Campaign info is invalid, abort");
            return;
        }

        // 准备发送程序激活数据
        Message msg = uploadHandler.obtainMessage(1,
                campaignJson);
        // This only queues the send; the activated flag is set later by message 9.
        if (uploadHandler.sendMessage(msg)) {
            Logger.debug(TAG, "Sending activation message ...");
        } else {
            Logger.debug(TAG, "Failed to start sending activation message");
        }
    }

    /**
     * 应用激活事件统计
     */
    void appActivate() {
        EventStore mStore = EventStore.getInstance(context);
        // Unlike activate, this records activation locally as a da_activate event and sets the
        // flag right after, so the event is stored once per install of the store's data.
        boolean isActivated = mStore.isAppActivated();
        if (isActivated) {
            Logger.debug(TAG, "This App has already been app_activated, abort");
            return;
        }
        String activateJson = EventFormatter.buildCampaignJson(context,
                appKey, appChannel, appVersion);
        Logger.debug(TAG, "Generate app activation info as " + activateJson);
        if (activateJson == null || activateJson.length() == 0) {
            Logger.debug(TAG, "app activation info is invalid, abort");
            return;
        }

        HashMap<String, String> customParams = new HashMap<String, String>();
        // The campaign JSON is flattened into the event's parameters.
        EventFormatter.jsonToMap(activateJson, customParams);

        saveEvent("ie", "da_activate", 0, 0.0, 0.0, "", "", customParams, false);
        mStore.setAppActivated();
        Logger.debug(TAG, "Mark app as app_activated");
    }

    /**
     * 登出
     * 标记登录用户为无效用户，默认用户=""
     */
    void logout() {
        // Saved before userId is cleared, so the logout event carries the id being logged out.
        // Persisting "" means initialize starts from the empty id next time.
        saveEvent("ie", "da_u_logout", 0, 0.0, 0.0, "", "", null, false);
        userId = "";
        EventStore mStore = EventStore.getInstance(context);
        mStore.updateUserId(userId);
    }

    /**
     * 清除所有的TimerList
     */
    public void clearTimers() {
        synchronized (eventTimers) {
            // Pending timers are discarded, so later saves with those keys use the caller's du and
            // the current time.
            eventTimers.clear();
            Logger.debug(TAG, "all TrackTimers are cleared.");
        }
    }

    /**
     * App进入后台，更新事件统计，并停止定位
     */
    protected void onEnterBackground() {
        synchronized (eventTimers) {
            try {
                // For each timer, the time since its start is folded into the accumulated duration
                // and the start is reset to now.
                for (Map.Entry<String, DataTracker.EventTimer> entry : eventTimers.entrySet()) {
                    if (entry != null) {
                        DataTracker.EventTimer eventTimer = entry.getValue();
                        if (eventTimer != null) {
                            // 进入后台时，把累计事件存储起来。
                            // 并把EventTimer事件开始时间设置为当前值。
                            long eventAccumulatedDuration = eventTimer.getAccumulatedDuration() +
                                    System.currentTimeMillis() - eventTimer.getStartTime();
                            // For example, with 2000 accumulated, a start of 10000 and now at
                            // 15000, the accumulated value becomes 7000 and the start becomes
                            // 15000.
                            eventTimer.setAccumulatedDuration(eventAccumulatedDuration);
                            eventTimer.setStartTime(System.currentTimeMillis());
                            Logger.debug(
                                    TAG,
                                    String.format(
                                            "EventTimer: eventId = %s, eventAccumulatedDuration = %d",
                                            entry.getKey(), eventAccumulatedDuration));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.debug(
                        getClass().getSimpleName(),
                        "appEnterBackground error:" + e.getMessage());
            }
        }
        // Location updates stop after the timers are updated; locationManager is kept so
        // onBecomeActive can request updates again.
        stopLocation();
    }

    /**
     * App从后台切换至前台，更新事件统计，并自动上传
     */
    protected void onBecomeActive() {
        // Together with onEnterBackground this pauses every timer while the app is in the
        // background. For example, a timer backgrounded at 15000 with 7000 accumulated and resumed
        // at 40000 gets a start of 40000, so the 25000 ms away is never added.
        synchronized (eventTimers) {
            try {
                for (Map.Entry<String, DataTracker.EventTimer> entry : eventTimers.entrySet()) {
                    if (entry != null) {
                        DataTracker.EventTimer eventTimer = entry.getValue();
                        if (eventTimer != null) {
                            // 进入前台时，把EventTimer事件开始时间设置为当前值。
                            eventTimer.setStartTime(System.currentTimeMillis());
                        }
                    }
                }
            } catch (Exception e) {
                Logger.debug(
                        getClass().getSimpleName(),
                        "appBecomeActive error:" + e.getMessage());
            }
        }
        startLocation();
        // Coming to the foreground also flushes stored events when autoUpload is on, subject to
        // upload2's own guards.
        if (autoUpload) {
            upload2();
        }
    }

    /**
     * 清除超级属性
     */
    public void clearSuperProperties() {
        synchronized (superProperties) {
            superProperties.clear();
            EventStore mStore = EventStore.getInstance(context);
            // Persisting "{}" makes initialize restore an empty map on the next start.
            mStore.updateSuperProperties("{}");
            Logger.debug(TAG, "SuperProperties are cleared: {}");
        }
    }

    /**
     * 打开GPS收集
     */
    public void startLocation() {
        // Either coarse or fine permission is enough. GPS is preferred over network; if neither is
        // among the enabled providers, nothing is requested and lastLocation keeps its old value.
        // GPS asks for updates every 15000 ms or 10 m, network every 1000 ms or 10 m.
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION",
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                || context.getPackageManager().checkPermission(
                        "android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) ==
                        PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) context.getSystemService(
                    Context.LOCATION_SERVICE);
            if (locationManager != null) {
                List<String> providers = locationManager.getProviders(true);
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    // The last known fix replaces lastLocation even when it is null, which drops
                    // any older fix.
                    lastLocation = locationManager.getLastKnownLocation(
                            LocationManager.GPS_PROVIDER);
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 15000, 10, locationListener);
                    Logger.debug(TAG, "Location service is provided by gps");
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    lastLocation = locationManager.getLastKnownLocation(
                            LocationManager.NETWORK_PROVIDER);
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
                    Logger.debug(TAG, "Location service is provided by network");
                }
            }
        }
    }

    /**
     * 停止GPS收集
     */
    public void stopLocation() {
        // The same permission check as startLocation; when it fails, no removal is attempted.
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION",
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                ||  context.getPackageManager().checkPermission(
                        "android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) ==
                        PackageManager.PERMISSION_GRANTED) {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
                Logger.debug(TAG, "Location service is stoped.");
            }
        }
    }

    /**
     * 删除所有个人属性
     *
     * @throws JSONException
     */
    void deleteProfile() throws JSONException {
        // Carries only $type, which asks for the whole profile to be deleted.
        JSONObject json = new JSONObject();
        json.put("$type", "profile_delete");
        sendUserProfile(json);
    }

    /**
     * 清除付费信息
     *
     * @throws JSONException
     */
    public void clearProfileCharges() throws JSONException {
        // Carries only $type, which asks for the charge records to be cleared.
        JSONObject json = new JSONObject();
        json.put("$type", "profile_charges_clear");
        sendUserProfile(json);
    }
}
