/*
 * Authentication request to "/user/auth" that is built from a token, has no callback, and fills
 * its parameters from the token, the device and the app info.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.ww.debug.AppInfo;
import com.netease.pangu.ww.debug.DeviceId;

import java.util.Map;

public final class UserAuth extends RpcRequest {

    private final String token;

    public UserAuth(String token) {
        this.token = token;
    }

    @Override
    public String getName() {
        return "/user/auth";
    }

    @Override
    public void packParams(Map<String, Object> param) {
        // Besides the token, clientType 1 and netType 4 are always sent as fixed values, and the
        // device id and app version code are read each time parameters are packed.
        param.put("token", token);
        param.put("clientType", 1);
        param.put("deviceId", DeviceId.getDeviceId());
        param.put("version", AppInfo.getVersionCode());
        param.put("netType", 4);
    }
}
