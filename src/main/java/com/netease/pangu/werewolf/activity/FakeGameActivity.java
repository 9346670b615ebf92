/*
 * Test game screen that runs the game scene under a made-up negative account id and reuses the
 * logged-in user's nickname and avatar. If no service exists for that id, one is created and
 * connected. The activity then registers a listener on the session, builds sound and scene
 * objects, and restores the scene from the intent. A Deadline event moves to scene 5 unless a
 * PlayGamePage is already shown. CommandMessage actions are forwarded to that page. onDestroy
 * removes the listener and releases the service for the id.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event3.CommandMessage;
import com.netease.pangu.werewolf.service.event3.Deadline;
import com.netease.pangu.werewolf.service.method.fake.privatecmd.PrivateFakeCmdMessage;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.sound.ResourceSoundPlayer;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.sound.SceneFactory;
import com.netease.pangu.werewolf.sound.SceneHolder;
import com.netease.pangu.werewolf.page.PlayGamePage;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.ww.ui.base.BaseActivity;

public class FakeGameActivity extends BaseActivity {

	private GameSoundEffects gameView;

	private SceneHolder gameController;

	private long accountId;

	public static void start(Context context) {
		// Picks an id from -19999 to -10000. Math.random()*-10000 lies in (-10000, 0], the int
		// cast truncates toward zero and 10000 is subtracted; for example 0.5 gives -5000 - 10000
		// = -15000. The id is never 0, so it passes the check in onCreate.
		startWithAccount(context, (int) (Math.random() * -10000) - 10000);
	}

	private static void startWithAccount(Context context, long accId) {
		startWithScene(context, accId, 0);
	}

	private static void startWithScene(Context context, long accId, int sceneId) {
		Intent i = new Intent(context, FakeGameActivity.class);
		i.putExtra("accid", accId);
		// scene_id 0 is what gameController.restoreState reads from the intent.
		i.putExtra("scene_id", sceneId);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game);

		accountId = getIntent().getLongExtra("accid", 0L);
		// Unlike GameActivity, a missing service is created here rather than causing the activity
		// to close.
		BaseWerewolfService service = getOrCreateService(accountId);
		if (service == null || accountId == 0L) {
			finish();
			return;
		}

		// Despite its name, this registers gameListener for the account; onDestroy removes it
		// again.
		onFailure();
		gameView = new ResourceSoundPlayer(this);
		gameView.initialize();
		// onSceneChanged is empty, so scene switches trigger no extra work here.
		gameController = new SceneFactory(this, getOrCreateService(accountId), gameView) {
			@Override
			protected void onSceneChanged(Scene currentScene) {
			}
		};
		gameController.restoreState(getIntent(), savedInstanceState);
		gameController.setScene(gameController.createScene(getGameContainer()));
		// Sets the one-time flag only if Session.currentGameService returns a manager.
		onSuccess();
	}

	/**
	 * 设置一次性标志位.
	 */
	private void onSuccess() {
		WerewolfPrefsManager werewolfPrefsManager = Session.currentGameService();
		if (werewolfPrefsManager != null) {
			werewolfPrefsManager.getOneTimePrefs().boolToString(true);
		}
	}

	/**
	 * 注册游戏事件监听.
	 */
	private void onFailure() {
		WWServiceManager.addSessionListener(accountId,gameListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterGameListener();
		if (gameView != null) {
			gameView.release();
		}
		if (gameController != null) {
			gameController.destroyScene();
		}
		// Releases the per-account service once the screen is gone.
		WWServiceManager.release(accountId);
	}

	private void unregisterGameListener() {
		WWServiceManager.removeSessionListener(accountId, gameListener);
	}

	/**
	 * Deadline triggers the switch to the play scene; CommandMessage hands its action to the
	 * current PlayGamePage.
	 */
	private Listener gameListener = new Listener() {
		@Override
		public void onEvent(Event2 event) {
			if (event instanceof Deadline) {
				isDestroyedCompat();
			} else if (event instanceof CommandMessage) {
				setMessageCallback(((CommandMessage)event).getAction());
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		gameView.resume();
		gameController.resumeScene();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.pause();
		gameController.pauseScene();
	}

	private ViewGroup getGameContainer() {
		return (ViewGroup) findViewById(R.id.game_view_content);
	}

	/**
	 * Looks the service up by account id. If none exists, it builds a UserInfo with the given id
	 * plus the nickname and head image of the session user, then creates the service and connects
	 * it to the server.
	 */
	private BaseWerewolfService getOrCreateService(long accountId) {
		BaseWerewolfService service = WWServiceManager.getService(accountId);
		if (service == null) {
			UserInfo info = SessionManager.getInstance().getSession().getUser();
			UserInfo fakeInfo = new UserInfo();
			fakeInfo.setAccid(accountId);
			fakeInfo.setHeadImg(info.getHeadImg());
			fakeInfo.setNick(info.getNick());
			service = WWServiceManager.create(this, fakeInfo);
			service.connectToServer();
		}
		return service;
	}

	@Override
	public void onBackPressed() {
		// Back is consumed whenever isSceneTransparent returns true; otherwise the default back
		// handling runs.
		boolean consumed = gameController.isSceneTransparent();
		if (!consumed) {
			super.onBackPressed();
		}
	}

	/**
	 * The instanceof check keeps repeated Deadline events from rebuilding a PlayGamePage that is
	 * already showing.
	 */
	private void isDestroyedCompat() {
		//跳转到业务代码
		if (!(gameController.getScene() instanceof PlayGamePage)){
			gameController.setSceneId(5);
			gameController.setScene(gameController.createScene(getGameContainer()));
		}
	}

	/**
	 * Commands that arrive while another scene is shown are dropped.
	 */
	private void setMessageCallback(PrivateFakeCmdMessage action){
		if (gameController.getScene() instanceof PlayGamePage){
			((PlayGamePage)gameController.getScene()).handleCmd(action);
		}
	}
}
