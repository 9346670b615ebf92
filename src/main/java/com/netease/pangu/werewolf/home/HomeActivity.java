/*
 * Runs the home screen: it builds the panels, sound, chat handler and room delegate, then adds
 * them as listeners on the activity's event dispatcher. Every resume calls reloadSession, which
 * gets or creates the account's game service with that same dispatcher. uiObserver's Ballot branch
 * calls handleGameStart, which attaches the delegates and fetches announcements and rewards. It
 * then either joins a room named by the launch intent or starts PopupChain, whose permission step
 * continues through onPermissionChecked. A Duration event hands over to GameActivity, and onResume
 * re-attaches the delegate on return.
 */
package com.netease.pangu.werewolf.home;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.AttrFactory;
import com.netease.pangu.werewolf.analytics.UserTracker;
import com.netease.pangu.werewolf.reward.state.RewardManager;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.mentorguide.Game6AtHomeDialog;
import com.netease.pangu.werewolf.home.action.HomeActionCallback;
import com.netease.pangu.werewolf.home.dialog.FeedbackDialogFactory;
import com.netease.pangu.werewolf.home.dialog.GlobalDialogHelper;
import com.netease.pangu.werewolf.home.dialog.HomeSettingDialog;
import com.netease.pangu.werewolf.home.dialog.LogoutConfirmDialog;
import com.netease.pangu.werewolf.home.dialog.FakeEntranceDialog;
import com.netease.pangu.werewolf.home.dialog.PerfectInfoDialog;
import com.netease.pangu.werewolf.home.dialog.ManualDialog;
import com.netease.pangu.werewolf.home.stage.HomeStageEvent;
import com.netease.pangu.werewolf.home.stage.HomeStageIdle;
import com.netease.pangu.werewolf.home.stage.StageSnapshot;
import com.netease.pangu.werewolf.im.ChatEventHandler;
import com.netease.pangu.werewolf.login.LoginNavigator;
import com.netease.pangu.werewolf.report.StartupReporter;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.call.SequenceCalls;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.EventDispatcher;
import com.netease.pangu.werewolf.service.event.FilteredListener;
import com.netease.pangu.werewolf.service.event3.Ack;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.event3.Count;
import com.netease.pangu.werewolf.service.event3.Delay;
import com.netease.pangu.werewolf.service.event3.Duration;
import com.netease.pangu.werewolf.service.event3.Emote;
import com.netease.pangu.werewolf.service.event3.Enabled;
import com.netease.pangu.werewolf.service.event3.GameStage;
import com.netease.pangu.werewolf.service.event3.Logout;
import com.netease.pangu.werewolf.service.event3.Muted;
import com.netease.pangu.werewolf.service.event3.Payload;
import com.netease.pangu.werewolf.service.event3.Pause;
import com.netease.pangu.werewolf.service.event3.Reconnect;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
import com.netease.pangu.werewolf.service.event3.Start;
import com.netease.pangu.werewolf.service.event3.StateNotice;
import com.netease.pangu.werewolf.service.event3.SyncRequest;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.method.main.api.MatchQuick;
import com.netease.pangu.werewolf.service.method.match.team.TeamLeave;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.dialog.ComplainDialog;
import com.netease.pangu.werewolf.upgrade.UpgradeHelper;
import com.netease.pangu.werewolf.util.ActivityEventDispatcher;
import com.netease.pangu.werewolf.util.WindowUtil;
import com.netease.pangu.werewolf.widget.BaseStatusLayout;
import com.netease.pangu.werewolf.widget.StatusLayout;
import com.netease.pangu.werewolf.widget.WWCompactStatusBar;
import com.netease.pangu.ww.debug.AppInfo;

import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明：游戏主界面。
 */
public class HomeActivity extends HomeBaseActivity {
    private HomeUserInfoView infoPanel;
    private HomeActionPanel actionPanel;
    private HomeBottomBarController bottomPanel;
    private MatchPresenter roomController;
    private BaseStatusLayout statusBar;
    private HomeDelegate roomDialogs;
    private ChatEventHandler imHelper;
    private HomeSoundPlayer soundPlayer;
    private PopupChain popupChain;
    /**
     * Room id from the launch or a new intent, -1 when there is none; it is consumed once by
     * consumePendingRoom.
     */
    private int pendingRoomId;

