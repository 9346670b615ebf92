package com.netease.pangu.ww.e.b.userinfo;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.chat.kit.AccountListener;

import java.util.List;

/**
 * 通讯录存储
 */
public interface ContactStore extends AccountListener {

    /**
     * 查询好友昵称
     */
    String getAlias(String accountId);

    /**
     * 是否好友
     */
    boolean isFriend(String accountId);

    /**
     * 获取全部好友信息
     */
    List<NimUserInfo> getAllUsers();

    /**
     * 按需查询详细资料
     */
    void fetchUserInfo(String accountId, RequestCallback<NimUserInfo> callback);
}
