/*
 * Drives the teach-mode icon and message panel from the game state and the room's eye-phase
 * events, and sends the invite-the-mentor request. The constructor links itself to TeachModeView
 * and draws the initial state from the session. It then listens for flag requests, shown as
 * fighting, offline or quit, and for role actions and account events that close the panel.
 * TeachModeView calls back into canInvite, sendInvite, setTeachOn and dispatch; the last two post
 * events on the same eye-phase channel this class listens to. The inviting flag and lastInviteTime
 * persist across calls and limit how often invites go out.
 */
package com.netease.pangu.werewolf.docker.teachmode;

import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.FlagEvent;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.event2.TargetEvent;
import com.netease.pangu.werewolf.service.request.RequestFlagFalse;
import com.netease.pangu.werewolf.service.request.RequestFlagHidden;
import com.netease.pangu.werewolf.service.request.RequestFlagTrue;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.PlayerState;
import com.netease.pangu.werewolf.service.method.mentor.request.InviteTeacherRequest;
import com.netease.pangu.werewolf.service.method.stlifecycle.InviteTeacher;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.layer.FightMessagePanel;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.e.b.event.status.UserStatus;

import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

class FightPresenter {
    private TeachModeView view;
    private WerewolfGame session;
    private BaseWerewolfService gameService;
    private ChatKit imService;
    private MentorManager userProfile;
    private FightMessagePanel panel;
    /**
     * True while an invite request is in flight. It is cleared by any InviteTeacher reply or by a
     * call error.
     */
    private boolean inviting = false;
    /**
     * Time of the last successful invite, in milliseconds. It starts at 0, so the first invite
     * always passes the ten-second check.
     */
    private long lastInviteTime;

    FightPresenter(TeachModeView teachView, FightMessagePanel panel, BaseWerewolfService gameService, WerewolfGame session) {
        this.gameService = gameService;
        this.session = session;
        this.view = teachView;
        imService = Session.currentImClient();
        this.userProfile = Session.currentMentorManager();
        this.panel = panel;
        // Linked before any state is drawn, so icon clicks on the view can reach this presenter.
        teachView.setPresenter(this);

        initState();
        // The first chain picks the displayed state and the second checks actions independently,
        // so one event may go through a branch of each.
        gameService.getRoom().getEyePhase().addListener(new PlayerListener() {
            @Override
            public void onEvent(Event2 event, PhaseController c) {
                if (event instanceof RequestFlagTrue) {
                    LogUtils.debug("FightPresenter", "UiJoinAction");
                    showFighting();
                } else if (event instanceof RequestFlagFalse) {
                    view.showOfflineState(session.hasMentor());
                    LogUtils.debug("FightPresenter", "UiOfflineAction");
                } else if (event instanceof RequestFlagHidden) {
                    view.showQuitState(session.hasMentor());
                    LogUtils.debug("FightPresenter", "UiQuitAction");
                }
                if (event instanceof TargetEvent) {
                    onSkillAction((TargetEvent) event);
                } else if (event instanceof AccountSession) {
                    AccountSession actionEvent = (AccountSession) event;
                    // The panel closes only for an enabled account event whose account id equals
                    // the teacher's id from the session.
                    if (actionEvent.isEnabled() && actionEvent.getAccId() == session.getTeacherAccIdOrZero()) {
                        view.hidePanel();
                    }
                }
            }
        });
    }

    /**
     * Example: a WOLF_VOTE target while getWolfPhase() is null leaves hide false and the panel
     * open; with a wolf phase present, the panel closes.
     */
    private void onSkillAction(TargetEvent event) {
        boolean hide = false;
        // Each action type hides the panel only while its matching phase object exists.
        hide |= event.getTarget() == ActionType.GUARD_PROTECT && (session.getGuardPhase() != null);
        hide |= event.getTarget() == ActionType.HUNTER_SHOOT && (session.getHunterPhase() != null);
        hide |= event.getTarget() == ActionType.WOLF_VOTE && (session.getWolfPhase() != null);
        hide |= event.getTarget() == ActionType.WITCH_DRUG && (session.getWitchPhase() != null);
        hide |= event.getTarget() == ActionType.POLICE_SELECT_SIDE && (session.getSidePhase() != null);
        if (hide) {
            view.hidePanel();
        }
    }