    /**
     * Account id taken at creation; getCurrentUser returns a session only for this account.
     */
    private long userId;
    /**
     * Stays null until reloadSession's posted task runs with a session for this account.
     */
    private BaseWerewolfService gameSession;
    private FilteredListener uiObserver = new FilteredListener() {
        @Override
        public boolean matches(Event2 event) {
            return event instanceof RoomInfo ||
                    event instanceof Duration ||
                    event instanceof Delay;
        }

        // Handles each event type in its own branch; only the first instanceof check that fits
        // runs.
        @Override
        public void onEvent(Event2 event) {
            LogUtils.info("HomeActivity", "observer onUiAction:" + event + ",isRunning:" + HomeActivity.this.isCurrentActivity());
            if (event instanceof RoomInfo) {
                RoomInfo r = (RoomInfo) event;
                // Passes the room owner and settings to the delegate, which updates the team
                // state.
                roomDialogs.handleTeamState(r.getOwner(), r.getSettings());
            } else if (event instanceof Duration) {
                Duration r = (Duration) event;
                enterGame(r.getDuration());
            } else if (event instanceof Ballot) {
                Ballot r = (Ballot) event;
                statusBar.showContent(false);
                handleGameStart(r);
            } else if (event instanceof GameStage) {
                GameStage e = (GameStage) event;
                // A waiting stage forwards its game to the delegate only when one is attached; any
                // other stage shows the tutorial or guide.
                if (e.isWaiting()) {
                    if (e.hasGame()) {
                        roomDialogs.sendAction(e.getGame());
                    }
                } else {
                    HomeDialogHelper.getInstance().showGuide(HomeActivity.this, getDialogManager());
                }
            } else if (event instanceof Payload) {
                Payload r = (Payload) event;
                ToastUtils.showText(HomeActivity.this, r.getText());
                // After the toast, retry is offered only when ActivityEventDispatcher does not
                // handle the event's count.
                if (!ActivityEventDispatcher.onActivityKey(HomeActivity.this, r.getCount())) {
                    showRetry();
                }
            } else if (event instanceof Ack || event instanceof Start) {
                showRetry();
            } else if (event instanceof Pause) {
                showTipDialog();
            } else if (event instanceof SyncRequest) {
                actionPanel.refreshNoticeReminder();
            } else if (event instanceof Reconnect) {
                getDialogManager().showDialog(FeedbackDialogFactory.newInstance());
            } else if (event instanceof StateNotice) {
                StateNotice complain = (StateNotice) event;
                getDialogManager().showDialog(new ComplainDialog(gameSession, complain.getState()));
            } else if (event instanceof Emote) {
                getDialogManager().showDialog(new LogoutConfirmDialog(HomeActivity.this));
            } else if (event instanceof Count) {
                Count c = (Count) event;
                roomController.onUnlock(c.getCount());
            } else if (event instanceof Muted) {
                Muted c = (Muted) event;
                if (c.isMuted()) {
                    roomController.onMatchSuccess();
                }
            } else if (event instanceof Enabled) {
                Enabled r = (Enabled) event;
                actionPanel.setRewardDotVisible(r.isEnabled());
            } else if (event instanceof Logout) {
                BaseWerewolfService bws = getGameSession();
                if (bws != null) {
                    bws.getRoomManager().checkExploit(bws);
                }
            } else if (event instanceof Delay) {
                // Rebinds the info panel only when the event's delay value equals the current
                // account id.
                if (((Delay) event).getDelayMillis() == Session.currentAccountId())
                    if (infoPanel != null) {
                        infoPanel.bind(getCurrentUser());
                    }
            }
        }
    };


    /**
     * Attaches a newly ready service to home. The service is looked up by the Ballot's time value
     * and registered with the global dialog helper. It is then passed to the delegate and to the
     * match presenter, and a valid Ballot dismisses all dialogs. The announcement fetch does
     * nothing when getCurrentUser returns null for another account.
     */
    private void handleGameStart(Ballot r) {
        if (soundPlayer != null) {
            soundPlayer.startBackground();
        }
        BaseWerewolfService service = WWServiceManager.getService(r.getTime());
        GlobalDialogHelper.getInstance().registerSession(service.getRoomManager());
        roomDialogs.onServiceReady(service);
        roomController.onAuth(service, r.isValid());
        if (r.isValid()) {
            getDialogManager().dismissAll();
        }
        service.getRoomManager().checkExploit(service);
        AnnoHelper.fetchAnnouncement(service, getCurrentUser());
        RewardManager.getInstance().requestRewardList();
        StartupReporter.onGameStart();
        // A pending room link takes precedence: the room is joined and the startup dialogs are
        // skipped this time. Otherwise the chain is scheduled and the dispatcher is flushed.
        if (!consumePendingRoom()) {
            popupChain.schedule(r);
            getEventDispatcher().flush();
        }
    }

