/*
 * Base for the in-game pages. attach supplies the service session and the sound controller.
 * createContent then starts the audio/video helper, reads the room, builds the game-logic handler
 * and room controller, lets the subclass add its layers through setupPhases, and wires listeners
 * for eye-phase changes, game changes and background music. Player actions from the seat layers
 * pass through playerListener to the local game logic and then to the server. The lifecycle hooks
 * pause, resume and tear down the helper and room controller, and they register this page for
 * room-manager events only between resume and pause.
 */
package com.netease.pangu.werewolf.page;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event3.StateMessage;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.sound.GameEventHandler;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.sound.MusicSwitch;
import com.netease.pangu.werewolf.sound.NightMuteController;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.ui.dialog.RoomController;
import com.netease.pangu.werewolf.dialog.UserBriefDialog;
import com.netease.pangu.werewolf.layer.ShowCondition;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer.AvatarClickListener;
import com.netease.pangu.werewolf.av.VideoCallSession;

public abstract class AbstractGamePage extends Scene implements Listener {
    /**
     * Callback handed to the room controller and seat layers when a player picks an action type
     * and a target id.
     */
    public interface PlayerActionListener {
        void onAction(ActionType type, long actionTarget);
    }

    /**
     * Called once from createContent, before setupPhases, so subclasses can read the result
     * through getHelper while adding layers.
     */
    protected abstract VideoCallSession createHelper(
            BaseWerewolfService session);

    /**
     * Runs inside createContent after game, gameLogic, roomController and helper are set, so
     * getGame, getHelper, getPlayerListener and getExitGuard are usable here.
     */
    protected abstract void setupPhases();

    private BaseWerewolfService session;
    private WerewolfGame game;
    private RoomController roomController;
    private GameEventHandler gameLogic;
    private GameSoundEffects controller;
    private VideoCallSession helper;
    /**
     * Applies the action to the local game logic first, then sends the same type and target to the
     * server through a new task. It relies on createContent having set gameLogic and game before
     * any action fires.
     */
    private PlayerActionListener playerListener = new PlayerActionListener() {
        @Override
        public void onAction(ActionType type, long actionTarget) {
            gameLogic.onAction(type, actionTarget);
            session.createTask().sendAction(game, type, actionTarget);
        }
    };
    /**
     * Shared visibility rule passed to layers: true while no game is loaded yet, or while the game
     * reports eyes closed.
     */
    private ShowCondition exitGuard = new ShowCondition() {
        @Override
        public boolean isEnabled() {
            return getGame() == null || getGame().isEyesClosed();
        }
    };
    private NightMuteController eventBridge;
    private MusicSwitch gameHelper;

    /**
     * Turns a tapped avatar into a user-card message. A lookup result of -1 means the id is not in
     * the game, and the tap is ignored. Otherwise the avatar, turn id and seat index are wrapped
     * and posted under the teacher account id, or zero.
     */
    private AvatarClickListener timerListener = new AvatarClickListener() {
        @Override
        public void onAvatarClick(long avatarId) {
            WerewolfGame game = getGame();
            int index = game.indexOfAvatar(avatarId);
            if (index != -1) {
                UserBriefDialog.UserCardSource source = UserBriefDialog.UserCardSource
                        .fromBean(game.getAvatar(index), game
                                .getTurnId(), index);
                WWServiceManager.addCallback(game.getTeacherAccIdOrZero(),
                        new StateMessage(source));
            }
        }
    };

    public AbstractGamePage(Activity activity, ViewGroup container) {
        super(activity, container);
    }

