/*
 * Activity that hosts the game scenes for one account id and swaps scenes as service events
 * arrive. Static start methods put the account id and a scene id, plus optional extras, into the
 * intent, and onCreate builds the scene from them. onResume attaches gameListener and adds the
 * stat tracker and sound effects as session listeners; onPause removes all three. finishListener
 * stays registered from onCreate until onDestroy and closes the screen on Leave or Ack while the
 * app is in the background. Moving into a game or back into one always goes through scene 2.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.home.dialog.DialogPresets;
import com.netease.pangu.werewolf.home.dialog.ManualDialog;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.GameNavigator;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.bean.ChannelInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event3.Ack;
import com.netease.pangu.werewolf.service.event3.Chat;
import com.netease.pangu.werewolf.service.event3.Deadline;
import com.netease.pangu.werewolf.service.event3.GameStage;
import com.netease.pangu.werewolf.service.event3.Leave;
import com.netease.pangu.werewolf.service.event3.Payload;
import com.netease.pangu.werewolf.service.event3.Result;
import com.netease.pangu.werewolf.service.event3.Session;
import com.netease.pangu.werewolf.service.event3.StateNotice;
import com.netease.pangu.werewolf.service.event3.Timestamp;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.ClickablePanel;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.sound.SceneFactory;
import com.netease.pangu.werewolf.sound.SceneHolder;
import com.netease.pangu.werewolf.dialog.AuthKickDialog;
import com.netease.pangu.werewolf.dialog.ComplainDialog;
import com.netease.pangu.werewolf.dialog.DisconnectDialog;
import com.netease.pangu.werewolf.page.AbstractGamePage;
import com.netease.pangu.werewolf.page.RestoreGamePage;
import com.netease.pangu.werewolf.util.ActivityEventDispatcher;
import com.netease.pangu.ww.ui.base.ActivityTracker;
import im.yixin.log.LogUtils;
import im.yixin.util.ToastUtils;

/**
 * 游戏容器，具体的游戏流程交给当前场景来完成
 */
public class GameActivity extends BaseDialogActivity {

	private String logTag = GameActivity.class.getSimpleName();

	private SceneHolder gameController;

	private ClickablePanel statTracker;

	private GameSoundEffects gameView;

	private long accountId;

	public static void start(Context context, long accountId) {
		// start passes scene id 0, startReplay 4, startPrivate 1 and startWithWolfAndAv 3.
		startWithScene(context, accountId, 0);
	}

	public static void startReplay(Context context, long accountId) {
		startWithScene(context, accountId, 4);
	}

	public static void startPrivate(Context context, long accountId) {
		startWithScene(context, accountId, 1);
	}

	private static void startWithScene(Context context, long accountId, int sceneId) {
		Intent i = new Intent(context, GameActivity.class);
		i.putExtra("accid", accountId);
		i.putExtra("scene_id", sceneId);
		context.startActivity(i);
	}

	public static void startWithWolfAndAv(Context context, long accountId, long lastWolfId, ChannelInfo channelInfo) {
		Intent i = new Intent(context, GameActivity.class);
		i.putExtra("accid", accountId);
		i.putExtra("scene_id", 3);
		i.putExtra("wolf_id", lastWolfId);
		// Without channel info, the av_token and av_channel extras are simply left out.
		if (channelInfo != null) {
			i.putExtra("av_token", channelInfo.getToken());
			i.putExtra("av_channel", channelInfo.getChannel());
		}
		context.startActivity(i);
	}