    /**
     * Permission checking is step 3 of PopupChain; this callback continues at step 4 whether or
     * not permission was granted.
     */
    @Override
    protected void onPermissionChecked(boolean valid) {
        super.onPermissionChecked(valid);
        popupChain.advance();

    }

    /**
     * Hands over to GameActivity. Before starting it, this detaches the delegate from the service
     * and clears every dialog, so nothing stays over home. onResume re-attaches the delegate.
     */
    private void enterGame(long time) {
        GameMode gm = gameSession.getGameMode();
        if (gm != null) {
            Analytics.getInstance().trackEvent("Room", "RoomTime", AttrFactory.typeAttr(gm));
        }
        roomDialogs.dismissRoomDialog();
        roomDialogs.onServiceLost();
        getDialogManager().dismissAll();
        GameActivity.start(this, time);
    }

    private void showTipDialog() {
        getDialogManager().showDialog(ManualDialog.createFromHome());
    }


    /**
     * Without a session, the activity finishes and opens the welcome page. The helpers created in
     * the other branch then stay null, and onDestroy checks each one before use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HomeLaunchHelper.prepare(this);
        WindowUtil.enableTransparentStatus(this.getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setMessageCallback(new HomeMessageHandler());
        WindowUtil.setFullScreenFlag(this.getWindow());
        SessionManager.getInstance().init((Context) this);
        Session session = SessionManager.getInstance().getSession();
        if (null == session) {
            LogUtils.debug("HomeActivity", "no user,to welcome page");
            finish();
            LoginNavigator.openWelcome(this);
        } else {
            userId = session.getAccountId();
            Analytics.getInstance().loginUser(String.valueOf(session.getAccountId()));
            UserTracker.setUserId(String.valueOf(session.getAccountId()));
            UserTracker.setUserName(session.getUser().getNick() + "_" + AppInfo.getVersionName());
            readIntent(savedInstanceState, getIntent());
            popupChain = new PopupChain();
            soundPlayer = new HomeSoundPlayer(this);
            soundPlayer.initialize();
            imHelper = new ChatEventHandler(getDialogManager()) {
                @Override
                protected void dispatchCallback(HomeActionCallback callback) {
                    roomDialogs.launchAction(HomeActivity.this, callback);
                }
            };
            imHelper.setActivity(this);

            // The delegate must exist before initViews, because the bottom bar and MatchPresenter
            // take it in their constructors; the chat handler reads it only when a callback fires.
            roomDialogs = new HomeDelegate(getDialogManager(), soundPlayer);
            initViews();
            infoPanel.bind(session);
            soundPlayer.startBackground();
            EventBus.getDefault().register(this);
            UpgradeHelper.startUpgrade(this);
            // Listeners are added last, once every object they forward to exists.
            registerListeners(getEventDispatcher());
        }

    }

    /**
     * Cancels a quick match that is still running through a task on the service, detaches this
     * dispatcher from the account's service, and releases the helpers that were created.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (gameSession != null && gameSession.getSessionInfo() != null && gameSession.getSessionInfo().isMatching()) {
            gameSession.createTask().cancelQuickMatch();
        }
        if (gameSession != null) {
            WWServiceManager.detachListener(userId, getEventDispatcher());
        }
        if (roomDialogs != null)
            roomDialogs.onServiceLost();
        if (soundPlayer != null)
            soundPlayer.release();
        if (roomController != null) {
            roomController.destroy();
        }
        if (imHelper != null) {
            imHelper.reset();
        }
        if (bottomPanel != null) {
            bottomPanel.unregisterListeners();
        }
    }

    /**
     * Called once from onCreate; the same dispatcher is later passed to
     * WWServiceManager.getOrCreate and detached in onDestroy.
     */
    protected void registerListeners(EventDispatcher dispatcher) {
        dispatcher.addListener(uiObserver);
        dispatcher.addListener(imHelper);
        dispatcher.addListener(soundPlayer);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(null, intent);
        // home is single in its task: an open, connected home joins the room a link names at once
        if (gameSession != null) {
            consumePendingRoom();
        }
    }

