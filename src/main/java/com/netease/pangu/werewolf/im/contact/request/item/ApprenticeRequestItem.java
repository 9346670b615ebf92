/*
 * Apprentice-request entry. sendRequest passes false and acceptRequest passes true, together with
 * the requester's account, to the current IM client's call. A 200 code calls
 * markHandled(notifyPos) so the action handler can retire the row; accept shows a success toast
 * first. Any other code shows the callback's own message as a toast.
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
 * Apprenticeship requests, handled through setSessionMute (answers an apprentice request).
 */
public class ApprenticeRequestItem extends SocialRequestItem {
    ApprenticeRequestItem(ChatRecord body, RequestActionHandler actionHandler, WerewolfGame friendService, String source) {
        super(body, actionHandler, friendService, source);
    }

    @Override
    public void sendRequest(final Context context, String account, final int notifyPos) {
        ChatKit imSession = Session.currentImClient();
        // With no current client the action is dropped silently: no callback runs and the item
        // stays unhandled.
        if (imSession != null) {
            imSession.setSessionMute(account, false, new ResultCallback<Void>() {
                @Override
                public void onResult(int code, Void result, String message, Throwable exception) {
                    // Only 200 counts as success; any other code leaves the request pending.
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
            imSession.setSessionMute(account, true, new ResultCallback<Void>() {
                @Override
                public void onResult(int code, Void result, String message, Throwable exception) {
                    if (code == 200) {
                        // Only accept confirms success with a toast; sendRequest marks the item
                        // handled without one.
                        ToastUtils.showText(context, "接受师父成功");
                        markHandled(notifyPos);
                    } else
                        ToastUtils.showText(context, message);
                }
            });
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.im_chat_pic_label_apprentice;
    }

    @Override
    public int getLabelRes() {
        return R.string.im_wanna_apply_apprentice;
    }
}
