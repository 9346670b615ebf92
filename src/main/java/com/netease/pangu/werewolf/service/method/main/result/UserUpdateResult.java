/*
 * Unpacks a UserInfo from an "/user/update" reply's payload.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.UserInfo;

import java.util.Map;

public class UserUpdateResult extends RpcResponse {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public String getName() {
		return "/user/update";
	}

	@Override
	public void unpackResults(DataMap data) {
		// The payload is read without checking isSuccess; a null payload leaves userInfo null.
		Map<String, Object> payload = data.getPayload();
		if (payload != null) {
			userInfo = UserInfo.unpack(new DataMap(payload));
		}
	}
}
