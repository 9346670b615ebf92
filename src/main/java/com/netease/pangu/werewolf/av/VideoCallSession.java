/*
 * Drives a video call on top of AVService by binding two render slots, a preview and a fullscreen
 * one, to session users and keeping their audio and video streams muted or live. Lifecycle
 * callbacks, user and setting changes, and new black or white audio lists all funnel into
 * getAppKey. getAppKey refreshes both slots, then applies the audio lists, then starts or stops
 * the local camera preview. Each slot's commit chooses the mute state for the uid it holds. It
 * attaches that slot's TextureViewRender to its container only after onFrameRendered reports a
 * frame for that uid.
 */
package com.netease.pangu.werewolf.av;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.sdk.NRtcParameters;
import com.netease.nrtc.sdk.common.TextureViewRender;
import com.netease.nrtc.sdk.common.VideoCapturerFactory;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.tencent.mm.sdk.platformtools.Log;
import im.yixin.log.LogUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VideoCallSession extends AVService {
    /**
     * Only one listener is held; setListener replaces it, and it is told about each joining uid
     * before any render or audio handling.
     */
    private UidListener listener;

    /**
     * Every getAppKey mutes each uid in this set except the local one, and so does onUserJoined
     * for a joining uid. Either setter clears both sets, so only the last list set holds entries.
     */
    private Set<Long> audioBlackSet = new HashSet<>();
    private Set<Long> audioWhiteSet = new HashSet<>();
    /**
     * Always 0; it is passed as the render mode to both the local and the remote renderer setup
     * calls.
     */
    private final int renderMode;
    private RenderWrapper previewRender;
    private RenderWrapper fullscreenRender;
    /**
     * True only from a start that returned 0 until a stop that returned 0, which makes
     * startPreview and stopPreview idempotent.
     */
    private boolean previewStarted;

    public VideoCallSession(Context context, long sessionId) {
        super(context, sessionId);
        renderMode = 0;
        // Both slots receive sessionId as their local uid. setupRender compares a uid with it to
        // choose between the local and the remote renderer call.
        previewRender = new PreviewRender(context, sessionId);
        fullscreenRender = new FullscreenRender(context, sessionId);
    }

    public void setListener(UidListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        getRtc().enableVideo();
        // Video and the camera capturer are set up only after the base start has run.
        getRtc().setupVideoCapturer(VideoCapturerFactory.createCameraCapturer());
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // commit and startPreview both check isResumed, so streams and preview are recomputed once
        // the session is resumed.
        getAppKey();
    }

    @Override
    protected void onChannelJoined() {
        super.onChannelJoined();
        getAppKey();
    }

    @Override
    protected void onPaused() {
        super.onPaused();
        // The camera preview stops on pause. startPreview also refuses to run until the session is
        // resumed again.
        stopPreview();
    }

    @Override
    protected void onParticipantUpdated(Participant participant) {
        super.onParticipantUpdated(participant);
        getAppKey();
    }

    @Override
    protected void onUserJoined(long uid) {
        super.onUserJoined(uid);
        if (listener != null) {
            listener.onUidJoined(uid);
        }
        // acquire returns early when the slot already holds the uid, so releasing first forces the
        // local renderer to be set up again when the local user joins.
        if (uid == getSelfUid()) {
            releaseFullscreen(uid);
        }
        if (uid == getSelfUid()) {
            acquireFullscreen(uid);
        }
        // The local user is exempt here as in getAppKey; otherwise muteAudio would mute the local
        // outgoing stream.
        if (audioBlackSet.contains(uid) && uid != getSelfUid()) {
            // force stop sending audio signal
            muteAudio(uid);
        }
        if (audioWhiteSet.contains(uid)) {
            // force start sending audio signal
            resumeAudio(uid);
        }
    }

    @Override
    protected void onUsersChanged() {
        super.onUsersChanged();
        getAppKey();
    }

    public void onSettingChanged() {
        LogUtils.debug("AVService", "onSettingChanged isVideoOn=" + AppStorage.getInstance().getSettingsStorage().isVideoEnabled());
        getAppKey();
    }

    /**
     * Order matters here. The slot refreshes run commit, which mutes or resumes the held uid's
     * audio; the list loops after them override those choices. Preview starts only when a slot
     * holds the local uid and the session is resumed; otherwise it stops. Nothing happens once the
     * session is destroyed.
     */
    private void getAppKey() {
        if (!isDestroyed()) {
            boolean startPreview = false;
            // Preview runs while either render shows the local user
            if (fullscreenRender != null && isSelf(fullscreenRender.getCurrentUid()) && isResumed()) {
                startPreview = true;
            }

            if (previewRender != null && isSelf(previewRender.getCurrentUid()) && isResumed()) {
                startPreview = true;
            }

            LogUtils.debug("AVService", "startPreview = " + startPreview);
            LogUtils.debug("AVService", "audioWhiteSet = " + audioWhiteSet);
            LogUtils.debug("AVService", "audioBlackSet = " + audioBlackSet);

            if (fullscreenRender != null) {
                fullscreenRender.refresh();
            }
            if (previewRender != null) {
                previewRender.refresh();
            }
            // Uids not in the session are logged and skipped inside muteAudio, so the list may
            // name absent users.
            for (Long uid : audioBlackSet) {
                if (uid != getSelfUid()) {
                    muteAudio(uid);
                }
            }

            for (Long uid : audioWhiteSet) {
                resumeAudio(uid);
            }

            if (startPreview) {
                startPreview();
            } else {
                stopPreview();
            }
        }
    }

    @Override
    protected void onFrameRendered(long accId, int width, int height, int rotation) {
        if (previewRender != null) {
            previewRender.onVideoFrame(accId);
        }

        if (fullscreenRender != null) {
            fullscreenRender.onVideoFrame(accId);
        }
    }

    /**
     * Does nothing if the preview is already running or the session is not resumed. Otherwise it
     * configures the engine, then starts the preview.
     */
    public final void startPreview() {
        if (previewStarted) {
            return;
        }

        if (isResumed()) {
            configureEngine(getRtc());
            // previewStarted is set only on a 0 result, so a failed start is tried again on the
            // next getAppKey.
            if (getRtc().startVideoPreview() == 0) {
                previewStarted = true;
            }
        }
    }

    /**
     * Queries hardware codec support and selects the media_codec_hardware encoder mode only when
     * encoder support is reported. It then sets the video quality by API level.
     */
    private void configureEngine(NRtc engine) {
        NRtcParameters parameters = new NRtcParameters();
        parameters.setRequestKey(NRtcParameters.KEY_VIDEO_SUPPORTED_HW_ENCODER);
        parameters.setRequestKey(NRtcParameters.KEY_VIDEO_SUPPORTED_HW_DECODER);
        if (engine.getParameters(parameters).getBoolean(NRtcParameters.KEY_VIDEO_SUPPORTED_HW_ENCODER)) {
            engine.setParameter(NRtcParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_hardware");
        }

        // API 23 (Android 6.0) and later get quality 4; older releases get 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            engine.setParameter(NRtcParameters.KEY_VIDEO_QUALITY, 4);
        } else {
            engine.setParameter(NRtcParameters.KEY_VIDEO_QUALITY, 3);
        }
    }

    @Override
    protected void configure(NRtcParameters parameters) {
        parameters.setInteger(NRtcParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
    }

    public final void stopPreview() {
        // If stopVideoPreview returns non-zero, previewStarted stays true, so a later call tries
        // again.
        if (previewStarted) {
            if (getRtc().stopVideoPreview() == 0) {
                previewStarted = false;
            }
        }
    }

    public void setPreviewContainer(ViewGroup previewContainer) {
        // The container can be set at any time. The view is added later by commit, and while no
        // container is set, adding and removing the view do nothing.
        previewRender.setContainer(previewContainer);
    }

    public void setFullscreenContainer(ViewGroup fullscreenContainer) {
        fullscreenRender.setContainer(fullscreenContainer);
    }

    /**
     * True only while the fullscreen container has any child at all and the held uid's quality is
     * L2 or WORST.
     */
    public boolean isFullscreenNetworkPoor() {
        return fullscreenRender != null && fullscreenRender.hasRenderAttached() && fullscreenRender.isNetworkPoor();
    }

    /**
     * Detaches the previously held uid from this slot's view before binding accId.
     */
    public void acquireFullscreen(long accId) {
        Log.d("AVService", "acquireFullscreen:" + accId);
        fullscreenRender.acquire(accId);
    }

    public void acquirePreview(long accId) {
        Log.d("AVService", "acquirePreview:" + accId);
        previewRender.acquire(accId);
    }

    public void releaseFullscreen(long accId) {
        Log.d("AVService", "releaseFullscreen:" + accId);
        fullscreenRender.release(accId);
    }

    public void releasePreview(long accId) {
        previewRender.release(accId);
    }

    public View getFullscreenView() {
        // Returned whether or not the view is currently attached to a container.
        return fullscreenRender.renderView;
    }

    /**
     * A null collection counts as empty. For example, current {1,2} and new [2,1] are the same
     * size and all contained, so nothing changes. New [1] differs in size and triggers a reset.
     */
    public void setAudioBlackSet(Collection<Long> audioBlackSet) {
        if (audioBlackSet == null) {
            audioBlackSet = Collections.emptySet();
        }
        if (this.audioBlackSet.size() != audioBlackSet.size()
                || (audioBlackSet.size() != 0 && !this.audioBlackSet.containsAll(audioBlackSet))) {
            // Clearing both sets means a new black list also drops the white list. getAppKey then
            // applies the result at once.
            clearAudioSets();
            this.audioBlackSet.addAll(audioBlackSet);
            getAppKey();
        }
    }

    public void setAudioWhiteSet(Collection<Long> audioWhiteSet) {
        if (audioWhiteSet == null) {
            audioWhiteSet = Collections.emptySet();
        }
        if (this.audioWhiteSet.size() != audioWhiteSet.size()
                || (audioWhiteSet.size() != 0 && !this.audioWhiteSet.containsAll(audioWhiteSet))) {
            // The same rule as the black list: both sets are emptied, then the white list is
            // filled and applied.
            clearAudioSets();
            this.audioWhiteSet.addAll(audioWhiteSet);
            getAppKey();
        }
    }

    private void clearAudioSets() {
        audioWhiteSet.clear();
        audioBlackSet.clear();
    }

    public Set<Long> getSubscribedUids() {
        // Returns the base session's getUserIds result directly.
        return getUserIds();
    }

    public interface UidListener {
        void onUidJoined(long uid);
    }

    protected boolean initRtc() {
        // Reads the user's video setting; updateVideoMute and commit use it to decide whether
        // local video is sent and the local view shown.
        return AppStorage.getInstance().getSettingsStorage().isVideoEnabled();
    }

    /**
     * do not send my message ,do not read other message
     */
    private void muteAudio(long uid) {
        LogUtils.debug("AVService", "muteAudio");
        if (!hasUser(uid)) {
            LogUtils.error("AVService", "not contains uid:" + uid);
            return;
        }
        if (isSelf(uid)) {
            LogUtils.error("AVService", "mute myself");
            if (!getRtc().localAudioStreamMuted()) {
                getRtc().muteLocalAudioStream(true);
            }
        } else {
            LogUtils.error("AVService", "mute other,id:" + uid);
            if (!getRtc().remoteAudioStreamMuted(uid)) {
                getRtc().muteRemoteAudioStream(uid, true);
            }
        }
    }

    /**
     * Same pattern as muteAudio but for video; uids not in the session are ignored.
     */
    private void muteVideo(long uid) {
        if (!hasUser(uid)) {
            return;
        }
        if (isSelf(uid)) {
            if (!getRtc().localVideoStreamMuted()) {
                getRtc().muteLocalVideoStream(true);
            }
        } else {
            if (!getRtc().remoteVideoStreamMuted(uid)) {
                getRtc().muteRemoteVideoStream(uid, true);
            }
        }
    }

    /**
     * can send my message, can read other message;
     */
    private void resumeAudio(long uid) {
        LogUtils.debug("AVService", "sendOrReadAudio");
        if (!hasUser(uid)) {
            LogUtils.error("AVService", "sendOrReadAudio not contains,uid:" + uid);
            return;
        }

        if (isSelf(uid)) {
            LogUtils.debug("AVService", "not mute myself");
            if (getRtc().localAudioStreamMuted()) {
                getRtc().muteLocalAudioStream(false);
            }
        } else {
            LogUtils.debug("AVService", "not mute other uid:" + uid);
            if (getRtc().remoteAudioStreamMuted(uid)) {
                // unmute,i can read other msg
                getRtc().muteRemoteAudioStream(uid, false);
            }
        }
    }

    /**
     * The local video is muted exactly when the video setting is off. For example, with the
     * setting off, mute is true and muteLocalVideoStream(true) runs unless already muted. Remote
     * uids are always unmuted.
     */
    private void updateVideoMute(long uid) {
        if (!hasUser(uid)) {
            return;
        }

        if (isSelf(uid)) {
            boolean mute = !initRtc();
            if (getRtc().localVideoStreamMuted() != mute) {
                getRtc().muteLocalVideoStream(mute);
            }
        } else {
            if (getRtc().remoteVideoStreamMuted(uid)) {
                getRtc().muteRemoteVideoStream(uid, false);
            }
        }
    }

    /**
     * sendPackage stays false here, so commit mutes the held uid's audio and video. The view can
     * still attach, because commit recomputes takeRender from the video setting or the
     * participant's video flag.
     */
    private class PreviewRender extends RenderWrapper {
        public PreviewRender(Context context, long accId) {
            super(context, accId);
        }

        @Override
        protected void onAcquired(long accId) {
            sendPackage = false;
            commit();
        }

        @Override
        protected void onReleased(long accId) {
            sendPackage = false;
            commit();
        }
    }

    /**
     * sendPackage is true while a uid is held, so commit keeps that uid's audio and video live
     * while resumed.
     */
    private class FullscreenRender extends RenderWrapper {
        public FullscreenRender(Context context, long accId) {
            super(context, accId);
        }

        @Override
        protected void onAcquired(long accId) {
            sendPackage = true;
            LogUtils.debug("AVService", "VideoWrapFullscreen onAcquired=" + accId + ", this.sendPackage" + sendPackage);
            commit();
        }

        @Override
        protected void onReleased(long accId) {
            sendPackage = false;
            LogUtils.debug("AVService", "VideoWrapFullscreen onReleased=" + accId + ", this.sendPackage" + sendPackage);
            commit();
        }
    }

    /**
     * One display slot: it owns one TextureViewRender and holds at most one uid, with -1 meaning
     * none. acquire and release bind the engine's renderer to the view. showRender records whether
     * a frame has arrived since acquire. commit turns sendPackage, the resumed state and the video
     * flags into mute calls and the attach or remove decision.
     */
    private class RenderWrapper {
        protected boolean sendPackage;
        protected boolean showRender;
        private long currentUid = -1;
        private ViewGroup container;
        /**
         * The local uid; a held uid equal to it uses the local renderer.
         */
        private final long uid;
        protected TextureViewRender renderView;

        public RenderWrapper(Context context, long accId) {
            renderView = new TextureViewRender(context);
            this.uid = accId;
        }

        /**
         * take=false passes null to unbind the view. Uids not in the session are skipped.
         * Exceptions are logged and swallowed so a failing setup does not abort acquire or
         * release.
         */
        private void setupRender(long uid, boolean take) {
            boolean isLocal = uid == this.uid;
            if (!hasUser(uid)) {
                return;
            }

            try {
                if (isLocal) {
                    getRtc().setupLocalVideoRenderer(take ? renderView : null, renderMode, false);
                } else {
                    getRtc().setupRemoteVideoRenderer(take ? renderView : null, uid, renderMode, false);
                }
            } catch (Exception ex) {
                LogUtils.debugThrowable("AVService", "setupRender crash! uid=" + uid + ", take=" + take, ex);
            }
        }

        private void addRenderView(long accId) {
            // The view goes in at index 0 with MATCH_PARENT width and height, beneath any other
            // children. The parent check stops a view that already has a parent from being added
            // again, which ViewGroup rejects.
            if (currentUid == accId && container != null) {
                if (renderView.getParent() == null) {
                    container.addView(renderView, 0, new ViewGroup.LayoutParams(-1, -1));
                }
            }
        }

        private void removeRenderView() {
            if (container != null) {
                container.removeView(renderView);
            }
        }

        /**
         * Example: holding 5, acquire(7) unbinds 5. If 7 is in the session, it binds 7, resets
         * showRender and calls onAcquired. acquire(5) while holding 5 does nothing. If 7 is
         * absent, the slot ends up holding -1 with no callback.
         */
        public final void acquire(long accId) {
            if (currentUid != -1) {
                if (currentUid == accId) {
                    return;
                }
                LogUtils.debug("AVService", "release setupRender:" + currentUid);
                setupRender(currentUid, false);
            }
            if (!hasUser(accId)) {
                LogUtils.debug("AVService", "uid is not exists:" + accId);
                currentUid = -1;
                return;
            }
            currentUid = accId;
            LogUtils.debug("AVService", "acquired setupRender:" + accId);
            setupRender(accId, true);
            // Resetting showRender keeps the view detached until onVideoFrame sees a frame for the
            // new uid.
            showRender = false;
            onAcquired(accId);
        }

        /**
         * Acts only for the held uid. onReleased runs before currentUid is cleared, so its commit
         * still targets that uid and removes the view, because showRender is now false. If the uid
         * has left the session, the engine call and callback are skipped, but the slot still
         * becomes empty.
         */
        public final void release(long accId) {
            if (currentUid != -1) {
                if (accId == currentUid) {
                    showRender = false;
                    if (hasUser(accId)) {
                        setupRender(accId, false);
                        onReleased(accId);
                    }
                    currentUid = -1;
                }
            }
        }

        @SuppressWarnings("unused")
        protected void onAcquired(long accId) {}

        @SuppressWarnings("unused")
        protected void onReleased(long accId) {}

        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        public boolean hasRenderAttached() {
            return container != null && container.getChildCount() > 0;
        }

        long getCurrentUid() {
            return currentUid;
        }

        private boolean isNetworkPoor() {
            NetworkQuality quality = getNetworkQuality(currentUid);
            return NetworkQuality.isPoor(quality);
        }

        void refresh() {
            commit();
        }

        /**
         * Traces: the local uid held while paused gets audio and video muted. A remote uid held by
         * fullscreen while paused keeps audio but has video muted. Either uid held while resumed
         * with sendPackage true gets audio resumed and video set by updateVideoMute.
         */
        void commit() {
            boolean sendAudio = sendPackage;
            boolean sendVideo = sendPackage;
            boolean takeRender = sendPackage;
            boolean shouldCheckPreUser = sendPackage;

            if (!isResumed()) {
                sendAudio = false;
                sendVideo = false;
                shouldCheckPreUser = false;
            }

            // remote audio follows sendPackage even while paused
            if (!isSelf(getCurrentUid())) {
                sendAudio = sendPackage;
                sendVideo = shouldCheckPreUser;
            }

            LogUtils.debug("AVService", "commit:" + this);

            // The flags are computed first, but a destroyed session makes no engine or view calls.
            if (isDestroyed()) {
                return;
            }

            // With no uid held, the only step is taking the view off the container.
            if (getCurrentUid() == -1) {
                removeRenderView();
            } else {
                if (sendAudio) {
                    resumeAudio(getCurrentUid());
                } else {
                    muteAudio(getCurrentUid());
                }

                if (sendVideo) {
                    updateVideoMute(getCurrentUid());
                } else {
                    muteVideo(getCurrentUid());
                }

                Participant participant = getParticipant(getCurrentUid());
                // takeRender is recomputed here, so sendPackage does not decide attachment. Local
                // users follow the video setting, and remote ones follow isVideoOn, with a missing
                // participant counting as off.
                if (isSelf(getCurrentUid())) {
                    takeRender = initRtc();
                }

                if (!isSelf(getCurrentUid())) {
                    takeRender = participant != null && participant.isVideoOn();
                }

                // showRender = true if onVideoFrame get called
                if (showRender && takeRender && isResumed()) {
                    addRenderView(getCurrentUid());
                } else {
                    removeRenderView();
                }
            }
        }

        /**
         * @param uid video source
         */
        public void onVideoFrame(long uid) {
            LogUtils.debug("AVService", "video wrapper " + "onVideoFrame target=" + uid + ",current=" + currentUid);
            // Frames for other uids are ignored. The first matching frame sets showRender and
            // commits, attaching the view if takeRender holds and the session is resumed.
            if (uid == currentUid) {
                showRender = true;
                commit();
            }
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" +
                    "uid=" + uid +
                    ", isResumed=" + isResumed() +
                    ", currentUid=" + currentUid +
                    ", sendPackage=" + sendPackage +
                    ", showRender=" + showRender +
                    '}';
        }
    }
}
