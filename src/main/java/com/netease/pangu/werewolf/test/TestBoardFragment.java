/*
 * Drives one test account end to end from a single screen: register or log in, open a
 * WerewolfService session, create or join a team, and view the game on a GamePanels board. Several
 * of these fragments live in one FragmentManager and are told apart by the "index" argument. The
 * fragment with index 0 copies a created team id into the others, and registerAll registers every
 * one of them. Once a session exists, server events reach its onEvent override, which updates the
 * team list, attaches game listeners and, when it was ticked, starts a video call. Most buttons do
 * nothing until a login or registration has produced a session.
 */
package com.netease.pangu.werewolf.test;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.av.VideoCallSession;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.activity.TeamActivity;
import com.netease.pangu.werewolf.activity.TestActivity;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.service.TeamState;
import com.netease.pangu.werewolf.service.VoteTargetResolver;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.WerewolfService;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.event3.Duration;
import com.netease.pangu.werewolf.service.event3.GameStage;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game2.RoleChangeListener;

import im.yixin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TestBoardFragment extends Fragment {
    private UserPanels userPanels;
    private GamePanels boardPanel;

    private EditText phoneInput;
    private CheckedTextView registerButton;
    private CheckedTextView loginButton;

    private boolean gameAvEnabled;  //打开关闭开关不会改变这个字段的值
    private boolean roomCreated;    //是否是作为房主创建房间的
    private String phone;
    /**
     * Position of this fragment among its siblings, read from the arguments; 0 is the only one
     * that broadcasts team ids, and 5 never joins by id.
     */
    private int index;
    private ToggleController aiController;

    /**
     * Snapshot of the option checkboxes taken at create or join time; the event handlers read it
     * later, so ticking a box afterwards does not change a running game.
     */
    private StartOptions startOptions;

    /**
     * Null until register or login succeeds; each success replaces it with a new service.
     */
    private WerewolfService session;
    private AccountService accountService;

    private VideoCallSession voiceChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because it is needed before any view exists, and register and login go
        // through it.
        accountService = new AccountService(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_board2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        registerButton = (CheckedTextView) findView(R.id.register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerFromInputs();
            }
        });
        loginButton = (CheckedTextView) findView(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFromInputs();
            }
        });
        phoneInput = (EditText) findView(R.id.phone);
        ((CheckBox) findView(R.id.game_av)).setChecked(gameAvEnabled);
        findView(R.id.create_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTeam();
            }
        });
        findView(R.id.join_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinTeam();
            }
        });
        findView(R.id.leave_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session != null) {
                    session.createTask().leaveTeam();
                }
            }
        });
        findView(R.id.ready_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session != null) {
                    session.createTask().readyTeam();
                }
            }
        });
        findView(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session != null) {
                    session.createTask().startGame();
                }
            }
        });
        findView(R.id.to_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session the game screen is started with account id 0.
                GameActivity.startPrivate(v.getContext(), session != null ? session.getAccId() : 0);
            }
        });
        findView(R.id.to_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session != null) {
                    // currentRoomId returns the session's account id, so the team screen is keyed
                    // by account id.
                    TeamActivity.start(getActivity(), currentRoomId());
                }
            }
        });
        findView(R.id.register_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAll();
            }
        });
        findView(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static flag before starting the test activity.
                TestFlags.enabled = true;
                TestActivity.start2(getActivity());
            }
        });
        findView(R.id.notify_team_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long teamId = readTeamId();
                // Only the -1 produced by an empty or non-numeric field is filtered out, so an id
                // of 0 is still broadcast.
                if (teamId != -1) {
                    broadcastTeamId(teamId);
                }
            }
        });
        findView(R.id.ai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aiController != null) {
                    aiController.reset();
                }
            }
        });
        // The arguments must be present and carry "phone" and "index", because getArguments is
        // dereferenced directly.
        Bundle savedPhone = getArguments();
        phone = savedPhone.getString("phone");
        phoneInput.setText(phone);
        index = savedPhone.getInt("index");
        userPanels = new UserPanels(findView(R.id.users));
        boardPanel = new GamePanels(findView(R.id.ww)) {
            @Override
            protected void fillActions(int index, List<String> actions) {
                if (session != null) {
                    WerewolfGame room = session.getRoom();
                    if (room != null) {
                        if (voiceChannel != null) {
                            actions.add("AV_REQUIRE");
                            actions.add("AV_RELEASE");
                        }
                        List<ActionType> requiredActions = new ArrayList<>();
                        room.addRequiredActions(requiredActions);
                        for (ActionType type : requiredActions) {
                            actions.add(type.name());
                        }
                    }
                }
            }

            @Override
            protected void onActionSelected(int index, String action) {
                if (session != null) {
                    WerewolfGame room = session.getRoom();
                    if (room != null) {
                        // A slot with no account behind it produces no action at all.
                        Long accId = room.getAccIdAt(index);
                        if (accId != null) {
                            if ("AV_REQUIRE".equals(action)) {
                                if (voiceChannel != null) {
                                    voiceChannel.acquireFullscreen(accId);
                                }
                            } else if ("AV_RELEASE".equals(action)) {
                                if (voiceChannel != null) {
                                    voiceChannel.releaseFullscreen(accId);
                                }
                            }
                            // Every title, the AV ones included, goes through ActionType.valueOf;
                            // a name that matches no constant throws IllegalArgumentException,
                            // which this catch prints and drops.
                            try {
                                session.createTask().sendAction(session.getRoom(), ActionType.valueOf(action), accId);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
    }

    public void loginFromInputs() {
        String phone = ((EditText) findView(R.id.phone)).getText().toString();
        String password = ((EditText) findView(R.id.password)).getText().toString();
        login(phone, password);
    }

    public void createTeam() {
        // Team id 0 sends the request down the match path in joinOrCreateRoom instead of the join
        // path.
        joinOrCreateRoom(0, buildStartOptions());
    }

    private void registerAll() {
        // Reaches every TestBoardFragment in the same manager, this one included, so each
        // registers with its own phone and password fields.
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment child : fragments) {
                if (child instanceof TestBoardFragment) {
                    ((TestBoardFragment) child).registerFromInputs();
                }
            }
        }
    }

    public void registerFromInputs() {
        String phone = ((EditText) findView(R.id.phone)).getText().toString();
        String password = ((EditText) findView(R.id.password)).getText().toString();
        register(phone, password);
    }

    public void joinTeam() {
        long teamId = readTeamId();
        // Rejects ids of 0 or below, which includes the -1 from readTeamId, and the fragment with
        // index 5 never joins by id.
        if (teamId > 0 && index != 5) {
            joinOrCreateRoom(teamId, buildStartOptions());
        }
    }

    private StartOptions buildStartOptions() {
        StartOptions options = new StartOptions();
        options.autoReady = ((CheckBox) findView(R.id.auto_ready)).isChecked();
        options.autoPlay = ((CheckBox) findView(R.id.auto_play)).isChecked();
        options.gameAv = ((CheckBox) findView(R.id.game_av)).isChecked();
        options.teamAv = ((CheckBox) findView(R.id.team_av)).isChecked();
        return options;
    }


    /**
     * Returns -1 when the field is empty or not a number, for example "abc"; the callers check for
     * -1 or require a value above 0.
     */
    private long readTeamId() {
        long roomId = -1;
        try {
            String teamId = ((EditText) findView(R.id.teamId)).getText().toString();
            roomId = Long.parseLong(teamId);
        } catch (NumberFormatException ignored) {
        }
        return roomId;
    }

    private void setTeamId(long teamId) {
        ((EditText) findView(R.id.teamId)).setText(teamId + "");
        if (hasTeamId()) {
            if (aiController != null) {
                aiController.reset();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every context item goes to the board first; handleMenuItem ignores it when no seat menu
        // is pending.
        boardPanel.handleMenuItem(item);
        return super.onContextItemSelected(item);
    }

    private View findView(int id) {
        // Usable only after the view is created, because getView is null before then.
        return getView().findViewById(id);
    }

    private void register(final String phone, String password) {
        accountService.register(phone, password, "123456", phone, new AccountService.LoginCallback() {
            @Override
            public void onLoggedIn(UserInfo userInfo, LinkInfo linkInfo) {
                registerButton.setChecked(true);
                // A successful registration logs straight in and opens a session, just as login
                // does.
                startSession(userInfo, linkInfo);
            }

            @Override
            public void onError(int code, int errorCode, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showText(msg);
                }
            }
        });
    }

    private void login(String phone, String password) {
        accountService.loginByPhone(phone, password, new AccountService.LoginCallback() {

            @Override
            public void onLoggedIn(UserInfo userInfo, LinkInfo linkInfo) {
                ToastUtils.showText("登陆成功");
                loginButton.setChecked(true);
                // Sets the AI controller's focused state from the outcome, true on success and
                // false on error.
                startSession(userInfo, linkInfo);
                if (aiController != null) {
                    aiController.setFocused(true);
                }
            }

            @Override
            public void onError(int code, int errorCode, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showText(msg);
                }
                if (aiController != null) {
                    aiController.setFocused(false);
                }
            }
        });
    }

    private boolean hasTeamId() {
        if (!TextUtils.isEmpty(((EditText)findView(R.id.teamId)).getText().toString())) {
        }
        return false;
    }

    private void startSession(UserInfo userInfo, LinkInfo linkInfo) {
        session = new WerewolfService(getContext(), userInfo, linkInfo, false) {
            @Override
            protected void onEvent(Event2 event) {
                if (event instanceof RoomInfo) {
                    RoomInfo team = (RoomInfo) event;
                    onRoomResult(team.getRoomId(), team.getOwner(), team.getSettings());
                } else if (event instanceof GameStage) {
                    openGameActivity();
                } else if (event instanceof Duration) {
                    onGameReady();
                } else if (event instanceof Ballot) {
                    onBallotReceived();
                }
            }

            // The team state decides the case: waiting means this account created the room, and
            // joined means it entered an existing one. Both cases read startOptions, so
            // joinOrCreateRoom must have run first.
            private void onRoomResult(long roomId, ResultCode resultCode, TeamState state) {
                if (resultCode.isSuccess()) {
                    if (state.isWaiting()) {
                        // 创建的房间
                        broadcastTeamId(roomId);
                        // Marks this fragment as the owner, which openGameActivity later requires
                        // before it opens the game screen.
                        roomCreated = true;
                        ToastUtils.showText("建房成功");
                        openTeamActivity();
                        if (aiController != null) {
                            aiController.setPressed(true);
                        }
                    } else if (state.isJoined()) {
                        // Readies automatically when the auto-ready box was ticked at join time.
                        if (startOptions.autoReady) {
                            session.createTask().readyTeam();
                        }
                        if (aiController != null) {
                            aiController.setChecked(true);
                        }
                    }
                    // The member list is refreshed after any successful result, whatever the
                    // state.
                    refreshUsers();
                } else {
                    if (state.isWaiting()) {
                        ToastUtils.showText("建房失败 " + resultCode);
                        if (aiController != null) {
                            aiController.setPressed(false);
                        }
                    } else if (state.isJoined()) {
                        ToastUtils.showText("加房失败 " + resultCode);
                        if (aiController != null) {
                            aiController.setChecked(false);
                        }
                    }
                }
            }

            private void onGameReady() {
                // Expects the room to exist by the time this event arrives; the listener repaints
                // the board on every change.
                session.getRoom().addListener(new WerewolfGame.GameListener() {
                    @Override
                    public void onChanged() {
                        refreshPlayers();
                    }

                    @Override
                    public void onAvatarStateChanged(final long avatarId, final boolean on) {
                        final Activity activity = TestBoardFragment.this.getActivity();
                        // Avatar state changes switch fullscreen video only when game AV was
                        // chosen and the fragment is still attached; the switch is posted to the
                        // UI thread because the callback may arrive on another thread.
                        if (startOptions.gameAv && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (on) {
                                        voiceChannel.acquireFullscreen(avatarId);
                                    } else {
                                        voiceChannel.releaseFullscreen(avatarId);
                                    }
                                }
                            });
                        }
                    }
                });
                // Paints the board once right away instead of waiting for the first change
                // callback.
                refreshPlayers();
                // The video session is built only when the checkbox was on at create or join time;
                // the fullscreen view is attached before start and joinChannel.
                if (startOptions.gameAv) {
                    voiceChannel = new VideoCallSession(TestBoardFragment.this.getContext(), session.getAccId());
                    refreshPlayersFrom(voiceChannel);
                    voiceChannel.start();
                    voiceChannel.joinChannel(session.getProfile());
                }
            }

            private void openGameActivity() {
                // Only the account that created the room opens the game screen on this event.
                if (roomCreated && TestBoardFragment.this.getActivity() != null) {
                    GameActivity.startPrivate(TestBoardFragment.this.getActivity(), session.getAccId());
                }
            }
            private void onBallotReceived() {
                if (aiController != null) {
                    aiController.setSelected(true);
                }
            }
        };
        session.setGameSettings(new RoleChangeListener() {
            @Override
            public void onRoleChanged(ActionType role) {
                // When the role changes, a target is resolved and the action is sent straight
                // away; a null target sends nothing.
                Long accId = VoteTargetResolver.resolveTarget(role, session.getRoom());
                if (accId != null) {
                    session.createTask().sendAction(session.getRoom(), role, accId);
                }
            }
        });
        // Registered under the account id at the time the session is made, before any create or join.
        WWServiceManager.register(currentRoomId(), session);
        // Connects last, after the event handlers, the role listener and the manager registration
        // are in place.
        session.connectToServer();
    }

    private void openTeamActivity() {
        TeamActivity.start(getActivity(), currentRoomId());
    }

    private long currentRoomId() {
        // Needs a non-null session, so every caller runs only after a session exists.
        return session.getAccId();
    }

    private void joinOrCreateRoom(long teamId, StartOptions startOptions) {
        if (session == null) {
            return;
        }
        // Stores the options before the request goes out, because the responses that follow read
        // them.
        this.startOptions = startOptions;
        // Clears the previous team data so the new request starts from an empty member list.
        session.getSettings().reset();
        if (teamId > 0) {
            session.createTask().joinTeam(teamId);
        } else {
            session.createTask().startMatch(GameMode.SIX);
        }
    }

    /**
     * Repaints the member slots from the session's team manager.
     */
    private void refreshUsers() {
        userPanels.update(session.getSettings());
    }

    private void refreshPlayers() {
        boardPanel.bindState(session.getRoom());
    }

    private void refreshPlayersFrom(VideoCallSession streams) {
        // Adds the call's fullscreen view to the board's video container.
        boardPanel.addVideo(streams.getFullscreenView());
    }

    private void broadcastTeamId(long teamId) {
        // 广播到其他session
        if (index == 0) {
            List<Fragment> fragments = getFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment tempFragment : fragments) {
                    if (tempFragment != this && tempFragment instanceof TestBoardFragment) {
                        ((TestBoardFragment) tempFragment).setTeamId(teamId);
                    }
                }
            }
        }
    }

    /**
     * autoReady and gameAv are read by the event handlers.
     */
    private static final class StartOptions {
        boolean autoReady;
        boolean autoPlay;
        boolean gameAv;
        boolean teamAv;
    }
}
