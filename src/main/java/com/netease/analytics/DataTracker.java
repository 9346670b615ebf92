/*
 * Public entry point of the tracker: enable builds one process-wide instance from the application
 * context. Each public call turns its arguments into a Message with an integer code and posts it
 * to an EventHandler on one shared background HandlerThread, so the work runs later and in posting
 * order. When the context is null or the app key is empty, handler stays null and every posting
 * method returns without effect. On API 14 and later, ActivityCallbacks counts resumed activities
 * to post foreground and background messages and forwards each resume and pause to onResume and
 * onPause.
 */
package com.netease.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.netease.datracker.lifecycle.AppStateTracker;
import com.netease.datracker.log.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The public API for instrumenting your android app
 */
public final class DataTracker {

    /**
     * Started once when the class loads; its looper is where every posted message is handled, one
     * at a time.
     */
    private static final HandlerThread workerThread = startThread(EventHandler.class.getSimpleName());
    /**
     * Volatile so the double-checked read in enable sees a fully built instance.
     */
    private static volatile DataTracker instance = null;
    /**
     * Nothing in this class adds to the set; getKeys hands out this same object.
     */
    private final HashSet<String> keys = new HashSet<>();
    private Context context = null;
    private Handler handler;
    /**
     * Set to a NoOpDelegate only when the constructor gets past both early returns, otherwise left
     * null.
     */
    TrackerDelegate delegate;

    /**
     * Constructs a new instance of DataTracker
     */
    private DataTracker(Context context, String appKey, String channel, String appVersion, boolean upload, boolean logging) {

        // Without a context nothing is set up: handler stays null, so all later posting calls do
        // nothing.
        if (null == context) {
            return;
        }

        this.context = context;
        // A null or empty key also leaves handler null, although context has already been stored.
        if (null == appKey || appKey.length() == 0) {
            return;
        }

        handler = new EventHandler(context, appKey, channel, appVersion, workerThread.getLooper(), upload, logging);
        // Code 0 is queued first, so the worker handles it before any message posted afterwards.
        handler.sendMessage(handler.obtainMessage(0));
        //Register AppStateTracker
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The callbacks are registered only after handler exists, which is why
            // ActivityCallbacks uses handler without a null check.
            Application app = (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(new ActivityCallbacks());
            AppStateTracker.init(context);
        }
        delegate = new NoOpDelegate();
    }

    /**
     * The thread runs at background priority and is started before returning, so getLooper has a
     * looper to give.
     */
    static HandlerThread startThread(String name) {
        final HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return thread;
    }

    /**
     * Returns the tracker instance created by enable.
     *
     * @return The tracker instance, or null if it has not been enabled
     */
    public static synchronized DataTracker getInstance() {
        // Only logs when not enabled; callers must still handle a null return.
        if (null == instance) {
            Logger.debug(DataTracker.class.getSimpleName(), "DATracker is not enabled, please call enableTracker first");
        }
        return instance;
    }

    /**
     * Creates the tracker instance on first call and returns it.
     *
     * @param context The context which can be application context
     * @return The tracker instance
     */
    public static synchronized DataTracker enable(Context context, String appKey, String appVersion, String channel,
                                                  boolean upload, boolean accessNetworkState) {
        // Later calls return the first instance and ignore their own arguments, e.g. a second call
        // with another app key still gets the instance built with the first key. A null context
        // leaves instance null and returns null.
        if (null == instance) {
            synchronized (DataTracker.class) {
                if (null == instance && null != context) {
                    // Only the application context is kept. The constructor takes channel before
                    // appVersion, the reverse of this method's parameter order.
                    instance = new DataTracker(context.getApplicationContext(), appKey, channel,
                            appVersion, upload, accessNetworkState);
                }
            }
        }
        return instance;
    }