    /**
     * With a mentor, the fighting state is shown at once. Without one, the teacher record's state
     * selects offline, quit (GONE), fighting (NORMAL), or the default invite icon for any other
     * value.
     */
    private void initState() {
       if (session.hasMentor()) {
            showFighting();
            return;
        } else if (session.hasMentor()) {
            PlayerState state = session.getSkillAt(session.getMentorIndex());
            if (state == PlayerState.OFFLINE) {
                showOffline();
            } else if (state == PlayerState.GONE) {
                showGone();
            } else {
                showFighting();
            }
        } else {
            PlayerState state = session.getRecord(session.getMyTeacherAccId());
            if (state == PlayerState.OFFLINE) {
                showOffline();
            } else if (state == PlayerState.GONE) {
                showGone();
            } else if (state == PlayerState.NORMAL) {
                showFighting();
            } else {
                showDefaultState();
            }
        }
    }

    /**
     * Shows the invite icon only when the mentor manager reports an active mentor; otherwise both
     * the icon and the status text are hidden.
     */
    private void showDefaultState() {
        view.setInviteVisible(userProfile.hasActiveMentor());
    }

    private void showOffline() {
        view.showOfflineState(session.hasMentor());
    }

    /**
     * Besides the icon and status, this points the chat panel at the teacher avatar value and this
     * player's account.
     */
    private void showFighting() {
        view.showFightingState(session.hasMentor());
        //更新聊天窗口目标信息
        panel.setTarget(String.valueOf(session.getTeacherAvatar()), gameService.getUserInfo().getAccount());
    }

    private void showGone() {
        view.showQuitState(session.hasMentor());
    }

    /**
     * Returns early when this player has a mentor or no current mentor is set. It then checks, in
     * order, the mentor's online status, the local throttle, and only then sends the request.
     */
    void sendInvite() {
        if (session.hasMentor() || userProfile.getCurrentMentor() == null) {
            return;
        }
        // 1. 判断邀请人是否在线
        UserStatus status = imService.getUserInfoProvider().getUserProfile(userProfile.getCurrentMentor().getAccount());
        // Status codes -1 and 2 block the invite. getUserProfile must return non-null here, since its
        // result is used without a check.
        if (status.getStatusCode() == -1 ||
                status.getStatusCode() == 2) {
            ToastUtils.showText("无法邀请师父哦");
            return;
        }
        // 2. 客户端自限流
        if (inviting || System.currentTimeMillis() - lastInviteTime < 1000 * 10) {
            // Throttle example: a success at t=100000 ms blocks a click at t=105000, because 5000
            // < 10000, and shows the sent toast; a click at t=110000 goes through.
            ToastUtils.showText("邀请已发送");
            return;
        }
        // 3. 调用底层接口
        inviting = true;
        gameService.send(new InviteTeacherRequest(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse d) {
                if (d instanceof InviteTeacher) {
                    // Cleared before the success check, so a failed reply still allows a retry;
                    // lastInviteTime only moves forward on success.
                    inviting = false;
                    if (!d.isSuccess()) {
                        ToastUtils.showText(d.getCode().getMessage());
                        return;
                    }
                    //请求成功后更新邀请时间
                    lastInviteTime = System.currentTimeMillis();
                    ToastUtils.showText("邀请已发送");
                }
            }

            @Override
            public void onError(CallError e) {
                inviting = false;
            }
        }));
    }

    /**
     * The invite is offered only with no mentor, no pending action, not spectating and no teacher
     * account recorded. Otherwise the icon click toggles the panel instead.
     */
    boolean canInvite() {
        return !session.hasMentor() && !session.hasPendingAction() && !session.isSpectator() && !hasMaster();
    }

    /**
     * Reports a teacher only when getMentorAccId returns a non-null, non-zero id. With a mentor it
     * returns false.
     */
    private boolean hasMaster() {
        if (session.hasMentor()) {
            return false;
        }
        Long teacher = session.getMentorAccId();
        return teacher != null && teacher != 0;
    }

    /**
     * Stores the flag on the session and announces it as a FlagEvent, which DockerLayer's listener
     * turns into a props-menu refresh.
     */
    void setTeachOn(boolean on) {
        session.setActive(on);
        session.getEyePhase().dispatchEvent(new FlagEvent(on));
    }

    void dispatch(Event2 event) {
        session.getEyePhase().dispatchEvent(event);
    }

    public void release() {
    }
}
