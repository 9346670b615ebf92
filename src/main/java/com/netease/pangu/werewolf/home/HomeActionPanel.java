/*
 * Connects the home screen's action buttons to their pages and dialogs and keeps two badges in
 * step. The constructor attaches one shared click handler, hides the beauty button when the Jelly
 * Bean MR2 check fails, and reveals the test entry only in the test environment. onClick needs a
 * service for the current account and then tracks an analytics event. It then opens the notice
 * page, dispatches a Pause event, or shows the reward or setting dialog through the DialogManager.
 * The notice badge follows AnnoHelper's unread state, and the reward dot is set by the caller.
 */
package com.netease.pangu.werewolf.home;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.FUPreviewActivity;
import com.netease.pangu.werewolf.activity.TestActivity;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.reward.dialog.RewardDialog;
import com.netease.pangu.werewolf.home.dialog.HomeSettingDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event3.Pause;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.util.SdkVersionUtil;
import com.netease.pangu.werewolf.webview.router.UrlRouter;
import com.netease.pangu.ww.debug.Environment2;

public class HomeActionPanel implements View.OnClickListener {
    private final View actionRoot;
    /**
     * Dialog host; its context is cast to Activity for the reward and setting dialogs, so it must
     * be an Activity.
     */
    private final DialogManager uiHost;
    private final View noticeReminder;
    private ImageView rewardDot;

    public HomeActionPanel(View root, DialogManager host) {
        actionRoot = root;
        uiHost = host;
        root.findViewById(R.id.home_action_totest).setOnClickListener(this);
        // When this check fails, the beauty button gets no listener and is removed from the layout
        // with GONE.
        if (SdkVersionUtil.isAtLeastJellyBeanMr2()) {
            root.findViewById(R.id.home_action_beauty).setOnClickListener(this);
        } else {
            root.findViewById(R.id.home_action_beauty).setVisibility(View.GONE);
        }
        root.findViewById(R.id.home_action_notice).setOnClickListener(this);
        root.findViewById(R.id.home_action_tutorial).setOnClickListener(this);
        root.findViewById(R.id.home_action_setting).setOnClickListener(this);
        root.findViewById(R.id.home_action_reward).setOnClickListener(this);
        rewardDot = (ImageView) root.findViewById(R.id.home_action_reward_dot);
        noticeReminder = root.findViewById(R.id.home_action_notice_reminder);
        // Sets the notice badge once at construction; later changes need another call, such as the
        // one in HomeActivity's SyncRequest branch.
        refreshNoticeReminder();
        if (Environment2.isTest()) {
            root.findViewById(R.id.home_action_totest_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each button id maps to one action; ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        long userId = Session.currentAccountId();
        BaseWerewolfService ws = WWServiceManager.getService(userId);
        // Without a service for the logged-in account, every click is ignored, including the test
        // and beauty entries.
        if (ws == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.home_action_notice:
                Analytics.getInstance().trackEvent("Home", "HomeNotice");
                // The account id is added to the announcement URL as the accid query parameter.
                Uri uri = Uri.parse(ServerUrls.getAnnouncementUrl()).buildUpon()
                        .appendQueryParameter("accid", String.valueOf(userId))
                        .build();
                UrlRouter.getInstance().openUri(v.getContext(), uri);
                // Opening the page counts as reading it: the consumed time catches up with the
                // announcement time, so the badge can hide.
                AnnoHelper.clearAnnoTimer();
                break;
            case R.id.home_action_tutorial:
                Analytics.getInstance().trackEvent("Home", "HomeLecture");
                ws.getRoomManager().dispatchEvent(new Pause());
                break;
            case R.id.home_action_reward:
                Analytics.getInstance().trackEvent("Home", "HomeBonus");
                RewardDialog reward = new RewardDialog((Activity) uiHost.getContext());
                uiHost.showDialog(reward);
                break;
            case R.id.home_action_setting:
                Analytics.getInstance().trackEvent("Home", "HomeSetting");
                uiHost.showDialog(new HomeSettingDialog((Activity) uiHost.getContext(), userId));
                break;
            case R.id.home_action_totest:
                TestActivity.start2(v.getContext());
                break;
            case R.id.home_action_beauty:
                Analytics.getInstance().trackEvent("Home", "HomeBeautify");
                FUPreviewActivity.start(v.getContext());
                break;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden dot takes no space.
     */
    public void setRewardDotVisible(boolean visible) {
        rewardDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The reminder is visible only while AnnoHelper reports an unread announcement.
     */
    public void refreshNoticeReminder() {
        noticeReminder.setVisibility(AnnoHelper.isInRoom() ? View.VISIBLE : View.GONE);
    }
}
