/*
 * Parses the login reply into the profile, the unlock12 and bits values, the first login flag, an
 * optional game to resume and a queue of popups. On failure, or with an empty payload, every field
 * keeps its default, so userInfo and gameInfo may be null.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.method.parse.GameInfo;
import com.netease.pangu.werewolf.service.method.parse.ItemQueue;

import java.util.List;
import java.util.Map;

/**
 * Reply to "/user/auth". Payload keys: uinfo (the profile), unlock12, bits, firstLogin,
 * gameInfo (a game to resume, when there is one) and nativePopups (items to show).
 */
public class UserAuthResult extends RpcResponse {
    private UserInfo userInfo;
    private int unlock12;
    private int bits;
    private boolean firstLogin;
    private GameInfo gameInfo;
    /**
     * Created up front, so getNativePopups never returns null even when the reply had no popups.
     */
    private final ItemQueue nativePopups = new ItemQueue();

    @Override
    public String getName() {
        return "/user/auth";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void unpackResults(DataMap data) {
        if (!isSuccess()) {
            return;
        }
        DataMap payload = new DataMap(data.getPayload());
        if (payload.isNull()) {
            return;
        }
        // On a successful, non-empty payload this is never null, since unpack returns a default
        // profile when "uinfo" is absent.
        userInfo = UserInfo.unpack(payload.getSubData("uinfo"));
        unlock12 = payload.getInt("unlock12");
        bits = payload.getInt("bits");
        firstLogin = payload.getBoolean("firstLogin");
        Object game = payload.getObject("gameInfo");
        // A game to resume is built only when "gameInfo" is a map. It gets this reply's method id
        // before its fields are parsed.
        if (game instanceof Map) {
            gameInfo = new GameInfo(getMethodId());
            gameInfo.parse((Map<String, Object>) game);
        }
        Object popups = payload.getObject("nativePopups");
        // Popups are loaded only when the key holds a list; otherwise the queue stays empty.
        if (popups instanceof List) {
            nativePopups.load((List<Object>) popups);
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getUnlock12() {
        return unlock12;
    }

    public int getBits() {
        return bits;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public ItemQueue getNativePopups() {
        return nativePopups;
    }
}
