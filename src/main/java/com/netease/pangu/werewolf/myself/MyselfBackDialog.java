package com.netease.pangu.werewolf.myself;

import android.app.Activity;

import com.netease.pangu.werewolf.session.Session;

/**
 * The personal centre opened from the avatar in the home header: the signed-in user's own card.
 */
public class MyselfBackDialog extends MyselfDialog {
    public MyselfBackDialog(Activity activity) {
        super(activity, Session.currentAccountId());
    }
}
