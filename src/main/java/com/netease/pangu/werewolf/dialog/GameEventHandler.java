/*
 * Turns game events from the room's channels into dialogs. create builds the handler, subscribes
 * it to the main and system channels plus at most one phase channel, and release unsubscribes it
 * from the same set. onGameEvent picks a handle method by the channel's class, and each of those
 * maps an event class to a dialog shown through the inherited showDialog, mostly with the
 * channel's stage tracker and the event's timeout. A RoomSnapshotEvent hands off to a
 * ResultFlowController, which owns the end-of-game dialogs and any continue request that onResume
 * restarts. requestRoleAction posts a role action event onto the main channel.
 */
package com.netease.pangu.werewolf.dialog;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.home.HomeManager;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.channel.Channel;
import com.netease.pangu.werewolf.service.channel.GuardChannel;
import com.netease.pangu.werewolf.service.channel.MainChannel;
import com.netease.pangu.werewolf.service.channel.MentorChannel;
import com.netease.pangu.werewolf.service.channel.NoticeChannel;
import com.netease.pangu.werewolf.service.channel.SheriffChannel;
import com.netease.pangu.werewolf.service.channel.SkillChannel;
import com.netease.pangu.werewolf.service.channel.StageTracker;
import com.netease.pangu.werewolf.service.channel.StageType;
import com.netease.pangu.werewolf.service.channel.VoteChannel;
import com.netease.pangu.werewolf.service.event.GameEventListener;
import com.netease.pangu.werewolf.service.event.GameMessage;
import com.netease.pangu.werewolf.service.event.game.DawnEvent;
import com.netease.pangu.werewolf.service.event.game.GameEndingEvent;
import com.netease.pangu.werewolf.service.event.game.GameStartEvent;
import com.netease.pangu.werewolf.service.event.game.GuardEvent;
import com.netease.pangu.werewolf.service.event.game.LastWordsEvent;
import com.netease.pangu.werewolf.service.event.game.MentorBindEvent;
import com.netease.pangu.werewolf.service.event.game.MentorInviteEvent;
import com.netease.pangu.werewolf.service.event.game.MentorReplyEvent;
import com.netease.pangu.werewolf.service.event.game.MentorResetEvent;
import com.netease.pangu.werewolf.service.event.game.MentorUnbindEvent;
import com.netease.pangu.werewolf.service.event.game.NightResultEvent;
import com.netease.pangu.werewolf.service.event.game.NightfallEvent;
import com.netease.pangu.werewolf.service.event.game.PeaceNightEvent;
import com.netease.pangu.werewolf.service.event.game.PlayerDeathEvent;
import com.netease.pangu.werewolf.service.event.game.RoleActionEvent;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.event.game.SheriffCampaignEvent;
import com.netease.pangu.werewolf.service.event.game.SheriffElectEvent;
import com.netease.pangu.werewolf.service.event.game.SheriffResignEvent;
import com.netease.pangu.werewolf.service.event.game.SheriffResignNoticeEvent;
import com.netease.pangu.werewolf.service.event.game.SkillUseEvent;
import com.netease.pangu.werewolf.service.event.game.VoteResultEvent;
import com.netease.pangu.werewolf.service.event.game.VoteStartEvent;
import com.netease.pangu.werewolf.service.method.timer.Countdown;
import com.netease.pangu.werewolf.ui.DialogContainer;
import com.netease.pangu.werewolf.ui.RoleActionCallback;
import com.netease.pangu.werewolf.ui.game.GamePanel;

/**
 * 根据房间各频道的消息弹出对应的对话框
 */
public class GameEventHandler extends BaseDialogHandler implements GameEventListener {
    /**
     * Mentor invite and reply dialogs are built with this callback; it stays null until
     * setGamePanelCallback runs, so an invite arriving before that gets a null callback.
     */
    private GamePanel.Callback gamePanelCallback;
    private final WerewolfGame game;
    private RoleActionCallback roleActionCallback;
    /**
     * Built once per handler with this handler as its dialog host, so the summary, result and
     * continue-request steps use this handler's container and its foreground state.
     */
    private ResultFlowController resultFlowController;

    /**
     * Private so that every instance comes from create, which also registers the listeners that
     * release later removes.
     */
    private GameEventHandler(WerewolfGame game, DialogContainer container, RoleActionCallback roleActionCallback) {
        super(container);
        this.game = game;
        this.roleActionCallback = roleActionCallback;
        resultFlowController = new ResultFlowController(game, this);
    }

