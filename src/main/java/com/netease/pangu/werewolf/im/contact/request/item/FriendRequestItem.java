/*
 * Friend-request entry whose profile data comes from a UserCard, parsed once from the ChatRecord
 * value at construction. Both actions answer through ackFriendRequest on the current IM client:
 * sendRequest passes false and acceptRequest passes true. Accept also logs an analytics event
 * tagged with the request source. For the nickname, the seat label from RequestItem comes first.
 * Every card-backed getter returns a default when no card is present.
 */
package com.netease.pangu.werewolf.im.contact.request.item;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.im.contact.request.RequestActionHandler;
import com.netease.pangu.werewolf.k.friendrequest.UserCard;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;

import im.yixin.util.ToastUtils;

/**
 * 用以获取申请加好友事件中特质信息的模型
 */
public class FriendRequestItem extends RequestItem {
    private final UserCard userCard;

    FriendRequestItem(ChatRecord body, RequestActionHandler actionHandler, WerewolfGame friendService, String source) {
        super(body, actionHandler, friendService, source);
        // The getters below treat a null card as absent and return defaults.
        userCard = UserCard.parse(body.getValue());
    }

    @Override
    public String getActionLabel() {
        return "申请加你为好友";
    }

    @Override
    public void sendRequest(final Context context, String account, final int notifyPos) {
        ChatKit imSession = Session.currentImClient();
        // With no client nothing is sent and no toast appears.
        if (imSession != null) {
            imSession.ackFriendRequest(account, false, new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    // This callback type carries no message text, so a failure shows a fixed retry
                    // toast instead of server details.
                    if (code == 200)
                        markHandled(notifyPos);
                    else
                        ToastUtils.showText(context, "操作失败，请稍后重试");
                }
            });
        }
    }

    @Override
    public void acceptRequest(final Context context, String account, final int notifyPos) {
        ChatKit imSession = Session.currentImClient();
        if (imSession != null) {
            // The event is logged before the server answers, so it also counts accepts that later
            // fail.
            Analytics.getInstance().trackEvent("Friend",
                    "AcceptFriend",
                    Pair.create("Refer", getSource())
            );
            imSession.ackFriendRequest(account, true, new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    if (code == 200) {
                        ToastUtils.showText(context, "加好友成功");
                        markHandled(notifyPos);
                    } else
                        ToastUtils.showText(context, "操作失败，请稍后重试");
                }
            });
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.im_chat_pic_label_friend;
    }

    @Override
    public int getLabelRes() {
        return R.string.im_wanna_be_friend;
    }

    @Override
    public String getNickname() {
        String nick = getPlayerLabel();
        // The seat label wins, and the card nick is used only when no seat was found. For example,
        // an account at seat index 2 shows as 3号玩家 even when its card has a nick.
        if (TextUtils.isEmpty(nick) && userCard != null) nick = userCard.getNick();
        return nick;
    }

    private String getAvatarAccount() {
        // With no card, ImageLoader receives an empty string.
        return userCard != null ? userCard.getAvatar() : "";
    }

    @Override
    public void loadAvatar(ImageView avatarView) {
        ImageLoader.load(avatarView, getAvatarAccount());
    }

    @Override
    public Gender getGender() {
        // With no card: Gender.UNKNOWN here, level 0 and birthday null below.
        return userCard != null ? userCard.getSex() : Gender.UNKNOWN;
    }

    @Override
    public int getLevel() {
        return userCard != null ? userCard.getLv() : 0;
    }

    @Override
    public String getBirthday() {
        return userCard != null ? userCard.getBirthday() : null;
    }
}
