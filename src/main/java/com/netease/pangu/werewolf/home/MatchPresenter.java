/*
 * Drives quick matching from the home strategy page and reflects match results back onto it. A
 * mode choice may first show a rule guide, then updates the view, asks the host to run the home
 * action check and, once approved, stores the mode on the service and starts a quick match. Match
 * outcomes come back as events from the service's room-state dispatcher through matchObserver and
 * become toasts and strategyView updates. The service field is set only by onAuth, and the
 * selection and cancel callbacks use it directly, so onAuth has to run first. The mode field holds
 * the last chosen mode for view updates and analytics attributes.
 */
package com.netease.pangu.werewolf.home;

import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.AttrFactory;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.dialog.RuleGuideDialog;
import com.netease.pangu.werewolf.home.action.HomeActionCallback;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.match.MatchRequestA;
import com.netease.pangu.werewolf.service.match.MatchRequestB;
import com.netease.pangu.werewolf.service.match.MatchRequestBase;
import com.netease.pangu.werewolf.service.match.MatchResultSimple;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.widget.HomeStrategyPage;

import im.yixin.log.LogUtils;
import im.yixin.util.ToastUtils;

public class MatchPresenter implements HomeStrategyPage.ModeListener {
    private BaseWerewolfService service;
    private HomeDelegate host;
    private HomeActivity activity;

    // delivered view
    private HomeStrategyPage strategyPage;

    // hold mode snapshot
    private GameMode mode;

    private HomeViewCallback strategyView;


    /**
     * Registered on the room-state dispatcher by onAuth and removed by destroy; events that are
     * not MatchRequestBase subtypes are ignored.
     */
    private Listener matchObserver = new Listener() {
        @Override
        public void onEvent(Event2 event) {
            if (event instanceof MatchRequestBase) {
                handleMatchEvent((MatchRequestBase) event);
            }
        }
    };

    /**
     * Handles three event kinds: a simple match result, MatchRequestA (the player left the team
     * for not being ready) and MatchRequestB (a teammate was not ready, so matching restarts).
     */
    private void handleMatchEvent(MatchRequestBase event) {
        log("onMatchPersonal," + event);
        if (event instanceof MatchResultSimple) {
            log("UaMatchPersonalSimple");
            MatchResultSimple content = (MatchResultSimple) event;
            // match fail
            if (!content.isSucceed()) {
                log("UaMatchPersonalSimple fail");
                ToastUtils.showText(content.getFailMsg());
                // A cancelled match puts the room view back for the current mode, while any other
                // failure resets the view.
                if (content.isCancel()) {
                    log("onMatchPersonal");
                    strategyView.onRoomUpdated(mode);
                } else {
                    log("uaMatchPersonalSimple match/quick");
                    strategyView.onReset();
                }
            } else {
                log("uaMatchPersonalSimple success");
                // A wait time of zero or less leaves the view unchanged.
                if (content.getWaitTime() > 0) {
                    strategyView.onStateChanged(content.getWaitTime());
                }
                if (content.isCancel()) {
                    // Ends the CloseMatchTime timer that onModeSelected starts.
                    Analytics.getInstance().trackEvent("Match", "CloseMatchTime", AttrFactory.typeAttr(mode));
                }
            }
        } else if (event instanceof MatchRequestA) {
            ToastUtils.showText("未及时准备，你已自动离开队伍");
            // The dialog tagged "MatchDialog" is closed through the activity's dialog manager, not
            // through strategyView.
            activity.getDialogManager()
                    .dismissAndClear("MatchDialog");
            log("UaCancelAsUnready");
        } else if (event instanceof MatchRequestB) {
            ToastUtils.showText("有玩家未准备，正重新匹配");
            strategyView.onRoomRemoved(mode);
            log("UaMatchAgain");
        }
    }


    /**
     * The mode starts as SIX. The activity's layout must already contain home_strategy_page,
     * because setListener is called on the lookup result without a null check.
     */
    public MatchPresenter(HomeDelegate host, HomeActivity activity) {
        this.host = host;
        this.activity = activity;
        this.mode = GameMode.SIX;
        strategyPage = (HomeStrategyPage) activity.findViewById(R.id.home_strategy_page);
        strategyPage.setListener(this);
        strategyView = strategyPage;
    }

