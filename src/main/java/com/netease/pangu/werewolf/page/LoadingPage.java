/*
 * Loading page that waits until the room has a turn id. tryEnterGame runs 2000 ms after content
 * creation and again on each resume. Once the session, a visible page, the room and its turn id
 * are all present, it dispatches a Deadline event for the teacher account id to the room manager.
 */
package com.netease.pangu.werewolf.page;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event3.Deadline;
import com.netease.pangu.werewolf.sound.DelayedTask;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.dialog.ExitGameDialog;
import com.netease.pangu.werewolf.layer.LoadingLayer;

public class LoadingPage extends Scene {
	private BaseWerewolfService session;
	private GameSoundEffects soundEffects;
	
	private DelayedTask task = new DelayedTask() {
		@Override
		protected boolean onDue() {
			return tryEnterGame();
		}
	};

	public LoadingPage(Activity activity, ViewGroup container) {
		super(activity, container);
	}

	@Override
	protected void createContent(Context context, ViewGroup container) {
		addChild(new LoadingLayer("游戏加载中.."));

		soundEffects.playHereWeGo();
		task.postAfter(container, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		task.runNow();
	}

	private boolean tryEnterGame() {
		// Returns false while the page is hidden or not yet attached, so nothing is dispatched
		// off-screen.
		if (session == null || !isVisible()) {
			return false;
		}

		WerewolfGame game = session.getRoom();
		if (game == null || !game.hasTurnId()) {
			return false;
		}

		session.getRoomManager().dispatchEvent(
				new Deadline(game.getTeacherAccIdOrZero()));
		return true;
	}

	public void attach(BaseWerewolfService session, GameSoundEffects controller) {
		this.session = session;
		this.soundEffects = controller;
	}

	/**
	 * Shows the exit dialog and returns true, the same as the other loading pages.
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
}