    @Override
    public void onGameMessage(GameMessage message, Channel channel) {
        // Each message from any subscribed channel is handed to the inherited dispatchMessage
        // rather than handled here.
        dispatchMessage(message, channel);
    }

    @Override
    protected void onGameEvent(Event2 event, Channel channel) {
        // The first matching channel class wins, and events from a channel of any other class show
        // nothing. An event class is recognised only inside the branch of the channel it arrives
        // on, so the same event on another channel type is ignored.
        if (channel instanceof MainChannel) {
            handleMainChannel(event, channel);
        } else if (channel instanceof VoteChannel) {
            handleVoteChannel(event, channel);
        } else if (channel instanceof SkillChannel) {
            handleSkillChannel(event, channel);
        } else if (channel instanceof NoticeChannel) {
            handleNoticeChannel(event, channel);
        } else if (channel instanceof SheriffChannel) {
            handleSheriffChannel(event, channel);
        } else if (channel instanceof GuardChannel) {
            handleGuardChannel(event, channel);
        } else if (channel instanceof MentorChannel) {
            handleMentorChannel(event, channel);
        }
    }

    /**
     * Bind, unbind and reset all reuse MentorResultDialog and differ only in the target id passed
     * in.
     */
    private void handleMentorChannel(Event2 event, Channel channel) {
        if (event instanceof MentorInviteEvent) {
            // Invites are ignored once the game reports a mentor, so a bound player is not
            // prompted again; the reply branch below applies the same check.
            if (!game.hasMentor()) {
                MentorInviteEvent inviteEvent = (MentorInviteEvent) event;
                showDialog(new MentorInviteDialog(gamePanelCallback), channel.getStageTracker(), inviteEvent.getTimeout());
            }
        } else if (event instanceof MentorReplyEvent) {
            if (!game.hasMentor()) {
                MentorReplyEvent replyEvent = (MentorReplyEvent) event;
                showDialog(new MentorReplyDialog(gamePanelCallback), channel.getStageTracker(), replyEvent.getTimeout());
            }
        } else if (event instanceof MentorBindEvent) {
            MentorBindEvent bindEvent = (MentorBindEvent) event;
            showDialog(new MentorResultDialog(game, bindEvent.getTargetId()), channel.getStageTracker(), bindEvent.getTimeout());
        } else if (event instanceof MentorUnbindEvent) {
            MentorUnbindEvent unbindEvent = (MentorUnbindEvent) event;
            showDialog(new MentorResultDialog(game, unbindEvent.getTargetId()), channel.getStageTracker(), unbindEvent.getTimeout());
        } else if (event instanceof MentorResetEvent) {
            MentorResetEvent resetEvent = (MentorResetEvent) event;
            // Reset has no target of its own, so 0L is passed as the target id.
            showDialog(new MentorResultDialog(game, 0L), channel.getStageTracker(), resetEvent.getTimeout());
        } else if (event instanceof PlayerDeathEvent) {
            // Death events are handled on this channel as well as on the main one; both go through
            // showPlayerDeath, so the dialog is the same.
            showPlayerDeath((PlayerDeathEvent) event, channel);
        }
    }

