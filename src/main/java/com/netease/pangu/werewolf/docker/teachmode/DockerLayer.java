/*
 * Builds the docker layer from layer_docker and connects its parts. DockerPresenter drives the
 * props menu; FightPresenter drives the teach-mode panel and the invite message panel. The
 * constructor subscribes to the room's eye-phase events and turns them into props-menu refreshes,
 * countdown and beauty toggles, or a graduation dialog. onBindView must run before onRefresh and
 * onDetach, because both use the fields it fills without null checks. The teach view and the
 * invite panel call into each other: showing the message container hides the invite status, hiding
 * it refreshes the panel, and the panel's close button hides the container.
 */
package com.netease.pangu.werewolf.docker.teachmode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.HomeDialogHelper;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.FlagEvent;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.event2.SeatedRoomEvent;
import com.netease.pangu.werewolf.service.event2.TimedEvent;
import com.netease.pangu.werewolf.service.game.PlayerState;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.TrackConstants;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.layer.FightMessagePanel;
import com.netease.pangu.werewolf.layer.ShowCondition;

import im.yixin.log.LogUtils;

/**
 * Hosts the props docker and the teach-mode panel for one game session. The listener is registered
 * in the constructor, before onBindView creates dockerView, so an event arriving before binding
 * skips the dockerView updates.
 */
public class DockerLayer extends ViewComponent {
    /**
     * The room object taken from gameService. The same object is handed to both presenters, so
     * isMyTurn and hasMentor read shared game state.
     */
    private WerewolfGame session;
    private BaseWerewolfService gameService;
    private ShowCondition teachCallback;
    private String userId;
    /**
     * Stays null until onBindView runs, which is why every listener branch that touches it checks
     * for null first.
     */
    private PropsMenuView dockerView;
    private TeachModeView teachView;
    private FightMessagePanel inviteButton;
    /**
     * Assigned last in onBindView. The invite click handler reads it only when clicked, which is
     * after binding has finished.
     */
    private FightPresenter fightPresenter;

    public DockerLayer(BaseWerewolfService gameService, TeamManager team, ShowCondition teachCallback) {
        this.gameService = gameService;
        this.teachCallback = teachCallback;
        this.session = gameService.getRoom();
        this.userId = gameService.getUserInfo().getAccount();
        // Events are matched by type in order, so only the first matching branch runs. A
        // SeatedRoomEvent is accepted but changes nothing.
        gameService.getRoom().getEyePhase().addListener(new PlayerListener() {
            @Override
            public void onEvent(Event2 event, PhaseController c) {
                if (event != null) {
                    if (event instanceof FlagEvent) {
                        //刷新道具显示
                        if (dockerView != null) {
                            dockerView.refresh();
                        }
                    } else if (event instanceof SeatedRoomEvent) {

                    } else if (event instanceof TimedEvent) {
                        if (dockerView != null) {
                            dockerView.setTimeCountEnabled(true);
                            // Beauty follows the session's current turn, read again on each event
                            // rather than cached.
                            dockerView.setBeautyEnabled(session.isMyTurn());
                        }
                    } else if (event instanceof AccountSession) {
                        LogUtils.debug("DockerLayer", "docker time enable,action:" + event);
                        if (dockerView != null) {
                            // For an AccountSession the countdown follows the event's enabled
                            // flag, whereas a TimedEvent always turns it on.
                            dockerView.setTimeCountEnabled(((AccountSession) event).isEnabled());
                            dockerView.setBeautyEnabled(session.isMyTurn());
                        }
                    } else if (event instanceof com.netease.pangu.werewolf.service.event2.FlagEvent) {
                        // When createGraduationDialog returns null, nothing is shown.
                        WWDialog dialog = HomeDialogHelper.getInstance().getDialogQueue().createGraduationDialog(session);
                        if (dialog != null) {
                            getOwner().showDialog(dialog);
                        }
                    }

                }
            }
        });
    }

    @Override
    protected View onCreateView(Context context, ViewGroup root) {
        return inflateView(context, root, R.layout.layer_docker);
    }

    @Override
    protected void onBindView(View view) {
        dockerView = new PropsMenuView(view, getOwner());
        // The presenter registers itself on the view through setController, so this class does not
        // keep a reference to it.
        new DockerPresenter(dockerView, gameService, session);
        // Its hooks use inviteButton, which is assigned just below. They run only from showPanel
        // and hidePanel, which call the presenter and so cannot run before fightPresenter exists.
        teachView = new TeachModeView(view.findViewById(R.id.vg_teach_mode), teachCallback) {
            @Override
            protected void onPanelShown() {
                inviteButton.hideStatus();
            }

            @Override
            protected void onPanelHidden() {
                inviteButton.refreshPanel();
            }
        };
        // The mentor flag is read once, at bind time, and passed to the panel's constructor.
        inviteButton = new FightMessagePanel(userId, session.hasMentor()) {
            @Override
            protected void onReplyClick(View view) {
                Analytics.getInstance().trackEvent("Master",
                    "ClickInviteMaster", TrackConstants.TrackAttributes.typeAttr4);
                fightPresenter.sendInvite();
            }
        };
        // The invite panel lives inside the teach view's message container, so sliding that
        // container in or out shows or hides the chat.
        inviteButton.attach(teachView.getMessagePanel());
        inviteButton.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teachView.hidePanel();
            }
        });
        // FightPresenter's constructor calls teachView.setPresenter, which the teach view needs
        // before any icon click or panel change.
        fightPresenter = new FightPresenter(teachView, inviteButton, gameService, session);
        // The gate answers isHidden with whether the message container is shown, so an open
        // container counts as hidden when the dot status is decided.
        inviteButton.bindStatus(teachView.getDot(), panelChecker);
    }

    @Override
    protected void onRefresh() {
        // Depends on onBindView having run, since dockerView, teachView and inviteButton are all
        // used without checks.
        dockerView.refresh();
        teachView.onDestroy();
        refreshInviteState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        inviteButton.detach();
        fightPresenter.release();
    }

    private void refreshInviteState() {
        PlayerState state;
        // With a mentor, the state is looked up by the mentor's seat index. Otherwise it is looked
        // up by the teacher's account id.
        if (session.hasMentor()) {
            state = session.getSkillAt(session.getMentorIndex());
        } else {
            state = session.getRecord(session.getMyTeacherAccId());
        }
        inviteButton.setChatMode(state);
    }

    /**
     * Created as a field initializer during construction, but it reads teachView only when
     * isHidden is called, which happens after binding.
     */
    private FightMessagePanel.VisibilityGate panelChecker = new FightMessagePanel.VisibilityGate() {
        @Override
        public boolean isHidden() {
            return teachView.isPanelShown();
        }
    };
}