    /**
     * Order matters here. attach must already have run, because session and controller are used at
     * once. The helper starts before setupPhases reads it. The game is set on the controller
     * before game logic and the room controller are built from it.
     */
    @Override
    protected void createContent(Context context, ViewGroup container) {
        initHelper(session);

        game = session.getRoom();
        controller.setGame(game);

        gameLogic = createGameLogic(game, controller);

        roomController = RoomController.create(game,
                this, controller);
        roomController.setListener(playerListener);

        setupPhases();

        // The night mute controller listens both to eye-phase changes and to general game changes,
        // and it also receives room events through onEvent.
        eventBridge = new NightMuteController(game, helper);
        game.getEyePhase().addListener(eventBridge);
        game.addListener(eventBridge);
        game.addListener(new WerewolfGame.GameListener() {
            @Override
            public void onChanged() {
                postRefreshChildren();
            }

            @Override
            public void onAvatarStateChanged(long speakerId,
                                             boolean speakerChanged) {
                updateVolumeStream(speakerId, speakerChanged);
                postRefreshChildren();
            }
        });

        // Joins the audio/video channel with the session profile only when a helper exists.
        if (helper != null) {
            helper.joinChannel(session.getProfile());
        }

        // Music is enabled at once, and the switch is then registered on the eye phase so that
        // later phase changes reach it.
        gameHelper = new MusicSwitch(this);
        gameHelper.enableMusic();
        game.getEyePhase().addListener(gameHelper);
    }

    /**
     * Hook for subclasses to supply another handler; the default pairs the game with the plain
     * sound controller.
     */
    protected GameEventHandler createGameLogic(WerewolfGame game,
                                               GameSoundEffects controller) {
        return new GameEventHandler(game, controller);
    }


    /**
     * Must be called before the page content is created, since createContent dereferences both
     * values.
     */
    public void attach(BaseWerewolfService session, GameSoundEffects controller) {
        this.session = session;
        this.controller = controller;
    }

    private void initHelper(BaseWerewolfService session) {
        helper = createHelper(session);
        helper.start();
    }

    /**
     * Events that arrive before createContent has built the night mute controller are dropped.
     */
    @Override
    public void onEvent(Event2 event) {
        if (eventBridge != null) {
            eventBridge.onEvent(event);
        }
    }

    /**
     * Chooses which stream the hardware volume keys control. For example, speakerChanged true with
     * speakerId equal to the teacher account id gives STREAM_VOICE_CALL. Every other case,
     * including speakerChanged false, falls back to STREAM_MUSIC.
     */
    private void updateVolumeStream(long speakerId, boolean speakerChanged) {
        int stream = AudioManager.STREAM_MUSIC;
        if (speakerChanged && speakerId == game.getTeacherAccIdOrZero()) {
            stream = AudioManager.STREAM_VOICE_CALL;
        }
        getActivity().setVolumeControlStream(stream);
    }

    /**
     * Releases what createContent built: the room controller and the game-logic listeners, then
     * the helper (hidden before it is destroyed), and finally the music.
     */
    @Override
    protected void onHide() {
        super.onHide();

        roomController.release();
        gameLogic.unregisterListeners();
        if (helper != null) {
            helper.onHide();
            helper.destroy();
        }

        if (gameHelper != null) {
            gameHelper.disableMusic();
        }
    }

    /**
     * Pairs with onPause, so this page receives room-manager events through onEvent only while
     * resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        roomController.resume();
        if (helper != null) {
            helper.resume();
        }

        if (session != null) {
            session.getRoomManager().addListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        roomController.pause();
        if (helper != null) {
            helper.pause();
        }

        if (session != null) {
            session.getRoomManager().removeListener(this);
        }
    }

    /**
     * Exit sequence shared with the loading pages: reset the session, release it, then start its
     * task again.
     */
    @Override
    public void exitWithCode(int code) {
        super.exitWithCode(code);

        session.reset();
        session.release();
        session.startTask();
    }

    /**
     * Posts to the container's queue so that requestStart runs later on the UI thread, not inside
     * the caller.
     */
    public void refreshDisplay() {
    	getContainer().post(new Runnable() {
			@Override
			public void run() {
		    	roomController.requestStart();
			}
		});
    }

    protected BaseWerewolfService getSession() {
        return session;
    }

    public VideoCallSession getHelper() {
        return helper;
    }

    protected PlayerActionListener getPlayerListener() {
        return playerListener;
    }

    protected ShowCondition getExitGuard() {
        return exitGuard;
    }

    protected AvatarClickListener getTimerListener() {
        return timerListener;
    }

    protected GameSoundEffects getController() {
        return controller;
    }

    protected WerewolfGame getGame() {
        return game;
    }
}