    private void handleMainChannel(Event2 event, Channel channel) {
        if (event instanceof NightResultEvent) {
            NightResultEvent nightResultEvent = (NightResultEvent) event;
            showDialog(new NightResultDialog(game, nightResultEvent.getTargetId()), channel.getStageTracker(), nightResultEvent.getTimeout());
        } else if (event instanceof RoleActionEvent) {
            RoleActionEvent roleActionEvent = (RoleActionEvent) event;
            // Stage and role come from the event, so the prompt for the player's own role and the
            // one for the partner role, both of which requestRoleAction can post, use one dialog
            // class told apart only by setPartner.
            RoleActionDialog roleActionDialog = new RoleActionDialog(roleActionEvent.getStage(), roleActionEvent.getRole(), roleActionCallback);
            roleActionDialog.setPartner(roleActionEvent.isPartner());
            showDialog(roleActionDialog, channel.getStageTracker(), roleActionEvent.getTimeout());
        } else if (event instanceof PlayerDeathEvent) {
            showPlayerDeath((PlayerDeathEvent) event, channel);
        } else if (event instanceof GameStartEvent) {
            showGameStart((GameStartEvent) event, channel);
        } else if (!(event instanceof GameEndingEvent)) {
            // GameEndingEvent 不弹出对话框
            if (event instanceof RoomSnapshotEvent) {
                // The recorder is told the game is over before any result dialog appears, even
                // when the flow then shows nothing because the snapshot has no rules block.
                HomeManager.getInstance().getGameRecorder().onGameOver();
                RoomSnapshotEvent resultEvent = (RoomSnapshotEvent) event;
                // From here the flow controller chains the summary, pre-result and final result
                // dialogs itself; this handler only starts it.
                resultFlowController.show(resultEvent);
            } else if (event instanceof VoteResultEvent) {
                VoteResultEvent voteResultEvent = (VoteResultEvent) event;
                // 目标为 0 表示无人出局
                showDialog(voteResultEvent.getTargetId() == 0L ? new NoVoteDialog() : new VoteResultDialog(game, voteResultEvent.getTargetId()),
                        channel.getStageTracker(), voteResultEvent.getTimeout());
            } else if (event instanceof LastWordsEvent) {
                LastWordsEvent lastWordsEvent = (LastWordsEvent) event;
                showDialog(new LastWordsDialog(game, lastWordsEvent.getTargetId()), channel.getStageTracker(), lastWordsEvent.getTimeout());
            }
        }
    }

    private void handleVoteChannel(Event2 event, Channel channel) {
        if (event instanceof VoteStartEvent) {
            VoteStartEvent voteStartEvent = (VoteStartEvent) event;
            showDialog(new VoteStartDialog(game, voteStartEvent.getTargetId()), channel.getStageTracker(), voteStartEvent.getTimeout());
        }
    }

    private void handleSkillChannel(Event2 event, Channel channel) {
        if (event instanceof SkillUseEvent) {
            SkillUseEvent skillUseEvent = (SkillUseEvent) event;
            // The skill type travels with the target id, so one dialog class covers every skill
            // the event can carry.
            showDialog(new SkillUseDialog(game, skillUseEvent.getTargetId(), skillUseEvent.getSkillType()), channel.getStageTracker(), skillUseEvent.getTimeout());
        }
    }

    /**
     * Notice events carry no target, so their dialogs take no arguments and only the timeout
     * changes.
     */
    private void handleNoticeChannel(Event2 event, Channel channel) {
        if (event instanceof PeaceNightEvent) {
            PeaceNightEvent peaceNightEvent = (PeaceNightEvent) event;
            showDialog(new PeaceNightDialog(), channel.getStageTracker(), peaceNightEvent.getTimeout());
        } else if (event instanceof DawnEvent) {
            DawnEvent dawnEvent = (DawnEvent) event;
            showDialog(new DawnDialog(), channel.getStageTracker(), dawnEvent.getTimeout());
        } else if (event instanceof NightfallEvent) {
            NightfallEvent nightfallEvent = (NightfallEvent) event;
            showDialog(new NightfallDialog(), channel.getStageTracker(), nightfallEvent.getTimeout());
        }
    }

    private void handleGuardChannel(Event2 event, Channel channel) {
        if (event instanceof GuardEvent) {
            GuardEvent guardEvent = (GuardEvent) event;
            showDialog(new GuardDialog(game, guardEvent.getTargetId()), channel.getStageTracker(), guardEvent.getTimeout());
        }
    }

    private void handleSheriffChannel(Event2 event, Channel channel) {
        if (event instanceof SheriffElectEvent) {
            SheriffElectEvent electEvent = (SheriffElectEvent) event;
            showDialog(new SheriffElectDialog(game, electEvent.getTargetId(), electEvent.getRound()), channel.getStageTracker(), electEvent.getTimeout());
        } else if (event instanceof SheriffCampaignEvent) {
            SheriffCampaignEvent campaignEvent = (SheriffCampaignEvent) event;
            showDialog(SheriffTipDialog.campaign(), channel.getStageTracker(), campaignEvent.getTimeout());
        } else if (event instanceof SheriffResignEvent) {
            SheriffResignEvent resignEvent = (SheriffResignEvent) event;
            // The resign event and the resign notice below show the same resign tip.
            showDialog(SheriffTipDialog.resign(), channel.getStageTracker(), resignEvent.getTimeout());
        } else if (event instanceof SheriffResignNoticeEvent) {
            SheriffResignNoticeEvent resignNoticeEvent = (SheriffResignNoticeEvent) event;
            // Unlike every other branch, this uses the showDialog overload without a stage
            // tracker, so the tip is bound only to its timeout and not to a channel stage.
            showDialog(SheriffTipDialog.resign(), resignNoticeEvent.getTimeout());
        }
    }