    private void readIntent(Bundle savedInstanceState, Intent intent) {
        // When restored from saved state, the intent is replaced with an empty one, so the room id
        // from the original launch is not joined again after recreation; pendingRoomId then
        // becomes -1.
        if (savedInstanceState != null) {
            intent = new Intent();
            setIntent(intent);
        }
        int roomId = intent.getIntExtra("roomId", -1);
        pendingRoomId = roomId;
    }

    /**
     * Joins the pending room at most once. For example, startWithRoom(ctx, 42) sets 42; the first
     * call joins room 42 and resets it to -1, and later calls return false.
     */
    private boolean consumePendingRoom() {
        final int roomId = pendingRoomId;
        boolean consumed = false;
        if (roomId != -1) {
            RoomJoinHelper.joinRoom(this, roomId);
            pendingRoomId = -1;
            consumed = true;
        }
        return consumed;
    }

    private void initViews() {
        infoPanel = new HomeUserInfoView(getDialogManager(), findViewById(R.id.home_layout_info));
        actionPanel = new HomeActionPanel(findViewById(R.id.home_layout_action), getDialogManager());
        bottomPanel = new HomeBottomBarController(roomDialogs, findViewById(R.id.home_layout_bottom));
        roomController = new MatchPresenter(roomDialogs, this);
        statusBar = StatusLayout.create((ViewGroup) findViewById(R.id.home_view_status))
                .setContentView(findViewById(R.id.home_content))
                .setHideOnEmpty(true)
                .build();
    }

    public BaseWerewolfService getGameSession() {
        return gameSession;
    }

