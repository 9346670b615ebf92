/*
 * Shows the review screen for a finished game, whose id and audio channel come from the launching
 * intent. Building the content starts an audio session, joins that channel, adds the background,
 * review, day/night, action-bar and title layers, and schedules a history fetch one second later.
 * The fetch moves the shared reviewState through loading, then loaded or failed, and calls
 * postRefreshChildren after each change; the first success also adds a seat layer. setService must
 * run before createContent, because createContent, the lifecycle callbacks and the exit logic all
 * use service.
 */
package com.netease.pangu.werewolf.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.av.AudioCallSession;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.dialog.ExitReviewDialog;
import com.netease.pangu.werewolf.dialog.ReviewRequestPresenter;
import com.netease.pangu.werewolf.dialog.UserBriefDialog;
import com.netease.pangu.werewolf.layer.ActionBarBtnLayer;
import com.netease.pangu.werewolf.layer.BackgroundLayer;
import com.netease.pangu.werewolf.layer.DayNightBackgroundLayer;
import com.netease.pangu.werewolf.layer.ReviewLayer;
import com.netease.pangu.werewolf.layer.ReviewTitleLayer;
import com.netease.pangu.werewolf.layer.ShowCondition;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer;
import com.netease.pangu.werewolf.layer.seat.SeatLayerFactory;
import com.netease.pangu.werewolf.home.HomeDialogHelper;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.ChannelInfo;
import com.netease.pangu.werewolf.service.bean.GameRecord;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event3.StateMessage;
import com.netease.pangu.werewolf.service.method.main.result.WolfHistory;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.widget.PressGameButton;

public class ReviewScene extends Scene {
    private BaseWerewolfService service;
    private AudioCallSession audioManager;
    private ViewComponent replayPresenter;
    private long wolfId;
    private ReviewRequestPresenter reviewController;
    private ChannelInfo avInfo;

    public ReviewScene(Activity activity, ViewGroup transform) {
        super(activity, transform);
        Intent intent = activity.getIntent();
        // If the intent has no "wolf_id" extra, the id falls back to 0, and that 0 is still used
        // for the fetch and as the current game id.
        wolfId = intent.getLongExtra("wolf_id", 0);
        avInfo = new ChannelInfo(intent.getStringExtra("av_channel"), intent.getStringExtra("av_token"));
    }

    /**
     * Only the service is kept; createContent and the exit path dereference it without a null
     * check.
     */
    public void setService(BaseWerewolfService service, GameSoundEffects wwSoundEffects) {
        this.service = service;
    }

