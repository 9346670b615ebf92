/*
 * Singleton that turns a chosen platform into a queued ShareJob and collects share items from
 * every registered share platform. It remembers the platform of the last share, and a new share
 * first clears that platform's handler request id and callback.
 */
package com.netease.pangu.werewolf.third.share;

import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.platform.PlatformRegistry;
import com.netease.pangu.werewolf.third.platform.PlatformType;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享管理
 */
public class ShareManager {
    private static ShareManager instance;
    private PlatformApi currentPlatform;
    private im.yixin.job.JobManager jobManager;

    private ShareManager() {
        // Runs on a queue named share-job-manager, one job at a time.
        jobManager = new im.yixin.job.JobManager("share-job-manager", 1);
    }

    /**
     * Created lazily with a double-checked lock on the class.
     */
    public static ShareManager getInstance() {
        if(instance == null) {
            synchronized (ShareManager.class) {
                if(instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * An unregistered platform leaves currentPlatform null and queues nothing, so no listener
     * callback fires.
     */
    public void share(ShareContent content, PlatformType platformType) {
        releaseCurrent();
        currentPlatform = PlatformRegistry.getPlatform(platformType);
        if(currentPlatform != null) {
            ShareJob job = new ShareJob(content, currentPlatform);
            jobManager.addJob(job);
        }
    }

    public ShareHandler getHandler() {
        return currentPlatform == null ? null: currentPlatform.getShareHandler();
    }

    /**
     * Clearing drops the previous handler's pending callback before the new share begins.
     */
    private void releaseCurrent() {
        if(currentPlatform != null) {
            getHandler().clearRequestId();
        }
        currentPlatform = null;
    }

    List<ShareItem> getShareItems(ShareHelper.ShareType shareType) {
        PlatformApi[] sharePlatforms = PlatformRegistry.getSharePlatforms();
        // Returns null when no share platforms exist; otherwise returns a new list, possibly
        // empty, that callers may change.
        if(sharePlatforms == null || sharePlatforms.length == 0) {
            return null;
        }
        List<ShareItem> result = new ArrayList<>();
        for(PlatformApi platform: sharePlatforms) {
            // Items follow the registration order of platforms, with each platform's own order
            // kept inside.
            List<ShareItem> items = platform.getShareHandler().getShareItems(shareType);
            if(items != null) {
                result.addAll(items);
            }
        }
        return result;
    }
}
