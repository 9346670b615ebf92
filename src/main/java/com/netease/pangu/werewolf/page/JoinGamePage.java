/*
 * Shows a loading layer while waiting to join a pending game. After a 1000 ms delay, or at once on
 * resume, tryJoin takes the pending accept message, shows the role card dialog, and drives its
 * countdown with a MatchRoom ability. If the pending data is incomplete, the page exits
 * immediately. If the card's time runs out, a restore-match request is sent, and the page exits
 * when that request fails.
 */
package com.netease.pangu.werewolf.page;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.GameNavigator;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactories;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.game2.GameEvents;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.method.stlifecycle.GameAccept;
import com.netease.pangu.werewolf.sound.DelayedTask;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.dialog.ExitGameDialog;
import com.netease.pangu.werewolf.dialog.RoleDialog;
import com.netease.pangu.werewolf.layer.LoadingLayer;

import im.yixin.util.ToastUtils;

public class JoinGamePage extends Scene {
	private BaseWerewolfService session;
	private GameSoundEffects soundEffects;
	/**
	 * Runs tryJoin when due, either from the delayed post or from onResume.
	 */
	private DelayedTask task = new DelayedTask() {
		@Override
		protected boolean onDue() {
			return tryJoin();
		}
	};

	public JoinGamePage(Activity activity, ViewGroup container) {
		super(activity, container);
	}

	@Override
	protected void createContent(Context context, ViewGroup container) {
		addChild(new LoadingLayer("游戏加载中.."));

		soundEffects.playHereWeGo();
		task.postAfter(container, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		task.runNow();
	}

	private boolean tryJoin() {
		// Every link in the chain must be present, since the dialog needs the role from the team's
		// item queue. A null anywhere shows the failure toast, exits with code 0 and returns
		// false.
		GameAccept pending = GameNavigator.popPending();
		if (pending == null || pending.getTeam() == null
				|| pending.getTeam().getItemQueue() == null
				|| pending.getTeam().getItemQueue().getRole() == null) {
			ToastUtils.showText("加入共战失败");
			exitWithCode(0);
			return false;
		}

		final RoleDialog roleDialog = new RoleDialog(pending.getTeam()
				.getItemQueue().getRole(), pending.getUser(), soundEffects);
		roleDialog.setSkipAnimation(true);

		// The card's own timers run once their factory is started.
		TimerFactory timers = TimerFactories.create();
		timers.start();
		// The room runs on the timers started just above and a fresh calibrator. Its only ability
		// is added below with the pending timer, and onAbilityExpired is where the failure handler
		// is triggered.
		MatchRoom player = new MatchRoom(timers,
				new TimeCalibrator());
		MatchRoom.MatchListener listener = new MatchRoom.MatchListener() {
			@Override
			public void onAbilityReady(MatchRoom.Ability ability) {
			}

			@Override
			public void onAbilityExpired(MatchRoom room, MatchRoom.Ability ability) {
				// When the card time is up, a request is sent and the page exits if it fails.
				new JoinFailureHandler(JoinGamePage.this).handle(session);
			}
		};
		player.addListener(listener);

		MatchRoom.Ability ability = player.addAbility(GameEvents.EVENT_1,
				pending.getTimer());
		getDialogManager().showDialogInSession(roleDialog, player, ability);
		return true;
	}

	public void attach(BaseWerewolfService session, GameSoundEffects controller) {
		this.session = session;
		this.soundEffects = controller;
	}

	/**
	 * Shows the exit dialog for this page and returns true.
	 */
	@Override
	public boolean isTransparent() {
		showDialog(new ExitGameDialog(this, session));
		return true;
	}

	@Override
	public void exitWithCode(int code) {
		super.exitWithCode(code);

		session.reset();
		session.release();
		session.startTask();
	}

	/**
	 * Sends a restore-match request. A successful response leaves the page as it is. A failed
	 * response or a call error both show the join-failure toast and exit the given scene, if one
	 * was supplied.
	 */
	public static class JoinFailureHandler {
		Scene scene;

		public JoinFailureHandler(Scene scene) {
			this.scene = scene;
		}

		public void handle(BaseWerewolfService session) {
			session.createTask().restoreMatch(new AsyncCallback() {
				@Override
				public void onResponse(RpcResponse response) {
					if (response.isSuccess()) {
						return;
					}

					ToastUtils.showText("加入共战失败");
					if (scene != null) {
						scene.exit();
					}
				}
				
				@Override
				public void onError(CallError error) {
					ToastUtils.showText("加入共战失败");
					if (scene != null) {
						scene.exit();
					}
				}
			});
		}
	}
}
