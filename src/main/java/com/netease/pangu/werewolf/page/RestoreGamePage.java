/*
 * Loading page for resuming a game already in progress. 1000 ms after content creation, or at once
 * on resume, it sends a restore-match request, and it leaves the page only when that request
 * fails. attach ignores the sound controller, and this page plays no sound.
 */
package com.netease.pangu.werewolf.page;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.sound.DelayedTask;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.dialog.ExitGameDialog;
import com.netease.pangu.werewolf.layer.LoadingLayer;

import im.yixin.util.ToastUtils;

public class RestoreGamePage extends Scene {
	private BaseWerewolfService session;
	
	private DelayedTask task = new DelayedTask() {
		@Override
		protected boolean onDue() {
			return tryRestore();
		}
	};

	public RestoreGamePage(Activity activity, ViewGroup container) {
		super(activity, container);
	}

	@Override
	protected void createContent(Context context, ViewGroup container) {
		addChild(new LoadingLayer("游戏恢复中.."));
		task.postAfter(container, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		task.runNow();
	}

	private boolean tryRestore() {
		// Returns true whatever the outcome, which arrives later through the callback.
		new RestoreFailureHandler(this).handle(session);
		return true;
	}

	public void attach(BaseWerewolfService session, GameSoundEffects controller) {
		this.session = session;
	}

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
	 * Same flow as the join handler, but with the restore-failure toast. Success does nothing; a
	 * failed response or a call error shows the toast and exits the scene when one is set.
	 */
	public static class RestoreFailureHandler {
		Scene scene;

		public RestoreFailureHandler(Scene scene) {
			this.scene = scene;
		}

		public void handle(BaseWerewolfService session) {
			session.createTask().restoreMatch(new AsyncCallback() {
				@Override
				public void onResponse(RpcResponse response) {
					if (response.isSuccess()) {
						return;
					}

					ToastUtils.showText("游戏恢复失败");
					if (scene != null) {
						scene.exit();
					}
				}
				
				@Override
				public void onError(CallError error) {
					ToastUtils.showText("游戏恢复失败");
					if (scene != null) {
						scene.exit();
					}
				}
			});
		}
	}
}
