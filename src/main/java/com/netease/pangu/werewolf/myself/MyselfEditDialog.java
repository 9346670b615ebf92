package com.netease.pangu.werewolf.myself;

import android.app.Activity;

import com.netease.pangu.werewolf.home.dialog.PerfectInfoDialog;
import com.netease.pangu.werewolf.session.SessionManager;

/**
 * Edits the signed-in user's profile (nickname, gender, avatar) with the profile form the start
 * popups use.
 */
public class MyselfEditDialog extends PerfectInfoDialog {
    public MyselfEditDialog(Activity activity) {
        super(activity, SessionManager.getInstance().getSession().getUser());
    }
}
