/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Friend requests and friendships are kept in the process-wide Account records under
 * ImServer.LOCK, and each call changes them for both accounts before it returns, while the real
 * NIM SDK sends these requests to NetEase's server.
 */
public final class FriendServiceImpl implements FriendService, FriendServiceObserve {

    private final ImClient client = ImClient.get();

    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        synchronized (ImServer.LOCK) {
            Account me = client.me();
            if (me == null) {
                return LocalFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            if (data == null || TextUtils.isEmpty(data.getAccount()) || me.id.equals(data.getAccount())) {
                return LocalFuture.failure(ResponseCode.RES_EPARAM);
            }
            Account target = ImServer.obtain(data.getAccount());
            if (!me.friends.contains(target.id)) {
                SystemMessage request = new SystemMessage(me.id, data.getMsg(), System.currentTimeMillis());
                target.requestsFrom.put(me.id, request);
                client.deliverSystemMessage(target, request);
            }
            return LocalFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        synchronized (ImServer.LOCK) {
            Account me = client.me();
            if (me == null) {
                return LocalFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            if (account == null || me.requestsFrom.remove(account) == null) {
                return LocalFuture.failure(ResponseCode.RES_ENONEXIST);
            }
            if (agree) {
                Account other = ImServer.obtain(account);
                me.friends.add(other.id);
                other.friends.add(me.id);
                other.requestsFrom.remove(me.id);
                client.friendsChanged(me, Collections.singletonList(other.id), Collections.<String>emptyList());
                client.friendsChanged(other, Collections.singletonList(me.id), Collections.<String>emptyList());
            }
            return LocalFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        synchronized (ImServer.LOCK) {
            Account me = client.me();
            if (me == null) {
                return LocalFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            if (account == null || !me.friends.remove(account)) {
                return LocalFuture.failure(ResponseCode.RES_ENONEXIST);
            }
            Account other = ImServer.obtain(account);
            other.friends.remove(me.id);
            client.friendsChanged(me, Collections.<String>emptyList(), Collections.singletonList(other.id));
            client.friendsChanged(other, Collections.<String>emptyList(), Collections.singletonList(me.id));
            return LocalFuture.success(null);
        }
    }

    @Override
    public List<String> getFriendAccounts() {
        synchronized (ImServer.LOCK) {
            Account me = client.me();
            return me == null ? new ArrayList<String>() : new ArrayList<>(me.friends);
        }
    }

    @Override
    public boolean isMyFriend(String account) {
        synchronized (ImServer.LOCK) {
            Account me = client.me();
            return me != null && me.friends.contains(account);
        }
    }

    @Override
    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        client.friendChanged.register(observer, register);
    }
}
