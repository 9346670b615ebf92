package com.netease.pangu.werewolf.d;

/**
 * What the beauty panels drive: the face effect (sticker bundle), the colour filter and the
 * skin, cheek and eye levels of the local camera picture, plus face tracking and level reports.
 */
public interface BeautyCallback {
    /**
     * @param bundleFile the sticker's bundle file name, "none" for no sticker
     */
    void applyEffect(String bundleFile);

    void applyFilter(String name);

    /**
     * @param level skin smoothing step, 1..6
     */
    void applySkinLevel(int level);

    void applySkinLevelScaled(int value, int max);

    void applyCheekThin(int value, int max);

    void applyEyeEnlarge(int value, int max);

    void setTrackingListener(TrackingListener listener);

    void addListener(OnLevelChangeListener listener);

    interface TrackingListener {
        /**
         * @param state 0 = no face found in the picture, 1 = a face is tracked
         */
        void onTrackingChanged(int state);
    }

    interface OnLevelChangeListener {
        /**
         * @param level the skin smoothing step now in force
         */
        void onLevelChanged(int level);
    }
}
