// Stand-in for the NetEase NRTC SDK's typed parameters (com.netease.nrtc.sdk.NRtcParameters); the
// vendor library cannot be had. Typed keys over a RtcParameters bag; setRequestKey asks the engine
// for a key's value (NRtc.getParameters).
package com.netease.nrtc.sdk;

import com.netease.nrtc.engine.rawapi.RtcParameters;

public class NRtcParameters {
    public static final class Key<T> {
        private final String name;
        private final Class<T> type;

        Key(String name, Class<T> type) {
            this.name = name;
            this.type = type;
        }

        public String name() {
            return name;
        }

        T cast(Object value) {
            return value == null ? null : type.cast(value);
        }
    }

    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_ENCODER = new Key<>("key_video_supported_hw_encoder", Boolean.class);
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_DECODER = new Key<>("key_video_supported_hw_decoder", Boolean.class);
    /**
     * e.g. "media_codec_hardware".
     */
    public static final Key<String> KEY_VIDEO_ENCODER_MODE = new Key<>("key_video_encoder_mode", String.class);
    /**
     * 1 lowest .. 5 highest.
     */
    public static final Key<Integer> KEY_VIDEO_QUALITY = new Key<>("key_video_quality", Integer.class);
    /**
     * 0 = normal member (talks), 1 = audience (listens only).
     */
    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE = new Key<>("key_session_multi_mode_user_role", Integer.class);
    public static final Key<Boolean> KEY_AUDIO_CALL_PROXIMITY = new Key<>("key_audio_call_proximity", Boolean.class);
    public static final Key<Boolean> KEY_SESSION_MULTI_MODE = new Key<>("key_session_multi_mode", Boolean.class);
    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD = new Key<>("key_server_audio_record", Boolean.class);
    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD = new Key<>("key_server_video_record", Boolean.class);
    public static final Key<String> KEY_SESSION_LIVE_URL = new Key<>("key_session_live_url", String.class);
    public static final Key<Boolean> KEY_SESSION_WEBRTC_COMPAT = new Key<>("key_session_webrtc_compat", Boolean.class);

    private RtcParameters raw = new RtcParameters();

    public <T> void set(Key<T> key, T value) {
        raw.setObject(key.name(), value);
    }

    public <T> T get(Key<T> key) {
        return key.cast(raw.get(key.name()));
    }

    public boolean containsKey(Key<?> key) {
        return raw.containsKey(key.name());
    }

    /**
     * Marks the key as wanted in a getParameters request.
     */
    public void setRequestKey(Key<?> key) {
        raw.setObject(key.name(), null);
    }

    public void setBoolean(Key<Boolean> key, boolean value) {
        set(key, value);
    }

    public void setInteger(Key<Integer> key, int value) {
        set(key, value);
    }

    /**
     * False when the key has no value.
     */
    public boolean getBoolean(Key<Boolean> key) {
        Boolean v = get(key);
        return v != null && v;
    }

    public String getString(Key<String> key) {
        return get(key);
    }

    public RtcParameters getRawParameters() {
        return raw;
    }

    public void setRawParameters(RtcParameters parameters) {
        raw = parameters != null ? parameters : new RtcParameters();
    }
}
