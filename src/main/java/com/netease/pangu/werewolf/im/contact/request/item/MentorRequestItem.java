/*
 * Mentor-request entry. sendRequest passes false and acceptRequest passes true, together with the
 * requester's account, to the current IM client's call. A 200 code calls markHandled(notifyPos);
 * accept first shows a success toast. Any other code shows the message from the callback.
 */
package com.netease.pangu.werewolf.im.contact.request.item;

import android.content.Context;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.im.contact.request.RequestActionHandler;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.ResultCallback;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;

import im.yixin.util.ToastUtils;

/**
 * Mentorship requests, handled through setSessionStick (answers a mentor request).
 */
public class MentorRequestItem extends SocialRequestItem {
    MentorRequestItem(ChatRecord body, RequestActionHandler actionHandler, WerewolfGame friendService, String source) {
        super(body, actionHandler, friendService, source);
    }

    @Override
    public void sendRequest(final Context context, String account, final int notifyPos) {
        ChatKit imSession = Session.currentImClient();
        // With no current client the action does nothing and gives no feedback, so the row stays
        // pending.
        if (imSession != null) {
            imSession.setSessionStick(account, false, new ResultCallback<Void>() {
                @Override
                public void onResult(int code, Void result, String message, Throwable exception) {
                    // Success leaves removal of the row to the RequestActionHandler through
                    // markHandled.
                    if (code == 200) {
                        markHandled(notifyPos);
                    } else
                        ToastUtils.showText(context, message);
                }
            });
        }
    }

    @Override
    public void acceptRequest(final Context context, String account, final int notifyPos) {
        ChatKit imSession = Session.currentImClient();
        if (imSession != null) {
            imSession.setSessionStick(account, true, new ResultCallback<Void>() {
                @Override
                public void onResult(int code, Void result, String message, Throwable exception) {
                    if (code == 200) {
                        // Only accept reports success to the user before marking the item handled.
                        ToastUtils.showText(context, "收徒成功");
                        markHandled(notifyPos);
                    } else
                        ToastUtils.showText(context, message);
                }
            });
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.im_chat_pic_label_master;
    }

    @Override
    public int getLabelRes() {
        return R.string.im_wanna_apply_mentor;
    }
}
