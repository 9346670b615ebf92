package com.netease.pangu.werewolf.myself;

import android.app.Activity;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.dialog.UserBriefDialog;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.ww.chat.kit.cache.UserInfoManager;

/**
 * A player's profile card opened from a chat, a mentor list or the home header: the user card
 * for the account, outside any room. The signed-in user's own card carries the session's profile;
 * another player's card takes the name and avatar of the IM profile, as the contact rows do, and
 * fills in its record from the server. Sub dialogs
 * (mentor/apprentice requests) open on the activity's dialog manager.
 */
public class MyselfDialog extends UserBriefDialog {
    private final Activity activity;

    public MyselfDialog(Activity activity, long accId) {
        super(WWServiceManager.getCurrentService(), UserCardSource.fromUserInfo(userOf(accId), 0, -1));
        this.activity = activity;
    }

    private static UserInfo userOf(long accId) {
        UserInfo user = new UserInfo();
        user.setAccid(accId);
        Session session = SessionManager.getInstance().getSession();
        if (session != null && session.getUser() != null && session.getAccountId() == accId) {
            // A copy: the card writes its seat into the UserInfo it is given.
            user.setNick(session.getUser().getNick());
            user.setHeadImg(session.getUser().getHeadImg());
            user.setLocation(session.getUser().getLocation());
        } else {
            NimUserInfo profile = UserInfoManager.getInstance().getUserInfo(String.valueOf(accId));
            if (profile != null) {
                user.setNick(profile.getName());
                user.setHeadImg(profile.getAvatar());
            }
        }
        return user;
    }

    @Override
    protected void openSubDialog(WWDialog subDialog) {
        if (activity instanceof BaseDialogActivity) {
            ((BaseDialogActivity) activity).getDialogManager().showDialog(subDialog);
        }
    }
}
