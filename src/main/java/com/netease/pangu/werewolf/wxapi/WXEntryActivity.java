package com.netease.pangu.werewolf.wxapi;

import com.netease.pangu.werewolf.third.activity.BaseAuthActivity;

/**
 * WeChat's callback screen: WeChat starts {@code <package>.wxapi.WXEntryActivity} with its reply
 * to a sign-in or share request; BaseAuthActivity hands the intent to the pending auth and share
 * handlers and closes.
 */
public class WXEntryActivity extends BaseAuthActivity {
}
