/*
 * Base class for every share payload, holding the shared title, description, thumbnail and URL
 * plus the UI context and callbacks a share needs. Setters return this so calls can be chained.
 * show and showDialog open the picker dialog, and a tap there sets target and activity, then calls
 * shareVia, which hands the content to ShareManager to queue a job for the chosen platform. The
 * activity is held weakly, so getActivity can return null once it is collected, and ShareJob then
 * skips its dialogs.
 */
package com.netease.pangu.werewolf.third.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.third.platform.PlatformType;

import java.lang.ref.WeakReference;

/**
 * 分享的内容
 */
public abstract class ShareContent {
    /**
     * Fixed by each subclass constructor. ShareHandler.share picks its cast from this value, so
     * type and subclass must agree.
     */
    ShareHelper.ShareType type;
    String title;
    String description;
    Bitmap thumbnail;
    String url;
    /**
     * A weak reference does not keep the activity from being collected, so readers must go through
     * getActivity and handle null.
     */
    WeakReference<Activity> activityRef;
    /**
     * Read by YixinShareHandler to choose the scene: TIMELINE gives 1, and anything else, null
     * included, gives 0.
     */
    ShareTarget target;
    ShareHelper.ShareFilter filter;
    ShareHelper.ShareListener listener;
    ShareHelper.ShareInfoProvider infoProvider;

    public ShareContent(ShareHelper.ShareType type) {
        this.type = type;
    }

    public void shareVia(PlatformType platformType) {
        ShareManager.getInstance().share(this, platformType);
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public ShareContent setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        return this;
    }

    public ShareHelper.ShareType getType() {
        return type;
    }

    public ShareTarget getTarget() {
        return target;
    }

    public ShareContent setTarget(ShareTarget target) {
        this.target = target;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ShareContent setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ShareContent setDescription(String description) {
        this.description = description;
        return this;
    }

    public ShareHelper.ShareFilter getFilter() {
        return filter;
    }

    public ShareContent setFilter(ShareHelper.ShareFilter filter) {
        this.filter = filter;
        return this;
    }

    public Bitmap getThumbnail() {
        // With no thumbnail set, a new bitmap is decoded from the launcher icon on every call.
        if (thumbnail == null) {
            return BitmapFactory.decodeResource(im.yixin.app.AppContext.getContext().getResources(), R.mipmap.ic_launcher);
        }
        return thumbnail;
    }

    public ShareContent setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public ShareContent setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShareHelper.ShareListener getListener() {
        return listener;
    }

    public ShareHelper.ShareInfoProvider getInfoProvider() {
        return infoProvider;
    }

    /**
     * Subclasses may override this. ShareJob shows its progress dialog only when it returns true.
     */
    protected boolean hasUrl(){
        return !TextUtils.isEmpty(url);
    }

    /**
     * Opens the picker with cancelable set to true.
     */
    public void show(Activity activity) {
        showDialog(activity,true);
    }

    public void showDialog(Activity activity,boolean cancelable){
        ShareHelper.showShareDialog(activity,this,cancelable);
    }
}