    private void showPlayerDeath(PlayerDeathEvent event, Channel channel) {
        showDialog(new PlayerDeathDialog(game, event.getTargetId()), channel.getStageTracker(), event.getTimeout());
    }

    private void showGameStart(GameStartEvent event, Channel channel) {
        showDialog(new GameStartDialog(), channel.getStageTracker(), event.getTimeout());
    }

    public static GameEventHandler create(WerewolfGame game, DialogContainer container, RoleActionCallback roleActionCallback) {
        GameEventHandler handler = new GameEventHandler(game, container, roleActionCallback);
        // The main and system channels are subscribed in every game.
        game.getMainChannel().addEventListener(handler);
        game.getSystemChannel().addEventListener(handler);
        // 当前游戏只会存在其中一种玩法频道
        if (game.getWolfPhase() != null) {
            // The checks run in the fixed order wolf, guard, sheriff, vote, skill, and only the
            // first non-null phase channel is subscribed; release walks the same order to find the
            // channel to leave.
            game.getWolfPhase().addEventListener(handler);
        } else if (game.getGuardPhase() != null) {
            game.getGuardPhase().addEventListener(handler);
        } else if (game.getSheriffPhase() != null) {
            game.getSheriffPhase().addEventListener(handler);
        } else if (game.getVotePhase() != null) {
            game.getVotePhase().addEventListener(handler);
        } else if (game.getSkillPhase() != null) {
            game.getSkillPhase().addEventListener(handler);
        }
        return handler;
    }

    @Override
    protected void release() {
        super.release();
        // Each channel is null-checked here, unlike in create, so release still runs when the game
        // no longer holds a channel.
        if (game.getMainChannel() != null) {
            game.getMainChannel().removeEventListener(this);
        }
        if (game.getSystemChannel() != null) {
            game.getSystemChannel().removeEventListener(this);
        }
        // Same order as create, so the phase channel left is the one create chose as long as the
        // same getter still returns non-null.
        if (game.getWolfPhase() != null) {
            game.getWolfPhase().removeEventListener(this);
        } else if (game.getGuardPhase() != null) {
            game.getGuardPhase().removeEventListener(this);
        } else if (game.getSheriffPhase() != null) {
            game.getSheriffPhase().removeEventListener(this);
        } else if (game.getVotePhase() != null) {
            game.getVotePhase().removeEventListener(this);
        } else if (game.getSkillPhase() != null) {
            game.getSkillPhase().removeEventListener(this);
        }
    }

    public void setGamePanelCallback(GamePanel.Callback gamePanelCallback) {
        this.gamePanelCallback = gamePanelCallback;
    }

    @Override
    protected void onResume() {
        // After the base resume, a continue request that was set up while in the background gets
        // started by the flow controller.
        super.onResume();
        resultFlowController.resumePendingRequest();
    }

    /**
     * Posts a RoleActionEvent, the event type handleMainChannel turns into a RoleActionDialog,
     * onto the main channel; with no main channel nothing happens.
     */
    public void requestRoleAction() {
        MainChannel mainChannel = game.getMainChannel();
        if (mainChannel != null) {
            StageTracker tracker = mainChannel.getStageTracker();
            StageTracker.Stage stage = tracker.getStage(StageType.ROLE_ACTION);
            // An already open ROLE_ACTION stage is reused with the player's own role and partner
            // false; otherwise only a game with a mentor gets a fresh stage with a
            // Countdown(5000), and with neither nothing is posted.
            if (stage != null) {
                mainChannel.post(new RoleActionEvent(stage, game.getMyRole(), game.getMySeat(), false));
            } else if (game.hasMentor()) {
                // 没有进行中的阶段时，为搭档角色新开一个阶段
                StageTracker.Stage newStage = tracker.startStage(StageType.ROLE_ACTION,
                        new Countdown(5000));
                // The new stage is passed in, and the true flag here becomes setPartner(true) on
                // the dialog that handleMainChannel builds.
                mainChannel.post(new RoleActionEvent(newStage, game.getPartnerRole(), game.getMySeat(), true));
            }
        }
    }
}
