package com.netease.pangu.werewolf.im.session.ui;

import android.content.Context;

import com.netease.pangu.werewolf.im.session.SessionState;
import com.netease.pangu.ww.message.attachment.AttachmentCategory;
import com.netease.pangu.chat.kit.ChatKit;

public class ChatLauncher {

    public static void startP2P(Context context, String account) {
        SessionState customization = new SessionState();
        customization.enabled = false;
        P2PMessageActivity.start(context, account, ChatKit.getCurrentAccount(), customization, null);
    }

    public static void startOfficial(Context context, AttachmentCategory account) {
        SessionState customization = new SessionState();
        customization.enabled = true;
        OfficialMessageActivity.start(context, account.getValue(), ChatKit.getCurrentAccount(), customization, null);
    }

    public static void startFightTogether(Context context, String account, String tagName) {
        FightTogetherActivity.start(context, account, ChatKit.getCurrentAccount(), tagName);
    }

    public static void startApply(Context context) {
        ApplyMessageActivity.start(context);
    }

    public static void startMessages(Context context) {
        IMActivity.startMessagesPage(context);
    }

    public static void startContacts(Context context) {
        IMActivity.startContactsPage(context);
    }
}
