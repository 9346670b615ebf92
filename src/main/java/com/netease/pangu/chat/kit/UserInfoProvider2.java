/*
 * Looks up a user's status and name by username, and follows login and logout events.
 */
package com.netease.pangu.chat.kit;

import com.netease.pangu.ww.e.b.event.status.UserStatus;

public interface UserInfoProvider2 extends AccountListener {

    public UserStatus getUserProfile(String username);


    public String getUserName(String username);

}