    /**
     * Shows loading, then after delay milliseconds gets or creates the account's service tied to
     * this activity's dispatcher. onResume passes 0 and retry passes 500. A session for another
     * account leaves gameSession unchanged.
     */
    private void reloadSession(int delay) {
        statusBar.showLoading();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Session session = getCurrentUser();
                if (session != null) {
                    gameSession = WWServiceManager.getOrCreate(HomeActivity.this, session, getEventDispatcher());
                }
            }
        }, delay);
    }

    /**
     * Returns the mode held by the match presenter.
     */
    public GameMode getRoomInfo() {
        return roomController.getMode();
    }

    /**
     * Clears all dialogs and shows the error state; tapping it reloads the session after 500 ms.
     */
    private void showRetry() {
        LogUtils.debug("HomeActivity", "toretry ");
        getDialogManager().dismissAll();
        statusBar.showError(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadSession(500);
            }
        });
    }


    /**
     * Shows the startup dialogs one after another; a non-zero count means a chain is running.
     */
    private class PopupChain {
        private Ballot pendingEvent;
        /**
         * Counts steps taken: schedule sets it to 1 and each step adds one, so a run through step
         * 5 reaches 6 before reset returns it to 0.
         */
        private int clickCount;
        private Runnable delayedShow = new Runnable() {
            @Override
            public void run() {
                showStep1(pendingEvent);
            }
        };

        /**
         * Step 1 shows the profile dialog only for an urgent Ballot with a known user; closing
         * that dialog, or not showing it, leads to step 2.
         */
        private void showStep1(Ballot start) {
            clickCount++;
            Session info = SessionManager.getInstance().getSession();
            if (null != info && null != info.getUser() && start.isUrgent()) {
                WWDialog dialog = new PerfectInfoDialog(HomeActivity.this, info.getUser());
                dialog.addDismissListener(new WWDialog.DismissListener() {
                    @Override
                    public void onDismissed(WWDialog d) {
                        showStep2();
                    }
                });
                getDialogManager().showDialog(dialog);
            } else {
                showStep2();
            }
        }

        private void showStep2() {
            clickCount++;
            WerewolfPrefsManager c = Session.currentGameService();
            // The one-time notice is skipped when there are no prefs or the fake game was
            // already played.
            if (c == null || c.getOneTimePrefs().isFakeGamePlayed()) {
                showStep3();
            } else {
                WWDialog d = new FakeEntranceDialog();
                d.addDismissListener(new WWDialog.DismissListener() {
                    @Override
                    public void onDismissed(WWDialog d) {
                        showStep3();
                    }
                });
                getDialogManager().showDialog(d);
            }
        }

        /**
         * Step 3 pauses the chain until the permission result arrives in onPermissionChecked,
         * which calls advance.
         */
        private void showStep3() {
            clickCount++;
            checkPermission();
        }

        public void advance() {
            showStep4();
        }

        private void showStep4() {
            clickCount++;
            WerewolfPrefsManager c = Session.currentGameService();
            // The 6-player guide is shown at most once, because its flag is cleared right after
            // showing; when it is shown, step 5 is not reached in this run.
            if (c != null && c.getOneTimePrefs().isFakeNeed6GuideAtHome()) {
                WWDialog d = new Game6AtHomeDialog(findViewById(R.id.widget_strategy_mode_6));
                getDialogManager().showDialog(d);
                c.getOneTimePrefs().setFakeNeed6GuideAtHome(false);
            } else {
                showStep5();
            }
        }

        private void showStep5() {
            clickCount++;
            // Step 5 ends the chain at once when the user has checked in today or no pending
            // dialog is shown; otherwise reset waits for the pending dialog's onDone.
            boolean showNext = PendingDialogHelper.hasCheckedInToday() || !PendingDialogHelper.checkPendingDialog(getDialogManager(), getGameSession(), new PendingDialogHelper.PendingDialogCallback() {
                @Override
                public void onDone() {
                    reset();
                }
            });
            if (showNext) {
                reset();
            }
        }

        private void reset() {
            clickCount = 0;
        }

        /**
         * Ignored while a chain is running. A new chain removes any earlier delayed post and
         * starts step 1 after 200 ms with the given Ballot.
         */
        public void schedule(Ballot r) {
            if (clickCount == 0) {
                clickCount++;
                pendingEvent = r;
                getHandler().removeCallbacks(delayedShow);
                getHandler().postDelayed(delayedShow, 200);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from a game, whose start took home's actions off the service (enterGame)
        if (gameSession != null && gameSession.getSettings() != null && !roomDialogs.isActive()) {
            roomDialogs.onServiceReady(gameSession);
        }
        // The service is requested again on every resume.
        reloadSession(0);
        soundPlayer.resume();
        LogUtils.debug("HomeActivity", "activity onResume");
        Analytics.getInstance().trackEvent("Home", "HomeEnter");
    }

    @Override
    protected void onPause() {
        super.onPause();
        soundPlayer.pause();
        LogUtils.debug("HomeActivity", "activity onPause");
    }

    @Override
    protected DialogManager createDialogManager() {
        return new DialogManager(this) {
            // Dialogs go full screen when the compact status bar is supported, and every dialog
            // except the settings one pauses music and sets the muted flag.
            @Override
            protected void onBeforeShow(WWDialog dialog) {
                super.onBeforeShow(dialog);
                if (WWCompactStatusBar.isStatusBarSupported()) {
                    dialog.setFullScreen();
                }
                if (!(dialog instanceof HomeSettingDialog)) {
                    soundPlayer.pauseMusic2();
                }
            }

            @Override
            public void onDismissed(final WWDialog current) {
                super.onDismissed(current);
                // Music resumes only once the last dialog has closed.
                if (isEmpty()) {
                    soundPlayer.resumeMusic2();
                }
            }
        };
    }

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, HomeActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * readIntent picks up this extra as the pending room.
     */
    public static void startWithRoom(Context ctx, int roomId) {
        Intent intent = new Intent(ctx, HomeActivity.class);
        intent.putExtra("roomId", roomId);
        ctx.startActivity(intent);
    }

    /**
     * Rebinds the info panel from the current session when this EventBus event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeStageIdle id) {
        if (infoPanel != null) {
            infoPanel.bind(getCurrentUser());
        }
    }

    /**
     * Returns null when nobody is logged in or another account has taken over since onCreate.
     */
    private Session getCurrentUser() {
        Session session = SessionManager.getInstance().getSession();
        return session == null || session.getAccountId() != userId ? null : session;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeStageEvent e) {
        showTipDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StageSnapshot snapshot) {
        // Removes the room dialog entry, then runs leaving the team and a quick match for the
        // snapshot's stage in sequence, with a toast on success or failure.
        getDialogManager().removeEntry("RoomDialog");
        LinkedList<RpcRequest> calls = new LinkedList<>();
        calls.add(new TeamLeave());
        calls.add(new MatchQuick(snapshot.getStage()));
        new SequenceCalls(calls, gameSession, new SequenceCalls.SequenceListener() {
            @Override
            public void onSucceeded(RpcResponse response) {
               ToastUtils.showText("开始单人匹配");
            }

            @Override
            public void onFailed() {
                ToastUtils.showText("匹配失败");
            }
        }).startAll();
        // The presenter's mode is set right away, without waiting for the calls to finish.
        roomController.setMode(snapshot.getStage());

    }
}
