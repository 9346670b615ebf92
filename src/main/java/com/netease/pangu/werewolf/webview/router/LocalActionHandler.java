package com.netease.pangu.werewolf.webview.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.pangu.werewolf.activity.FUPreviewActivity;
import com.netease.pangu.werewolf.activity.RewardActivity;
import com.netease.pangu.werewolf.im.session.ui.ChatLauncher;
import com.netease.pangu.werewolf.im.session.ui.mentor.MentorshipActivity;

/**
 * Handle lrs163://local_action
 */
public class LocalActionHandler extends UrlHandler {
    @Override
    public boolean handle(Context context, Uri uri) {
        String url = uri.toString();
        // The prefix is checked on the whole URI string.
        if (url.startsWith("lrs163://local_action")) {
            dispatchLocal(context, uri.getPath());
            return true;
        }
        return false;
    }

    /**
     * An unknown path opens nothing, yet handle has already returned true for it.
     */
    private void dispatchLocal(Context context, String actionName) {
        if (TextUtils.equals(actionName, "/findTeacher")) {
            MentorshipActivity.startMentor(context);
        } else if (TextUtils.equals(actionName, "/findStudent")) {
            MentorshipActivity.startDisciple(context);
        } else if (TextUtils.equals(actionName, "/mentorEntrance") || TextUtils.equals(actionName, "/st")) {
            ChatLauncher.startContacts(context);
        } else if (TextUtils.equals(actionName, "/rewardDaily")) {
            RewardActivity.start(context);
        } else if (TextUtils.equals(actionName, "/beauty")) {
            FUPreviewActivity.start(context);
        }
    }

    /**
     * This URL is one that dispatchLocal maps to ChatLauncher.startContacts.
     */
    public static String mentorEntranceUrl() {
        return "lrs163://local_action/mentorEntrance";
    }
}