    private void log(String info) {
        LogUtils.debug("NewMidHelper", info);
    }

    /**
     * True only when a service is set and its session is not currently matching.
     */
    private boolean isServiceReady() {
        return service != null && !service.getSessionInfo().isMatching();
    }


    /**
     * Example: the same service with forced false changes nothing; the same service with forced
     * true adds the observer again and resets the view; a new service adds the observer and may
     * restore its saved mode.
     */
    public void onAuth(BaseWerewolfService service, boolean forced) {
        log("onAuth");
        if (service == null) {
            log("wwService null");
        }
        log("service, old:" + this.service + ",new:" + service);
        boolean changed = false;
        if (this.service != service) {
            changed = true;
            this.service = service;
            log("wwService changed");
        }

        if (changed || forced) {
            log("add match observer");
            service.getRoomState().getDispatcher()
                    .addListener(matchObserver);
        }
        // The last mode is restored only on an actual service change, not on a forced call alone,
        // and only once the service has one (a new account has none: SIX stays).
        if (changed && isServiceReady() && service.getGameMode() != null) {
            setMode(service.getGameMode());
        }
        // restore view state if forced
        if (forced) {
            strategyView.onReset();
        }
    }

    /**
     * Only the current service loses the observer, so call this before dropping the presenter.
     */
    public void destroy() {
        log("destroy");
        if (service != null) {
            service.getRoomState().getDispatcher()
                    .removeListener(matchObserver);
            log("remove observer");
        }
    }

    /**
     * Resets the view and ends the MatchTime timer that onModeSelected starts.
     */
    public void onMatchSuccess() {
        log("onSuccess");
        strategyView.onReset();
        Analytics.getInstance().trackEvent("Match", "MatchTime", AttrFactory.typeAttr(mode));
    }

    public void onUnlock(int code) {
        log("unlock");
        if (code == 0) {
            if (!service.getSessionInfo().isMatching()) {

            }
        }
    }

    // callback from action view
    @Override
    public void onModeSelected(final GameMode mode) {
        Analytics.getInstance().trackTimer("MatchTime");
        Analytics.getInstance().trackTimer("CloseMatchTime");

        // Stored at once, so getMode returns the new mode even if the rule guide is never
        // confirmed or the check is refused.
        this.mode = mode;
        // update the view, then run the home action check
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                strategyView.onRoomUpdated(MatchPresenter.this.mode);
                host.launchAction(activity, new HomeActionCallback() {
                    @Override
                    public void onAvailable(DialogManager manager) {
                        // start matching in the chosen mode
                        service.setGameMode(mode);
                        service.createTask().quickMatch();
                    }

                    @Override
                    public void onRefuse() {
                        log("onActionRefuse");
                        strategyView.onReset();
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        };

        // show the rule guide first unless it was already shown for this mode
        RuleGuideDialog.RuleGuideManager.checkShown(mode, new RuleGuideDialog.RuleGuideCallback() {
            @Override
            public void onResult(boolean shown) {
                // If the host is no longer active when the result arrives, nothing happens: no
                // view update, no check and no match.
                if (host.isActive()) {
                    if (shown) {
                        runnable.run();
                    } else {
                        host.showDialog(new RuleGuideDialog.RuleGuideDialogBuilder()
                                .setMode(mode)
                                .setListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The guide is marked shown only through this click
                                        // listener, after the runnable has run, so a guide that is
                                        // closed without the click appears again next time.
                                        runnable.run();
                                        RuleGuideDialog.RuleGuideManager.markShown(mode);
                                    }
                                })
                                .build());
                    }
                }

            }
        });

    }

    @Override
    public void onMatchCanceled() {
        // The cancel request goes out only when the home action check approves it; a refusal or an
        // error does nothing, and the view changes only when the cancelled-result event arrives.
        host.launchAction(activity, new HomeActionCallback() {

            @Override
            public void onAvailable(DialogManager manager) {
                service.createTask().cancelQuickMatch();
            }

            @Override
            public void onRefuse() {

            }

            @Override
            public void onError() {

            }
        });
    }


    public GameMode getMode() {
        return mode;
    }

    /**
     * Unlike onModeSelected, this updates the view at once and starts no match.
     */
    public void setMode(GameMode mode) {
        this.mode = mode;
        strategyView.onRoomUpdated(this.mode);
    }


}
