package com.netease.pangu.werewolf.yxapi;

import com.netease.pangu.werewolf.third.activity.BaseAuthActivity;

/**
 * Yixin's callback screen: Yixin starts {@code <package>.yxapi.YXEntryActivity} with its reply to
 * a sign-in or share request; BaseAuthActivity hands the intent to the pending auth and share
 * handlers and closes.
 */
public class YXEntryActivity extends BaseAuthActivity {
}
