/*
 * Keeps the face-beautification settings as one lazily created shared instance backed by a JSON
 * string in the app's settings storage. getInstance first tries to parse the stored JSON and falls
 * back to the field defaults when nothing is stored or parsing throws. Each setter writes its
 * field and then calls save, which serializes the shared instance and writes it back to storage,
 * so a change persists as soon as it is made.
 */
package com.netease.pangu.werewolf.d;

import android.text.TextUtils;

import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.util.JsonUtil;

import java.io.Serializable;

public class BeautyConfig implements Serializable {
    /**
     * The SerializedName keys are the JSON field names in storage, so renaming a Java field keeps
     * old saved settings readable, but changing a key does not.
     */
    @com.google.gson.annotations.SerializedName("faceBeautyColorLevel")
    private float colorLevel = 0.4f;
    @com.google.gson.annotations.SerializedName("faceBeautyBlurLevel")
    private float blurLevel = 6f;
    @com.google.gson.annotations.SerializedName("faceBeautyCheckThin")
    private float thinLevel = 0.4f;
    @com.google.gson.annotations.SerializedName("faceBeautyEnlargeEye")
    private float enlargeEyeLevel = 0.4f;
    @com.google.gson.annotations.SerializedName("faceBeautyRedLevel")
    private float redLevel = 0.7f;
    @com.google.gson.annotations.SerializedName("faceShapeLevel")
    private float shapeLevel = 1.f;
    @com.google.gson.annotations.SerializedName("faceShape")
    private int faceShape = 3;
    @com.google.gson.annotations.SerializedName("filterName")
    private String filterName = "nature";

    @com.google.gson.annotations.SerializedName("effectName")
    private String effectName = "none";


    /**
     * Private so that instances come only from getInstance or from Gson parsing in load.
     */
    private BeautyConfig() {
    }

    public static BeautyConfig instance;

    /**
     * Resolves in two steps: a stored config if one parses, otherwise a fresh object with the
     * defaults above; the result is cached, so storage is read at most once per successful load.
     */
    public static BeautyConfig getInstance() {
        if(instance == null) {
            instance = load();
        }
        if(instance == null) {
            instance = new BeautyConfig();
        }
        return instance;
    }


    private static BeautyConfig load() {
        BeautyConfig config = null;
        try {
            String json = AppStorage.getInstance().getSettingsStorage().getFaceuConfig();
            // An empty or null string skips parsing and yields null, which getInstance then
            // replaces with defaults.
            config = (TextUtils.isEmpty(json) ? null : JsonUtil.fromJson(json,
                    BeautyConfig.class));
        } catch (Exception e) {
            // Any parse or storage failure is logged and swallowed, so callers still get a default
            // config.
            im.yixin.log.LogUtils.wtf("faceu config parse error");
        }
        return config;
    }

    /**
     * Writes the static instance, not this, and skips the write if serialization produced an empty
     * string.
     */
    public void save() {
        String json = JsonUtil.toJson(instance);
        if (!TextUtils.isEmpty(json)) {
            AppStorage.getInstance().getSettingsStorage().setFaceuConfig(json);
        }
    }

    /**
     * Every setter stores synchronously, so dragging a value through many steps performs one
     * storage write per step.
     */
    public void setColorLevel(float colorLevel) {
        this.colorLevel = colorLevel;
        save();
    }

    public float getColorLevel() {
        return colorLevel;
    }

    public void setBlurLevel(float blurLevel) {
        this.blurLevel = blurLevel;
        save();
    }

    public float getBlurLevel() {
        return blurLevel;
    }

    public void setThinLevel(float thinLevel) {
        this.thinLevel = thinLevel;
        save();
    }

    public float getThinLevel() {
        return thinLevel;
    }

    public void setEnlargeEyeLevel(float enlargeEyeLevel) {
        this.enlargeEyeLevel = enlargeEyeLevel;
        save();
    }

    public float getEnlargeEyeLevel() {
        return enlargeEyeLevel;
    }

    /**
     * No setter exists here, so this value comes from the default or from the stored JSON.
     */
    public float getRedLevel() {
        return redLevel;
    }

    public float getShapeLevel() {
        return shapeLevel;
    }

    public int getFaceShape() {
        return faceShape;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
        save();
    }

    public String getFilterName() {
        return filterName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
        save();
    }

    public String getEffectName() {
        return effectName;
    }
}
