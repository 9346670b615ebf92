/*
 * Wires the home screen's bottom bar. The create-room and search-room buttons each open their
 * dialog through HomeDelegate unless a match is in progress. The friends button opens the message
 * list and clears the home system-message badge. The unread badge listens to the current chat
 * client's blacklist and session changes from construction until unregisterListeners is called.
 * The root view's context must be a HomeActivity, because room info and the game session are read
 * by casting it.
 */
package com.netease.pangu.werewolf.home;

import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.home.action.HomeActionCallback;
import com.netease.pangu.werewolf.home.action.HomeActionCallbackAdapter;
import com.netease.pangu.werewolf.home.dialog.TeamCreateDialog;
import com.netease.pangu.werewolf.home.dialog.TeamJoinDialog;
import com.netease.pangu.werewolf.home.team.HomeRoomDialogAction;
import com.netease.pangu.werewolf.im.widget.badge.UnreadBadgeListener;
import com.netease.pangu.werewolf.im.session.ui.ChatLauncher;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.ui.base.BaseActivity;
import im.yixin.util.ToastUtils;

public class HomeBottomBarController implements View.OnClickListener {

    private HomeDelegate delegate;
    private final View view;
    /**
     * The same instance that was added is passed to the remove calls, so it is created once per
     * controller.
     */
    private UnreadBadgeListener imRedPointView;

    public HomeBottomBarController(HomeDelegate delegate, View rootView) {
        this.delegate = delegate;
        this.view = rootView;

        rootView.findViewById(R.id.home_bottom_room_create).setOnClickListener(this);
        rootView.findViewById(R.id.home_bottom_room_search).setOnClickListener(this);
        rootView.findViewById(R.id.home_bottom_my_friends).setOnClickListener(this);

        // 初次显示红点
        imRedPointView = new UnreadBadgeListener((TextView) rootView.findViewById(R.id.home_im_red_point), null);
        // With no current chat client the badge is never registered.
        ChatKit chatKit = Session.currentImClient();
        if (chatKit != null) {
            chatKit.addBlacklistListener(imRedPointView);
            chatKit.addSessionListener(imRedPointView);
        }
    }

    /**
     * Call when the bar goes away; it looks up the current chat client again and detaches from
     * whichever client is current at that moment.
     */
    public void unregisterListeners() {
        ChatKit chatKit = Session.currentImClient();
        if (chatKit != null) {
            chatKit.removeBlacklistListener(imRedPointView);
            chatKit.removeSessionListener(imRedPointView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_bottom_room_create: // 创建房间
                Analytics.getInstance().trackEvent("Home", "HomeGetRoom");
                openIfNotMatching(createRoomAction);
                break;

            case R.id.home_bottom_room_search:
                Analytics.getInstance().trackEvent("Home", "HomeSearchRoom");
                openIfNotMatching(searchRoomAction);
                break;

            // Opens messages without the matching check; the badge is reset only when both
            // delegate and prefs exist, after home system messages are marked consumed.
            case R.id.home_bottom_my_friends:
                Analytics.getInstance().trackEvent("Home", "HomeRelation");
                ChatLauncher.startMessages(getBaseActivity());
                if (delegate != null) {
                    WerewolfPrefsManager prefs = Session.currentGameService();
                    if (prefs != null) {
                        prefs.getImPrefs().markHomeSysMsgConsumed();
                        imRedPointView.reset();
                    }
                }
                break;
        }
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) view.getContext();
    }

    /**
     * While matching it returns after isMatching's toast; otherwise HomeDelegate hands the
     * callback to its dispatcher, which runs onAvailable with a dialog host.
     */
    private void openIfNotMatching(HomeActionCallback action) {
        if (isMatching()) {
            return;
        }

        delegate.launchAction(view.getContext(), action);
    }

    /**
     * Reads the flag from the hosting HomeActivity's game session; a true result also shows the
     * matching toast, so callers need not show one.
     */
    private boolean isMatching() {
        boolean isMatching = getGameSession().getSessionInfo().isMatching();
        if (isMatching) {
            ToastUtils.showText("正在匹配中");
        }

        return isMatching;
    }

    private BaseWerewolfService getGameSession() {
        HomeActivity activity = (HomeActivity) view.getContext();
        return activity.getGameSession();
    }

    /**
     * Builds the create dialog from the activity's room info at the moment the action becomes
     * available, not when this field is created.
     */
    private HomeActionCallback createRoomAction = new HomeActionCallbackAdapter() {

        @Override
        public void onAvailable(DialogManager dialogHost) {
            HomeActivity activity = (HomeActivity) view.getContext();
            dialogHost.showDialog(new TeamCreateDialog(activity.getRoomInfo()));
        }

    };

    /**
     * A new join dialog is built each time, so no state carries over between searches.
     */
    private HomeActionCallback searchRoomAction = new HomeActionCallbackAdapter() {
        @Override
        public void onAvailable(DialogManager dialogHost) {
            TeamJoinDialog joinDialog = new TeamJoinDialog();
            dialogHost.showDialog(joinDialog);
        }
    };


    private HomeActionCallback friendsAction = new HomeActionCallbackAdapter() {

        @Override
        public void onAvailable(DialogManager dialogHost) {
            HomeRoomDialogAction action = new HomeRoomDialogAction(getBaseActivity());
            dialogHost.showDialog(action);
        }
    };

}