    @Override
    protected void createContent(Context context, ViewGroup transform) {
        long userId = service.getAccId();
        reviewController = ReviewRequestPresenter.create(service, this);

        audioManager = new AudioCallSession(context, userId);
        // The session is started before it joins the channel from the intent.
        audioManager.start();

        if (avInfo != null) {
            audioManager.joinChannel(avInfo);
        }
        // Children are added in this order, and the seat layer from applyHistory is appended
        // later, after the title layer.
        addChild(new BackgroundLayer(stopCheck));
        addChild(createReviewLayer(stopCheck, reviewState));

        addChild(new DayNightBackgroundLayer(stopCheck));
        addChild(ActionBarBtnLayer.create(service, stopCheck, userId, reviewState,
                service.getRoom(), service.getUserInfo().getAccount()));
        addChild(new ReviewTitleLayer());

        // load the game history a moment after the scene is built
        transform.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchHistory();
            }
        }, 1000);

        // Records this review's game id as the room manager's current game.
        service.getRoomManager().setCurrentGameId(wolfId);
    }

    private ViewComponent createReviewLayer(ShowCondition stopCheck, ReviewState reviewState) {
        ReviewLayer reviewLayer = new ReviewLayer(stopCheck, reviewState) {
            @Override
            protected void onAgain() {
                Analytics.getInstance().trackEvent("Review", "ReviewReplay");
                // The null check guards presses that come before createContent has built the
                // presenter.
                if (reviewController != null)
                    reviewController.sendReviewRequest(getContext(), service);
            }
        };
        reviewLayer.setTalkListener(new PressGameButton.PressListener() {
            @Override
            public void onPressChanged(boolean pressed) {
                if (pressed) {
                    Analytics.getInstance().trackEvent("Review", "ReviewSpeak");
                }
                // Push-to-talk: the microphone is unmuted only while the talk button is held, and
                // muted again on release.
                if (audioManager != null)
                    audioManager.setMuted(!pressed);
            }
        });
        return reviewLayer;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assumes createContent has already run, since audioManager and reviewController are only
        // assigned there.
        audioManager.resume();
        reviewController.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioManager.pause();
        reviewController.stop();
    }

    @Override
    protected void onHide() {
        super.onHide();
        audioManager.release();
        reviewController.refresh();
    }

    private void fetchHistory() {
        // Marking loading and refreshing before the request lets the layers show the loading state
        // while the call is in flight. A refresh from any layer, through reviewState.onRefresh,
        // re-enters here.
        reviewState.markLoading();
        postRefreshChildren();
        service.createTask().getWolfHistory(wolfId, new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // A response that is not a WolfHistory changes nothing, so the state stays at
                // loading.
                if (response instanceof WolfHistory) {
                    WolfHistory res = (WolfHistory) response;
                    if (res.isSuccess()) {
                        applyHistory(res);
                        reviewState.markLoaded();
                        // Each state change is followed by postRefreshChildren so the layers that
                        // read reviewState pick up the new state.
                        postRefreshChildren();
                    } else {
                        reviewState.markFailed();
                        postRefreshChildren();
                    }
                }
            }

            @Override
            public void onError(CallError error) {
                im.yixin.log.LogUtils.error("ReviewScene", "ReviewScene fetchHistory onSocketFail:" + error);
                // Socket or call errors end in the same failed state as an unsuccessful response,
                // so the layers show one retry path.
                reviewState.markFailed();
                postRefreshChildren();
            }


        });
    }

    private void applyHistory(WolfHistory res) {

        reviewState.history = res.getHistory();
        // Later successful fetches only replace the history. The seat layer is created once, and
        // because it holds reviewState it reads the new record.
        if (replayPresenter == null) {
            replayPresenter = SeatLayerFactory.createLayer(reviewState, audioManager, replayListener);
            addChild(replayPresenter);
        }
    }

    @Override
    public boolean isTransparent() {
        // Each call opens the exit dialog and reports true.
        showDialog(createBackAction());
        return true;
    }

    @Override
    public void exitWithCode(int code) {
        super.exitWithCode(code);
        service.reset();
        // With code 1, only the audio session is released and the service stays alive. With any
        // other code, for example 0, the service is released and a new task is started.
        if (code == 1) {
            if (audioManager != null) {
                audioManager.release();
            }
        } else {
            service.release();
            service.startTask();
        }
    }

    private ExitReviewDialog createBackAction() {
        // The record is captured once, so the dialog hands the home tutorial guide the winner
        // that was known when it was built.
        final GameRecord record = reviewState.getHistory();
        // The guide-dispatching dialog is chosen only when the record, its winner, the service and
        // the room are all non-null. If any is missing, for example while the history is still
        // loading, a plain exit dialog is returned.
        return record != null && record.getWinner() != null && service != null && service.getRoom() != null ?
                new ExitReviewDialog(this) {
                    @Override
                    protected void onQuitConfirmed() {
                        super.onQuitConfirmed();
                        HomeDialogHelper.getInstance().getDialogManager().dispatchGuide(
                                record.getWinner().getCode(), service.getRoom());
                    }
                } : new ExitReviewDialog(this);
    }

    /**
     * isEnabled always returns false. Every layer built here gets this condition.
     */
    private ShowCondition stopCheck = new ShowCondition() {
        @Override
        public boolean isEnabled() {
            return false;
        }
    };

    /**
     * Overriding onRefresh routes any layer's refresh request back into fetchHistory. This field
     * is created with the scene, so it already exists when createContent passes it to the layers.
     */
    private final ReviewState reviewState = new ReviewState() {
        @Override
        public void onRefresh() {
            fetchHistory();
        }
    };

    private AvatarLayer.AvatarClickListener replayListener = new AvatarLayer.AvatarClickListener() {
        @Override
        public void onAvatarClick(long userId) {
            // Clicks that arrive before a history has loaded do nothing.
            GameRecord history = reviewState.getHistory();
            if (history != null) {
                UserInfo userInfo = history.getUserInfo(userId);
                int position = history.getPosition(Long.valueOf(userId));
                UserBriefDialog.UserCardSource source = UserBriefDialog.UserCardSource
                        .fromUserInfo(userInfo, history.getId(), position);
                // Builds a user-card source from the player's info, the game id and their seat
                // position, and posts it as a StateMessage for the current account.
                WWServiceManager.addCallback(Session.currentAccountId(),
                        new StateMessage(source));

            }
        }
    };

    /**
     * Holds the fetched record and a load state that starts at loading. Only the enclosing scene
     * writes history, directly through the private field.
     */
    public static class ReviewState {
        private static int STATE_LOADING = 1;
        private static int STATE_FAILED = 2;
        private static int STATE_LOADED = 3;
        private GameRecord history;
        private int state = STATE_LOADING;

        public boolean isLoading() {
            return state == STATE_LOADING;
        }

        public boolean isFailed() {
            return state == STATE_FAILED;
        }

        public boolean isLoaded() {
            return state == STATE_LOADED;
        }

        /**
         * Empty by default; the scene's instance overrides it to fetch again.
         */
        public void onRefresh() {

        }

        public GameRecord getHistory() {
            return history;
        }

        public void markLoaded() {
            this.state = STATE_LOADED;
        }

        public void markFailed() {
            this.state = STATE_FAILED;
        }

        public void markLoading() {
            this.state = STATE_LOADING;
        }
    }
}
