/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserve;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.local.AuthServiceImpl;
import com.netease.nimlib.sdk.local.EventServiceImpl;
import com.netease.nimlib.sdk.local.FriendServiceImpl;
import com.netease.nimlib.sdk.local.ImClient;
import com.netease.nimlib.sdk.local.MsgServiceImpl;
import com.netease.nimlib.sdk.local.UserServiceImpl;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry to the IM services of this client.
 */
public final class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        MsgServiceImpl msg = new MsgServiceImpl();
        FriendServiceImpl friend = new FriendServiceImpl();
        SERVICES.put(AuthService.class, new AuthServiceImpl());
        SERVICES.put(MsgService.class, msg);
        SERVICES.put(MsgServiceObserve.class, msg);
        SERVICES.put(SystemMessageObserver.class, msg);
        SERVICES.put(FriendService.class, friend);
        SERVICES.put(FriendServiceObserve.class, friend);
        SERVICES.put(UserService.class, new UserServiceImpl());
        EventServiceImpl event = new EventServiceImpl();
        SERVICES.put(EventSubscribeService.class, event);
        SERVICES.put(EventSubscribeServiceObserve.class, event);
    }

    private NIMClient() {
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no IM stand-in service for " + clazz.getName());
        }
        return clazz.cast(service);
    }

    public static StatusCode getStatus() {
        return ImClient.get().getStatus();
    }
}
