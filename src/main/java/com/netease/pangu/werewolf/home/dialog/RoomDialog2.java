/*
 * Drives the team-room dialog. It builds the member roster from the team manager and the latest
 * per-member volume map, and joins an audio channel for push-to-talk. It also swaps the label and
 * click handler of the main action button according to matching, host, ready and full state.
 * Contact, volume and team-stats listeners are added when the dialog is shown and removed when it
 * is dismissed, and their callbacks all lead to refreshPlayers, which rebuilds the roster.
 * ReadyRequest events passed to onEvent also refresh the buttons. The constructor must run first
 * because it sets roomInfo, the channel that initRoomController later joins.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.AttrFactory;
import com.netease.pangu.werewolf.av.AVService;
import com.netease.pangu.werewolf.av.AudioCallSession;
import com.netease.pangu.werewolf.av.Participant;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.dialog.RoomPlayerItemView;
import com.netease.pangu.werewolf.home.stage.StageSnapshot;
import com.netease.pangu.werewolf.home.roster.PlayerInfo;
import com.netease.pangu.werewolf.home.roster.RosterBuilder;
import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.im.event.ContactEvent;
import com.netease.pangu.werewolf.service.AiMatchManager;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.ChannelInfo;
import com.netease.pangu.werewolf.service.bean.TeamInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event.team.TeamRefreshEvent;
import com.netease.pangu.werewolf.service.ready.ReadyRequest;
import com.netease.pangu.werewolf.service.method.main.api.MatchStartGame;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.k.util.UserDataUtil;
import com.netease.pangu.werewolf.widget.GameButton;
import com.netease.pangu.werewolf.widget.PressGameButton;
import com.netease.pangu.werewolf.widget.frametext.MarqueeTextView;
import com.netease.pangu.ww.debug.Environment2;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.FriendAction;
import com.netease.pangu.ww.chat.kit.contact.ContactManager;

import im.yixin.util.ToastUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RoomDialog2 extends RoomDialog {
    /**
     * Source of all team state, taken once from gameService in the constructor. Every refresh
     * reads owner, full and ready state from it.
     */
    private final TeamManager teamManager;
    /**
     * Push-to-talk button; its press state drives the mute flag of callSession.
     */
    private PressGameButton speakButton;
    private GameButton inviteButton;

    /**
     * Created, started and joined in initRoomController, and destroyed on dismiss. It is null
     * before that, which is why the show and dismiss hooks check it.
     */
    private AudioCallSession callSession;
    private View speakView;
    private ChannelInfo roomInfo;
    /**
     * Latest volume map from the audio session, passed unchanged to RosterBuilder; it stays null
     * until the first volume callback arrives.
     */
    private Map<Long, Participant> players;
    /**
     * Replaces the whole map on each callback rather than merging, then rebuilds the roster so it
     * reflects the new volumes.
     */
    private AVService.VolumeListener volumeListener = new AVService.VolumeListener() {
        @Override
        public void onVolumesChanged(Map<Long, Participant> map) {
            players = map;
            refreshPlayers();
        }
    };

    /**
     * Only friend additions and deletions trigger a roster rebuild; blacklist changes are received
     * but ignored.
     */
    ContactManager.EventListener contactListener = new ContactManager.EventListener() {
        @Override
        public void onFriendAdded(List<String> accountList) {
            refreshPlayers();
        }

        @Override
        public void onBlackListAdded(List<String> accountList) {

        }

        @Override
        public void onFriendDeleted(List<String> accountList) {
            refreshPlayers();
        }

        @Override
        public void onBlackListRemoved(List<String> accountList) {

        }
    };
    /**
     * Tapping a member asks the IM client to add that account as a friend or accept its request,
     * attaching the card payload from getUserKey. Only the ADD and ACCEPT outcomes are tracked,
     * both with the same Refer attribute; with no IM client the tap does nothing.
     */
    private RoomPlayerItemView.PlayerClickListener playerClickListener = new RoomPlayerItemView.PlayerClickListener() {
        @Override
        public void onPlayerClick(PlayerInfo stage) {
            ChatKit chatKit = Session.currentImClient();
            if (chatKit != null) {
                FriendAction action = chatKit.addFriendOrRequest(getContext2(), String.valueOf(stage.getAccId()), getUserKey());
                switch (action) {
                    case ADD:
                        Analytics.getInstance().trackEvent("Friend", "FriendRequest", Pair.create("Refer", "组队中"));
                        break;
                    case ACCEPT:
                        Analytics.getInstance().trackEvent("Friend", "AcceptFriend", Pair.create("Refer", "组队中"));
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Each TeamRefreshEvent refreshes the member list.
     */
    private Listener eventListener = new Listener() {
        @Override
        public void onEvent(Event2 event) {
            if (event instanceof TeamRefreshEvent) {
                refreshPlayers();
            }
        }
    };

    /**
     * Reads the host flag, game mode and channel info from the team manager at construction.
     * isHost is read again on each refreshButtons call, but the mode and channel keep their
     * construction-time values.
     */
    public RoomDialog2(WWDialog.BackInterceptor interceptor) {
        super("RoomDialog");
        teamManager = gameService.getSettings();
        isHost = teamManager.isOwner();
        setMode(teamManager.getRoomInfo().getStrategy());
        setRoomInfo(teamManager.buildInfo());
        setBackInterceptor(interceptor);
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // Installs a RoomPlayerItemView as the adapter so the cast used to attach the click
        // listener holds. players is normally still null here, because the volume listener can
        // only attach once callSession exists.
        this.adapter = new RoomPlayerItemView();
        memberLayout.setAdapter(adapter);
        adapter.setItems(RosterBuilder.buildRoster(teamManager, players));
        ((RoomPlayerItemView) adapter).setListener(playerClickListener);
        // Shows the room number, which is the team id.
        memberCount.setText("房间号:" + teamManager.getRoomInfo().getTeamId());

        titleView = (TextView) dialog.findViewById(R.id.dialog_room_game_start);
        marqueeText = (MarqueeTextView) dialog.findViewById(R.id.dialog_room_unready_tip);
        inviteButton = (GameButton) dialog.findViewById(R.id.dialog_room_invite);
        speakView = dialog.findViewById(R.id.dialog_room_speak);
        // refreshButtons uses titleView, marqueeText and inviteButton, so it must run after these
        // lookups.
        refreshButtons();

        // Looks up the same view id as speakView, cast to the press-aware button type.
        speakButton = (PressGameButton) dialog.findViewById(R.id.dialog_room_speak);
        speakButton.setCallback(new PressGameButton.PressListener() {
            @Override
            public void onPressChanged(boolean down) {
                if (callSession != null) {
                    // Unmuted only while the button is held down and muted on release; presses
                    // before the session exists are ignored.
                    callSession.setMuted(!down);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryExit();
            }
        });
        // Starts the audio session and joins the roomInfo channel. The volume listener in
        // onDialogShown is attached only if this has already run.
        initRoomController();
        initAiControls(dialog);
    }

    @Override
    protected void onDialogShown(WWDialog dialog) {
        // Each registration here is paired with a removal in onDialogDismissed; all three are
        // null-guarded.
        super.onDialogShown(dialog);
        ChatKit chatKit = Session.currentImClient();
        if(chatKit != null) {
            chatKit.addEventListener(contactListener);
        }
        if(callSession != null) {
            callSession.addVolumeListener(volumeListener);
        }
        if(teamManager != null) {
            teamManager.getStats().addListener(eventListener);
        }
    }



    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        // Besides removing the listeners, this destroys the call session, so the audio channel
        // lasts only as long as the dialog.
        super.onDialogDismissed(dialog);
        ChatKit chatKit = Session.currentImClient();
        if(chatKit != null) {
            chatKit.removeEventListener(contactListener);
        }
        if(callSession != null) {
            callSession.removeVolumeListener(volumeListener);
            callSession.destroy();
        }
        if(teamManager != null) {
            teamManager.getStats().removeListener(eventListener);
        }
    }

    /**
     * Builds the card JSON for friend requests from the team duration and start time, the current
     * user and their grade. It requires a current session, since there are no null checks on the
     * chain.
     */
    private String getUserKey() {
        SessionManager handler = SessionManager.getInstance();
        Session sessionManager = handler.getSession();
        UserInfo userInfo = sessionManager.getUser();
        return UserDataUtil.formatCardJson(teamManager.getDuration(),
                teamManager.getStartTime(), userInfo, sessionManager.getExploit().getGrade());
    }

    /**
     * Session codes are ignored by this dialog.
     */
    @Override
    public void onSessionCode(int code) {

    }

    public void setRoomInfo(ChannelInfo s) {
        roomInfo = s;
    }



    /**
     * Uses the game service's account id as the local participant of the audio session.
     */
    private void initRoomController() {
        callSession = new AudioCallSession(getContext2(), gameService.getAccId());
        callSession.start();
        callSession.joinChannel(roomInfo);
    }

    /**
     * Always consumes the back press; whether the dialog actually closes is decided in tryExit.
     */
    @Override
    protected boolean interceptBack() {
        tryExit();
        return true;
    }

    /**
     * While matching, leaving is blocked with a toast. Otherwise it falls back to the base class
     * back handling. The close button uses the same path.
     */
    private void tryExit() {
        if (gameService.getSessionInfo().isMatching()) {
            ToastUtils.showText("匹配中无法离开");
        } else {
            super.interceptBack();
        }
    }

    /**
     * 测试代码
     */
    private void initAiControls(final Dialog dialog) {
        // Initialised before the online check, so the AI manager is set up even when the controls
        // are hidden.
        AiMatchManager.getInstance().init(dialog.getContext());
        // In the online environment the whole AI panel is hidden and none of its buttons are
        // wired.
        if (Environment2.isOnline()) {
            dialog.findViewById(R.id.dialog_room_ai).setVisibility(View.GONE);
            return;
        }

        dialog.findViewById(R.id.ai_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //玩家加入
                AiMatchManager.getInstance().startAiPlayer(dialog.getContext(),
                        teamManager.getRoomInfo().getTeamId(), true);
            }
        });

        // Same as the player join above, except the last argument is false.
        dialog.findViewById(R.id.ai_join_audience).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //观众加入
                AiMatchManager.getInstance().startAiPlayer(dialog.getContext(),
                        teamManager.getRoomInfo().getTeamId(), false);
            }
        });

        dialog.findViewById(R.id.ai_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AiMatchManager.getInstance().removeLastAiPlayer();
            }
        });

        dialog.findViewById(R.id.ai_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AiMatchManager.getInstance().stopAllAiPlayers();
            }
        });
    }

    @Override
    public void onEvent(Event2 event) {
        // Base handling runs first. A ready ReadyRequest refreshes both the roster and the
        // buttons; a not-ready one refreshes only the buttons.
        super.onEvent(event);
        if (event instanceof ReadyRequest) {
            if (((ReadyRequest) event).isReady()) {
                refreshPlayers();
                refreshButtons();
            } else {
                refreshButtons();
            }
        }
    }

    /**
     * While this is true, refreshPlayers leaves the roster untouched.
     */
    private boolean joinedTeam;
    private void refreshPlayers() {
        if (!joinedTeam) {
            // Rebuilds the full roster from the team manager and the current volume map each time.
            adapter.setItemsSilently(RosterBuilder.buildRoster(teamManager, players));
        }
    }

    /**
     * 主页面Button刷新逻辑
     */
    private void refreshButtons() {
        // Reads ownership again on every refresh instead of trusting the value from the
        // constructor.
        isHost = teamManager.isOwner();
        // The tip is hidden by default. Only the matching-host branch and the member branch make
        // it visible again.
        marqueeText.setVisibility(View.INVISIBLE);
        // Invite button priority: matching comes before a full team, which comes before
        // normal invite. Only the last case keeps the normal style.
        if(gameService.getSessionInfo().isMatching()) {
            inviteButton.setOnClickListener(matchingInviteListener);
            inviteButton.setDisabledStyle();
        } else if(teamManager.isFull()) {
            inviteButton.setOnClickListener(fullRoomListener);
            inviteButton.setDisabledStyle();
        } else {
            inviteButton.setOnClickListener(inviteListener);
            inviteButton.applyFontFamilyAttr();
        }
        // The action button depends on isTeamMatching, while the invite button above depends on
        // isMatching.
        if(gameService.getSessionInfo().isTeamMatching()) {
            //正在匹配队列
            if(isHost) {
                setActionButton("取消匹配", cancelMatchListener);
                marqueeText.setVisibility(View.VISIBLE);
                marqueeText.setMarqueeText("正在匹配中");
            }else {
                setActionButton("正在匹配中", null);
            }
        } else {
            //不在匹配队列中
            if(isHost) {
                // For example, a host in a full, all-ready team gets start-game with
                // startGameListener, and the same host in a non-full, all-ready team gets
                // start-match with startMatchListener. If anyone is not ready, the button is bound
                // to noPlayerListener.
                if(!teamManager.isAllReady()) {
                    // For a team that is not all ready, the label still follows the ready state, but
                    // the click only shows the not-ready toast.
                    setActionButton(teamManager.isAllReady() ? "开始游戏" : "开始匹配", noPlayerListener);
                }else {
                    if (teamManager.isFull()) {
                        setActionButton("开始游戏", startGameListener);
                    } else {
                        setActionButton("开始匹配", startMatchListener);
                    }
                }
            }else {
                // A non-host for whom isSelfMember is true gets the cancel-ready button and the
                // waiting tip. Anyone else gets the ready button.
                if(teamManager.isSelfMember()) {
                    marqueeText.setVisibility(View.VISIBLE);
                    marqueeText.setPlainText("已准备，等待房主开始");
                    setActionButton("取消准备", cancelReadyListener);
                } else {
                    setActionButton("准备", readyListener);
                }
            }
        }
    }

    /**
     * Sets both the label and the handler of the title view; passing null, as in the non-host
     * matching case, leaves the label with no click handling.
     */
    private void setActionButton(String text, View.OnClickListener listener) {
        titleView.setText(text);
        titleView.setOnClickListener(listener);
    }

    private View.OnClickListener startGameListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tracked as game mode (true), in contrast to the start-match path.
            trackStartGame(true);
            gameService.send(new MatchStartGame(new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse response) {
                    if(!response.isSuccess()) {
                        setStartEnabled(true);
                    }
                }

                @Override
                public void onError(CallError error) {
                    setStartEnabled(true);
                }
            }));
            // Disables the action button after sending so repeated taps are ignored. Only a failed
            // response or a call error re-enables it.
            setStartEnabled(false);
        }
    };


    private View.OnClickListener noPlayerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bound while not everyone is ready, so the host gets this toast instead of a start
            // request.
            ToastUtils.showText("有人还没准备哦！");
        }
    };

    private View.OnClickListener startMatchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tracked as match mode (false).
            trackStartGame(false);
            //开始匹配
            if (teamManager.getRoomInfo().getSId() == 1) {
                // When the room's SId equals 1, this posts a StageSnapshot with the current mode
                // on the event bus instead of requesting a team match.
                EventBus.getDefault().post(new StageSnapshot(getMode()));
            } else {
                gameService.createTask().teamMatch();
            }
        }
    };

    private View.OnClickListener cancelMatchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //取消匹配
            gameService.createTask().cancelTeamMatch();
        }
    };

    private View.OnClickListener readyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The ready request is sent as a task; the visible state changes later through
            // ReadyRequest or team refresh events.
            gameService.createTask().readyTeam();
        }
    };

    private View.OnClickListener cancelReadyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gameService.createTask().cancelTeamReady();
        }
    };

    /**
     * Sends the team id and strategy as a ContactEvent, registered with WWServiceManager under the
     * current account id.
     */
    private View.OnClickListener inviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //邀请好友
            if (teamManager != null) {
                ContactEvent contactEvent = new ContactEvent(new ContactItem(teamManager.getRoomInfo().getTeamId(),
                        teamManager.getRoomInfo().getStrategy()));
                WWServiceManager.addCallback(Session.currentAccountId(), contactEvent);
            }
        }
    };


    /**
     * Bound while matching, together with the disabled style.
     */
    private View.OnClickListener matchingInviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToastUtils.showText("正在匹配队列中，无法邀请好友");
        }
    };

    /**
     * Bound while the team is full and not matching.
     */
    private View.OnClickListener fullRoomListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToastUtils.showText("房间玩家已满，无法邀请");
        }
    };

    /**
     * Whether the local user owns the team; used to choose the action-button branch.
     */
    private boolean isHost;
    /**
     * 设置开始按钮可用性
     */
    private void setStartEnabled(boolean b) {
        // Only the title view's enabled flag changes; its label and listener stay as they are.
        titleView.setEnabled(b);
    }

    /**
     * The status attribute records whether the start came from start-game (true) or start-match
     * (false). Nothing is tracked when the team has no room info.
     */
    private void trackStartGame(boolean isGameMode) {
        TeamInfo teamInfo = teamManager.getRoomInfo();
        if(teamInfo != null) {
            Analytics.getInstance().trackEvent(
                "Room",
                "StartGame",
                AttrFactory.typeAttr(teamInfo.getStrategy()),
                AttrFactory.statusAttr(isGameMode));
        }
    }
}
