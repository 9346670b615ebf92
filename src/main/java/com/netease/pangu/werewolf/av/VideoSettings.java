/*
 * Holds call, video and live options read from SharedPreferences by loadPreferences.
 * loadPreferences turns each string resource id into its key and fills the matching field.
 * Booleans are read as booleans. Numeric options are stored as strings and parsed to int, and each
 * has a default used when its key is absent. The context is kept only to resolve those resource
 * ids.
 */
package com.netease.pangu.werewolf.av;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.pangu.werewolf.R;

public class VideoSettings {
    protected boolean liveStatus;
    protected String liveUrl;
    protected int frameScaleType;
    /**
     * False until loadPreferences runs; the other fields keep Java defaults until then.
     */
    protected boolean externalVideoRender = false;

    private int videoQuality;
    private boolean recordAudio;
    private boolean recordVideo;
    private boolean defaultFrontCamera;
    private boolean callProximity;
    private boolean reportSpeaker;
    private int hwEncoder;
    private int hwDecoder;
    private boolean fpsReported;
    private int audioAec;
    private int audioNs;
    private int frameRate;
    private boolean rotationEnabled;
    private int cropRatio;
    private int pipMode;
    private int maxBitrate;
    private int defaultRotation;
    private int rotationOffset;
    private boolean highQualityAudio;
    private boolean dtxEnabled;
    private boolean recordLive;
    private int captureRotation;
    protected final Context context;

    public VideoSettings(Context context) {
        this.context = context;
    }

    /**
     * Fields hold the saved settings only after this call. The first numeric group goes straight
     * to Integer.parseInt, so a stored non-numeric value throws NumberFormatException. That stops
     * the load with the earlier fields already assigned.
     */
    protected void loadPreferences(SharedPreferences preferences) {
        cropRatio = Integer.parseInt(preferences.getString(getResourceString(R.string.setting_vie_crop_ratio_key), "0"));
        rotationEnabled = preferences.getBoolean(getResourceString(R.string.setting_vie_rotation_key), true);
        videoQuality = Integer.parseInt(preferences.getString(getResourceString(R.string.setting_vie_quality_key), "0"));
        recordAudio = preferences.getBoolean(getResourceString(R.string.setting_other_server_record_audio_key), false);
        recordVideo = preferences.getBoolean(getResourceString(R.string.setting_other_server_record_video_key), false);
        defaultFrontCamera = preferences.getBoolean(getResourceString(R.string.setting_vie_default_front_camera_key), true);
        callProximity = preferences.getBoolean(getResourceString(R.string.setting_voe_call_proximity_key), true);
        reportSpeaker = preferences.getBoolean(getResourceString(R.string.setting_voe_report_speaker_key), false);
        hwEncoder = Integer.parseInt(preferences.getString(getResourceString(R.string.setting_vie_hw_encoder_key), "0"));
        hwDecoder = Integer.parseInt(preferences.getString(getResourceString(R.string.setting_vie_hw_decoder_key), "0"));
        fpsReported = preferences.getBoolean(getResourceString(R.string.setting_vie_fps_reported_key), true);
        // Absent keys take the defaults written here: "2" for both audio options, "15" for frame
        // rate and "2" for the pip mode.
        audioAec = Integer.parseInt(preferences.getString(getResourceString(R.string.setting_voe_audio_aec_key), "2"));
        audioNs = Integer.parseInt(preferences.getString(getResourceString(R.string.setting_voe_audio_ns_key), "2"));
        frameScaleType = Integer.parseInt(preferences.getString(getResourceString(R.string.setting_vie_frame_scale_type_key), "0"));
        liveStatus = preferences.getBoolean(getResourceString(R.string.setting_live_status_key), false);
        // An absent live URL key yields an empty string, not null.
        liveUrl = preferences.getString(getResourceString(R.string.setting_live_url_key), "");
        frameRate = Integer.parseInt(preferences.getString(getResourceString(R.string.setting_vie_frame_rate_key), "15"));
        pipMode = Integer.parseInt(preferences.getString(getResourceString(R.string.setting_live_pip_key), "2"));
        highQualityAudio = preferences.getBoolean(getResourceString(R.string.setting_voe_high_quality_key), false);
        dtxEnabled = preferences.getBoolean(getResourceString(R.string.setting_voe_dtx_key), true);
        recordLive = preferences.getBoolean(getResourceString(R.string.setting_other_server_record_live_key), false);

        String maxBitrateString = preferences.getString(getResourceString(R.string.setting_vie_max_bitrate_key), "0");
        // These four values pass through validNumberOrDefaultZero first, so a stored "-90" becomes
        // 0 instead of throwing.
        maxBitrate = Integer.parseInt(validNumberOrDefaultZero(maxBitrateString));

        String defaultRotationString = preferences.getString(getResourceString(R.string.setting_other_device_default_rotation_key), "0");
        defaultRotation = Integer.parseInt(validNumberOrDefaultZero(defaultRotationString));

        String fixOffsetString = preferences.getString(getResourceString(R.string.setting_other_device_rotation_fixed_offset_key), "0");
        rotationOffset = Integer.parseInt(validNumberOrDefaultZero(fixOffsetString));

        String liveRotationString = preferences.getString(getResourceString(R.string.setting_live_capture_rotation_key), "0");
        captureRotation = Integer.parseInt(validNumberOrDefaultZero(liveRotationString));

        externalVideoRender = preferences.getBoolean(getResourceString(R.string.setting_vie_external_video_render_key), false);
    }

    /**
     * TextUtils.isDigitsOnly returns true for an empty string, so the isEmpty check is what maps
     * "" to "0". "270" passes unchanged, while "-90" and "1.5" become "0". A digits-only string
     * beyond int range still reaches parseInt, which throws.
     */
    private String validNumberOrDefaultZero(String numberString) {
        return TextUtils.isDigitsOnly(numberString) && !TextUtils.isEmpty(numberString) ? numberString : "0";
    }

    /**
     * Resolves a preference key name through the stored context's resources.
     */
    private String getResourceString(int id) {
        return context.getString(id);
    }
}