    /**
     * Send a custom event.
     *
     * @param eventId the name of custom event
     */
    private void sendEvent(String eventId, int eventIndex, double value1, double value2, String groupName,
                           String label, Map<String, String> properties, boolean immediate) {
        sendEvent("", eventId, eventIndex, value1, value2, groupName, label, properties, immediate);
    }

    private void sendEvent(String group, String eventId, int index, double value1, double value2, String groupName,
                           String label, Map<String, String> properties, boolean immediate) {
        // A null or empty id is logged and dropped before anything is queued.
        if (null == eventId || eventId.length() == 0) {
            Logger.debug(DataTracker.class.getName(), "Invalid event id");
            return;
        }

        if (null != handler) {
            // Negative indexes are clamped, e.g. -3 is sent as 0; zero and positive values pass
            // unchanged.
            if (index < 0) {
                index = 0;
            }
            // By constructor position, groupName fills EventData's label and label fills its
            // extra.
            EventData e = new EventData(group, eventId, index, value1, value2, groupName, label, properties, immediate);
            // Code 4 carries the EventData as the message object for the worker thread.
            Message message = handler.obtainMessage(4, e);
            handler.sendMessage(message);
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public void onEvent(String group, String eventId, int index, double value1, double value2, Map<String, String> properties) {
        // Passes empty groupName and label and never asks for immediate handling.
        sendEvent(group, eventId, index, value1, value2, "", "", properties, false);
    }

    public void trackEvent(String eventId, Map<String, String> properties) {
        // Shortcut with an empty group, index 0 and both values 0.0.
        sendEvent(eventId, 0, 0.0d, 0.0d, "", "", properties, false);
    }

    /**
     * Start a custom event timer.
     *
     * @param eventId the name of custom event
     */
    public void startTimer(String eventId, TimeUnit timeUnit) {
        // A null id, unit or handler drops the request silently.
        if (null == eventId || null == timeUnit || null == handler) {
            return;
        }

        // Code 19 carries the id and the unit together as one Pair2.
        Message message = handler.obtainMessage(19, new Pair2<String, TimeUnit>(eventId, timeUnit));
        handler.sendMessage(message);
    }

    /**
     * Enables or disables logging.
     *
     * @param isEnabled set to true or false
     */
    public void setLogEnabled(boolean isEnabled) {
        final TrackerConfig conf = TrackerConfig.getInstance();
        // Goes straight to the shared TrackerConfig, so it takes effect even when handler is null.
        conf.setLoggingEnabled(isEnabled);
    }


    /**
     * Activity resume event, all activity should call this function when resume.
     */
    public void onResume() {
        // Calls from other threads are logged and dropped; nothing is queued.
        if (!isMainThread()) {
            Logger.error("Thread Exception", "resume cannot be called outside main thread.");
            return;
        }

        if (null != handler) {
            Message message = handler.obtainMessage(5);
            handler.sendMessage(message);
        }
    }

    /**
     * Set developer's user id to understand behaviors of specific user.
     *
     * @param user_id developer's user id
     */
    public void setUserId(String user_id) {
        if (null != handler) {
            // Code 10 carries the id exactly as passed, null included.
            Message message = handler.obtainMessage(10, user_id);
            handler.sendMessage(message);
        }
    }

    /**
     * Activity pause event, all activity should call this function when pause.
     */
    public void onPause() {
        // Same main-thread rule as onResume, although the log text says close.
        if (!isMainThread()) {
            Logger.error("Thread Exception", "close cannot be called outside main thread.");
            return;
        }

        if (null != handler) {
            Message message = handler.obtainMessage(2);
            handler.sendMessage(message);
        }
    }


    /**
     * Start a custom event timer.
     *
     * @param eventId the name of an custom event
     */
    public void beginTimedEvent(String eventId) {
        startTimer(eventId, TimeUnit.MILLISECONDS);
    }


    /**
     * Logs the user out (message 11): the logout event is stored and the user id cleared.
     */
    public void logout() {
        if (null != handler) {
            Message message = handler.obtainMessage(11);
            handler.sendMessage(message);
        }
    }

    /**
     * Clears all started event timers (message 22).
     */
    public void clearTimedEvents() {
        if (null != handler) {
            Message message = handler.obtainMessage(22);
            handler.sendMessage(message);
        }
    }

    /**
     * Marker interface for a tracker delegate.
     */
    public interface TrackerDelegate {
    }

    private class NoOpDelegate implements TrackerDelegate {
    }

    /**
     * Returns the set of keys held by this tracker.
     *
     * @return the key set
     */
    public HashSet<String> getKeys() {
        // Returns the field itself, so changes made by a caller show up in later calls.
        return keys;
    }

    public void upload() {
        if (null != handler) {
            Message message = handler.obtainMessage(3);
            handler.sendMessage(message);
        }
    }

    /**
     * Measures one timed event: occurTime is fixed at creation, startTime marks the current
     * running stretch, and accumulatedDuration holds time added on top. All three are epoch or
     * duration milliseconds; timeUnit only shapes the output.
     */
    public static class EventTimer {
        private final TimeUnit timeUnit;
        private long occurTime;
        private long startTime;
        private long accumulatedDuration;

        EventTimer(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            occurTime = System.currentTimeMillis();
            startTime = System.currentTimeMillis();
            accumulatedDuration = 0l;
        }

        long elapsedTime() {
            // Adds the running stretch and the stored duration in milliseconds, then converts with
            // truncation; e.g. started 1800 ms ago with 500 stored and unit SECONDS gives
            // convert(2300 ms) = 2.
            long elapsedTime = timeUnit.convert(
                    System.currentTimeMillis() - startTime + accumulatedDuration,
                    TimeUnit.MILLISECONDS);

            // A startTime later than now, from a clock set back or setStartTime, would give a
            // negative value, so the result is floored at 0.
            if (elapsedTime < 0) {
                elapsedTime = 0l;
            }

            return elapsedTime;
        }

        public void setStartTime(long timeMillis) {
            startTime = timeMillis;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setAccumulatedDuration(long accumulatedDuration) {
            this.accumulatedDuration = accumulatedDuration;
        }

        public long getOccurTime() {
            return occurTime;
        }

        public long getAccumulatedDuration() {
            return accumulatedDuration;
        }

        @Override
        public String toString() {
            // Builds a JSON-like fragment in which the unit prints by its enum name, unquoted.
            return "\"EventTimer\":{" +
                    "\"timeUnit\":" + timeUnit +
                    ", \"occurTime\":" + occurTime +
                    ", \"startTime\":" + startTime +
                    ", \"eventAccumulatedDuration\":" + accumulatedDuration +
                    "}";
        }
    }

    static final class Pair2<F, S> {

        public final F first;
        public final S second;

        public Pair2(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Number of activities currently resumed: raised on each resume, lowered on each pause.
         */
        private Integer activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (activityCount) {
                activityCount += 1;
            }

            // Code 20 goes out each time the count rises from 0 to 1. Because the outgoing
            // activity pauses before the next one resumes, this also happens when moving between
            // activities inside the app.
            if (activityCount == 1) {
                Message message = handler.obtainMessage(20);
                handler.sendMessage(message);
                Logger.debug(getClass().getSimpleName(), "The app comes to the foreground");
            }

            // Lifecycle callbacks run on the main thread, so onResume's thread check passes here.
            DataTracker.this.onResume();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Code 21 is sent only when no activity is resumed at stop time. On leaving the app,
            // pause drops the count to 0 and then stop sends 21. Between activities, the next
            // resume brings the count back to 1 before the old one stops, so nothing is sent.
            if (activityCount == 0) {
                Message message = handler.obtainMessage(21);
                handler.sendMessage(message);
                Logger.debug(getClass().getSimpleName(), "The app enters into the background");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only decrements; background detection is left to onActivityStopped.
            synchronized (activityCount) {
                activityCount -= 1;
            }

            DataTracker.this.onPause();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
