/*
 * Holds one PlatformApi instance per PlatformType in a static map, built on first use. All four
 * platforms are constructed with the application context. Lookups return null for unmapped types.
 * getSharePlatforms filters the map to platforms that support sharing. isInstalled combines lookup
 * with the availability check.
 */
package com.netease.pangu.werewolf.third.platform;

import com.netease.pangu.werewolf.third.platform.qq.QQPlatform;
import com.netease.pangu.werewolf.third.sms.SmsPlatform;
import com.netease.pangu.werewolf.third.wechat.WeChatPlatform;
import com.netease.pangu.werewolf.third.yixin.YixinPlatform;

import im.yixin.app.AppContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class PlatformRegistry {

    public static PlatformApi getPlatform(PlatformType target) {
        if (platforms == null) {
            // The first call to any lookup builds every platform, so each platform's SDK client is
            // created at that point.
            initPlatforms();
        }
        return platforms.get(target);
    }

    private static LinkedHashMap<PlatformType, PlatformApi> platforms;

    private static void initPlatforms() {
        // A LinkedHashMap keeps insertion order, so share platforms come out as WeChat, Yixin, QQ,
        // then SMS.
        platforms = new LinkedHashMap<>();
        platforms.put(PlatformType.WECHAT, new WeChatPlatform(AppContext.getContext()));
        platforms.put(PlatformType.YIXIN, new YixinPlatform(AppContext.getContext()));
        platforms.put(PlatformType.QQ, new QQPlatform(AppContext.getContext()));
        platforms.put(PlatformType.SMS, new SmsPlatform(AppContext.getContext()));
    }

    public static PlatformApi[] getSharePlatforms() {
        if (platforms == null) {
            initPlatforms();
        }
        Collection<PlatformApi> allPlatforms = platforms.values();
        Iterator<PlatformApi> iterator = allPlatforms.iterator();
        List<PlatformApi> shareApis = new LinkedList<>();
        while (iterator.hasNext()) {
            PlatformApi api = iterator.next();
            // All four current types have shareSupported=true, including SMS, so every registered
            // platform is returned.
            if (api != null && api.getPlatformType().isShareSupported()) {
                shareApis.add(api);
            }
        }
        return shareApis.toArray(new PlatformApi[shareApis.size()]);
    }

    public static boolean isInstalled(PlatformType type) {
        PlatformApi api = PlatformRegistry.getPlatform(type);
        // A type with no registered platform counts as not installed.
        return api != null && api.isAvailable();
    }
}
