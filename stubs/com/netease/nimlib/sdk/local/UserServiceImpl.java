/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UserServiceImpl implements UserService {

    @Override
    public NimUserInfo getUserInfo(String account) {
        synchronized (ImServer.LOCK) {
            Account a = ImServer.find(account);
            return a == null ? null : new NimUserInfoImpl(a);
        }
    }

    /**
     * This stub looks the accounts up only in the process's memory and leaves out unknown accounts
     * without an error; the real SDK fetches the profiles from the NIM server.
     */
    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        synchronized (ImServer.LOCK) {
            if (accounts == null) {
                return LocalFuture.failure(ResponseCode.RES_EPARAM);
            }
            List<NimUserInfo> result = new ArrayList<>();
            for (String account : accounts) {
                Account a = ImServer.find(account);
                if (a != null) {
                    result.add(new NimUserInfoImpl(a));
                }
            }
            return LocalFuture.success(result);
        }
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        synchronized (ImServer.LOCK) {
            Account me = ImClient.get().me();
            if (me == null) {
                return LocalFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            if (fields == null) {
                return LocalFuture.failure(ResponseCode.RES_EPARAM);
            }
            Object gender = fields.get(UserInfoFieldEnum.GENDER);
            if (gender != null && !(gender instanceof GenderEnum) && !(gender instanceof Number)) {
                return LocalFuture.failure(ResponseCode.RES_EPARAM);
            }
            for (Map.Entry<UserInfoFieldEnum, Object> field : fields.entrySet()) {
                Object value = field.getValue();
                String text = value == null ? null : String.valueOf(value);
                switch (field.getKey()) {
                    case Name:
                        me.name = text;
                        break;
                    case AVATAR:
                        me.avatar = text;
                        break;
                    case SIGNATURE:
                        me.signature = text;
                        break;
                    case BIRTHDAY:
                        me.birthday = text;
                        break;
                    case GENDER:
                        me.gender = value instanceof GenderEnum ? (GenderEnum) value
                                : value == null ? GenderEnum.UNKNOWN : GenderEnum.typeOfValue(((Number) value).intValue());
                        break;
                    default:
                        break;
                }
            }
            return LocalFuture.success(null);
        }
    }
}