	@Override
	protected DialogManager createDialogManager() {
		return new DialogManager(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game);

		accountId = getIntent().getLongExtra("accid", 0L);
		BaseWerewolfService service = WWServiceManager.getService(accountId);
		// No service is created here; a missing service or an account id of 0 closes the activity
		// before any field is set.
		if (service == null || accountId == 0L) {
			finish();
			return;
		}

		gameView = new GameSoundEffects(this);
		gameView.initialize();
		statTracker = new ClickablePanel();
		gameController = new SceneFactory(this, getOrCreateService(accountId), gameView) {
			@Override
			protected void onSceneChanged(Scene currentScene) {
				// Keeps the stat tracker pointed at whichever scene is current after each switch.
				if (statTracker != null) {
					statTracker.setListener(currentScene);
				}
			}
		};
		// The scene id comes from savedInstanceState or the intent; saveState in
		// onSaveInstanceState writes the matching data.
		gameController.restoreState(getIntent(), savedInstanceState);
		gameController.setScene(gameController.createScene(getGameContainer()));

		// finishListener is added to the room manager; removeSessionListener in onDestroy takes it
		// off the room manager too.
		service.getRoomManager().addListener(finishListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Image cache and pending navigation are cleared together with the scene, sound and
		// finishListener.
		ImageLoader.clearCache();
		GameNavigator.clearPending();
		if (gameView != null) {
			gameView.release();
		}
		if (gameController != null) {
			gameController.destroyScene();
		}
		WWServiceManager.removeSessionListener(accountId, finishListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		gameController.saveState(outState);
	}

	/**
	 * Returns null, after a toast, when no service is registered for the id.
	 */
	private BaseWerewolfService getOrCreateService(long accountId) {
		BaseWerewolfService service = WWServiceManager.getService(accountId);
		if (service == null) {
			ToastUtils.showText(this, "GameActivity failed, use mock6 wwservice!");
		}
		return service;
	}

	private ViewGroup getGameContainer() {
		return (ViewGroup) findViewById(R.id.game_view_content);
	}

	@Override
	public void onBackPressed() {
		// Back is consumed whenever isSceneTransparent returns true.
		boolean consumed = gameController.isSceneTransparent();
		if (!consumed) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug(logTag, "onResume");
		// attachListener reports whether a service still exists for the account. When it does not
		// and the user is still logged in, a disconnect dialog is shown whose button closes the
		// screen.
		boolean isServiceExist = WWServiceManager.attachListener(accountId, gameListener);
		gameView.resume();
		gameController.resumeScene();
		WWServiceManager.addSessionListener(accountId, statTracker);
		WWServiceManager.addSessionListener(accountId, gameView);
		// Starts the stat tracker's reconnect; onPause cancels it before the listeners are
		// removed.
		statTracker.reconnect();
		if (!isServiceExist && SessionManager.getInstance().isLoggedIn()) {
			gameController.getScene().showDialog(new DisconnectDialog(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.debug(logTag, "onPause");
		if (statTracker != null) {
			statTracker.cancelReconnect();
		}
		gameView.pause();
		gameController.pauseScene();
		// Removes the same three listeners onResume added, so no events reach the activity while
		// it is paused.
		WWServiceManager.detachListener(accountId, gameListener);
		WWServiceManager.removeSessionListener(accountId, statTracker);
		WWServiceManager.removeSessionListener(accountId, gameView);
	}

	/**
	 * Events are ignored unless isCurrentActivity reports true and a scene exists. Each event type
	 * maps to one reaction: a dialog, a scene switch, a relaunch or a toast.
	 */
	private Listener gameListener = new Listener() {
		@Override
		public void onEvent(Event2 event) {
			if (!isCurrentActivity()) {
				return;
			}
			Scene currentScene = gameController.getScene();
			if (currentScene == null) {
				return;
			}
			if (event instanceof Chat) {
				currentScene.showDialog(new AuthKickDialog(new View.OnClickListener() {
					@Override
					public void onClick(View v3) {
						SessionManager.getInstance().logoutAndExit(GameActivity.this);
					}
				}));
			} else if (event instanceof GameStage) {
				GameStage gameInfoAction = (GameStage) event;
				BaseWerewolfService service = WWServiceManager.getService(accountId);
				// GameStage cases: game present and active and waiting runs the restore-failure
				// handler. Game present and active but not waiting restores the game, unless
				// recovery was already consumed or the room is null. Game present but inactive, or
				// no game at all, exits the scene only when waiting.
				if (gameInfoAction.hasGame()) {
					LogUtils.debug(logTag, "UiGameInfoAction isRestore");
					if (gameInfoAction.isActive()) {
						LogUtils.debug(logTag, "UiGameInfoAction isInGame");
						if (gameInfoAction.isWaiting()) {
							LogUtils.debug(logTag, "UiGameInfoAction isFromAuth");
							showGameSession(service);
						} else {
							LogUtils.debug(logTag, "UiGameInfoAction notFromAuth");
							// restoreGame consumes the recovery, so a later GameStage does not
							// switch scenes a second time.
							if (service.getRoomManager().isRecoveryConsumed()) {
								LogUtils.debug(logTag, "UiGameInfoAction isRecoveryConsumed true");
							} else {
								WerewolfGame game = service.getRoom();
								if (game != null) {
									LogUtils.debug(logTag, "UiGameInfoAction recoveryToGame");
									restoreGame(currentScene);
								}
							}
						}
					} else {
						LogUtils.debug(logTag, "UiGameInfoAction notInGame");
						if (gameInfoAction.isWaiting()) {
							currentScene.exit();
						}
					}
				} else {
					LogUtils.debug(logTag, "UiGameInfoAction game is loading");
					if (gameInfoAction.isWaiting()) {
						currentScene.exit();
						LogUtils.debug(logTag, "UiGameInfoAction notInGame");
					}
				}
			} else if (event instanceof Deadline) {
				enterWaitingRoom();
			} else if (event instanceof Timestamp) {
				// Timestamp restores without checking whether recovery was already consumed.
				restoreGame(currentScene);
			} else if (event instanceof Result) {
				Result message = (Result) event;
				// A direct Result closes this screen and relaunches it at scene 3. The message's
				// user id becomes the account id, its value becomes wolf_id, and the service
				// profile supplies the AV token and channel.
				if (message.isDirect()) {
					finish();
					BaseWerewolfService service = WWServiceManager.getService(accountId);
					if (service != null) {
						GameActivity.startWithWolfAndAv(GameActivity.this, message.getUserId(), message.getValue(), service.getProfile());
					}
				}
			} else if (event instanceof Session) {
				Session gameSession = (Session) event;
				currentScene.showDialog(ManualDialog.createFromGame(gameSession.getPosition()));
			} else if (event instanceof StateNotice) {
				StateNotice message = (StateNotice) event;
				currentScene.showDialog(new ComplainDialog(getOrCreateService(accountId), message.getState()));
			} else if (event instanceof Payload) {
				Payload message = (Payload) event;
				Context context = GameActivity.this;
				ToastUtils.showText(context, message.getText());
				// Shows the payload text and then passes its count to ActivityEventDispatcher.
				ActivityEventDispatcher.onActivityKey(context, message.getCount());
			}
		}
	};

	/**
	 * Shows the restoring dialog, marks recovery as consumed on the room manager, then switches to
	 * scene 2.
	 */
	private void restoreGame(Scene currentScene) {
		currentScene.showDialog(DialogPresets.restoring());
		getOrCreateService(accountId).getRoomManager().consumeRecovery();
		gameController.setSceneId(2);
		gameController.setScene(gameController.createScene(getGameContainer()));
		LogUtils.debug(logTag, "recoveryToGame!!!!!!");
	}

	private void showGameSession(BaseWerewolfService service) {
		final SceneHolder sh = gameController;
		// The handler is built from the current scene and given the service to act on.
		RestoreGamePage.RestoreFailureHandler action = new RestoreGamePage.RestoreFailureHandler(sh.getScene());
		action.handle(service);
	}

	private void enterWaitingRoom() {
		// Only switches when the current scene is not already a game page. The refresh is applied
		// to the newly created scene, and only if it is an AbstractGamePage.
		if (!(gameController.getScene() instanceof AbstractGamePage)) {
			gameController.setSceneId(2);
			gameController.setScene(gameController.createScene(getGameContainer()));
			Scene scene = gameController.getScene();
			if (scene instanceof AbstractGamePage) {
				((AbstractGamePage) scene).refreshDisplay();
			}
		}
	}

	private Listener finishListener = new Listener() {
		@Override
		public void onEvent(Event2 event) {
			// Acts only while the app is not in the foreground; in the foreground these events are
			// left to the current scene.
			if (!ActivityTracker.getInstance().getForegroundState().isForeground()) {
				if ((event instanceof Leave) || (event instanceof Ack)) {
					finish();
				}
			}
		}
	};
}
