/*
 * Profile update request to "/user/update". The setters stage values in a UserInfo2 holder, and
 * packParams sends only the values the holder does not report as empty or unset. Each setter
 * writes to a holder slot with a different name, so the slot-to-key mapping below decides which
 * parameter is sent.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.bean.UserInfo2;

import java.util.Map;

public class UserUpdate extends RpcRequest {

    @Override
    public String getName() {
        return "/user/update";
    }

    /**
     * Staging holder whose slots are used as follows: mail for nick, status for sex, name for
     * headImg, avatar for birth and remark for phone.
     */
    UserInfo2 userInfo = new UserInfo2();

    public UserUpdate(AsyncCallback cb) {
        super(cb);
    }

    public void setNick(String nick) {
        userInfo.setMail(nick);
    }

    public void setSex(int sex) {
        userInfo.setStatus(sex);
    }

    public void setHeadImg(String headImg) {
        userInfo.setName(headImg);
    }

    public void setBirth(String birth) {
        userInfo.setAvatar(birth);
    }

    public void setPhone(String phone) {
        userInfo.setRemark(phone);
    }

    @Override
    public void packParams(Map<String, Object> param) {

        // Each key is added only after its matching emptiness check on the holder, so values that
        // were never set do not appear in the request.
        if (!userInfo.isMailEmpty()) {
            param.put("nick", userInfo.getMail());
        }

        if (!userInfo.isNameEmpty()) {
            param.put("headImg", userInfo.getName());
        }

        if (!userInfo.isAvatarEmpty()) {
            param.put("birth", userInfo.getAvatar());
        }

        if (!userInfo.isPhoneEmpty()) {
            param.put("phone", userInfo.getPhone());
        }

        if (!userInfo.isStatusUnset()) {
            param.put("sex", userInfo.getStatus());
        }

        // "phone" is written again here, after the earlier phone check, so when both values are
        // present the remark value replaces the one put above.
        if (!userInfo.isRemarkEmpty()) {
            param.put("phone", userInfo.getRemark());
        }
    }
}
