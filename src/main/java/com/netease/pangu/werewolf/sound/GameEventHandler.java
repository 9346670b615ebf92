/*
 * Turns game events and player actions into sound effects and background-music changes on a
 * GameSoundEffects. The constructor subscribes this object to the game's phase controllers, and
 * those controllers then call onEvent. onEvent first matches the event's own type; if nothing
 * matches, it picks a handler by the controller's type. onAction maps a chosen action to its
 * action sound. Some skill prompts are delayed two seconds through an Android Handler, and
 * unregisterListeners detaches the object from the phases again.
 */
package com.netease.pangu.werewolf.sound;

import android.os.Handler;

import com.netease.pangu.werewolf.page.AbstractGamePage.PlayerActionListener;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.event2.DeadlineEvent;
import com.netease.pangu.werewolf.service.event2.FlagEvent;
import com.netease.pangu.werewolf.service.event2.PauseTimerEvent;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.event2.PlayerMapEvent;
import com.netease.pangu.werewolf.service.event2.PlayersEvent;
import com.netease.pangu.werewolf.service.event2.ReusableValue;
import com.netease.pangu.werewolf.service.event2.RoomEndEvent;
import com.netease.pangu.werewolf.service.event2.RoomPauseEvent;
import com.netease.pangu.werewolf.service.event2.RoomResumeEvent;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.event2.RoomSyncEvent;
import com.netease.pangu.werewolf.service.event2.RoomTickEvent;
import com.netease.pangu.werewolf.service.event2.TargetEvent;
import com.netease.pangu.werewolf.service.event2.WaitEvent;
import com.netease.pangu.werewolf.service.event2.WakeSignal;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game2.CountdownState;
import com.netease.pangu.werewolf.service.game2.DayPhase;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.game2.ProphetRole;
import com.netease.pangu.werewolf.service.game2.GuardState;
import com.netease.pangu.werewolf.service.game2.VoteState2;
import com.netease.pangu.werewolf.service.game2.WitchRole;
import com.netease.pangu.werewolf.service.game2.WolfRole;

public class GameEventHandler implements PlayerActionListener, PlayerListener {

	private final WerewolfGame game;
	private final GameSoundEffects soundPlayer;
	private final Handler handler;

	public GameEventHandler(WerewolfGame game, GameSoundEffects player) {
		this.game = game;
		this.soundPlayer = player;
		// new Handler() binds to the Looper of the constructing thread, so delayed sounds run on
		// that thread; constructing on a thread without a Looper throws.
		this.handler = new Handler();

		// Registration happens inside the constructor, so the phases can reach this object before
		// a subclass constructor has assigned its own fields.
		registerListeners();
	}

	/**
	 * The eye and side phases are always subscribed and are dereferenced without null checks. Of
	 * the role phases, only the first non-null one in the order wolf, hunter, prophet, witch,
	 * guard gets the listener. For example, if both the wolf and witch phases exist, only the wolf
	 * phase is subscribed.
	 */
	private void registerListeners() {
		game.getEyePhase().addListener(this);
		game.getSidePhase().addListener(this);
		if (game.getWolfPhase() != null) {
			game.getWolfPhase().addListener(this);
		} else if (game.getHunterPhase() != null) {
			game.getHunterPhase().addListener(this);
		} else if (game.getProphetPhase() != null) {
			game.getProphetPhase().addListener(this);
		} else if (game.getWitchPhase() != null) {
			game.getWitchPhase().addListener(this);
		} else if (game.getGuardPhase() != null) {
			game.getGuardPhase().addListener(this);
		}
	}

	@Override
	public void onAction(ActionType action, long target) {
		// Action types without a case here, such as the vote kinds, play nothing.
		switch (action) {
		case WOLF_VOTE:
			soundPlayer.playWolfKill();
			break;
		case HUNTER_SHOOT:
			soundPlayer.playHunterShoot();
			break;
		case PROPHET_CHECK:
			soundPlayer.playProphetCheck();
			break;
		case GUARD_PROTECT:
			soundPlayer.playGuardProtect();
			break;
		case WITCH_DRUG:
			soundPlayer.playWitchDrug();
			break;
		}
	}

	@Override
	public void onEvent(Event2 e, PhaseController phaseController) {
		// The tick value is passed on unchanged; playTick chooses between two tick sounds by its
		// parity.
		if (e instanceof ReusableValue) {
			ReusableValue r = (ReusableValue) e;
			soundPlayer.playTick(r.getValue());
		} else if (e instanceof TargetEvent) {
			TargetEvent event = (TargetEvent) e;
			switch (event.getTarget()) {
			case WOLF_VOTE:
				soundPlayer.playSkillWolfKill();
				break;
			case HUNTER_SHOOT:
				soundPlayer.playSkillHunterShoot();
				break;
			case PROPHET_CHECK:
				soundPlayer.playSkillProphetCheck();
				break;
			case GUARD_PROTECT:
				soundPlayer.playSkillGuardProtect();
				break;
			case WITCH_DRUG:
				soundPlayer.playSkillWitchAction();
				break;
			}
		} else if (e instanceof PhasedTask) {
			PhasedTask event = (PhasedTask) e;
			// Only idle or failed tasks produce a sound; any other PhasedTask returns here, so the
			// controller-based dispatch below is not reached either.
			if (!(event.isIdle() || event.isFailed())) {
				return;
			}
			switch (event.getTarget()) {
			case WOLF_VOTE:
				// The wolf, prophet and guard prompts are posted 2000 ms later through the
				// handler. The witch prompt plays at once, all four vote kinds share one vote
				// sound, and HUNTER_SHOOT is silent in this branch.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						soundPlayer.playSkillWolfKill();
					}
				}, 2000);
				break;
			case PROPHET_CHECK:
				postDelayed(new Runnable() {

					@Override
					public void run() {
						soundPlayer.playSkillProphetCheck();
					}
				}, 2000);
				break;
			case GUARD_PROTECT:
				postDelayed(new Runnable() {

					@Override
					public void run() {
						soundPlayer.playSkillGuardProtect();
					}
				}, 2000);
				break;
			case WITCH_DRUG:
				soundPlayer.playSkillWitchDrugEnable();
				break;
			case VOTE:
			case VOTE2:
			case SELECTION_VOTE:
			case SELECTION_VOTE2:
				soundPlayer.playVote();
				break;
			}
		} else if (phaseController instanceof DayPhase) {
			handlePhaseAction(e, phaseController);
		} else if (phaseController instanceof WolfRole) {
			handleNoSoundB(e, phaseController);
		} else if (phaseController instanceof ProphetRole) {
			handleNoSoundA(e, phaseController);
		} else if (phaseController instanceof CountdownState) {
			handleHunterShootState(e, phaseController);
		} else if (phaseController instanceof WitchRole) {
			handleWitchEmpty(e, phaseController);
		} else if (phaseController instanceof GuardState) {
			handleSilentEvent(e, phaseController);
		} else if (phaseController instanceof VoteState2) {
			handleBadgeAction(e, phaseController);
		}
	}

	/**
	 * For a DeadlineEvent or WaitEvent, a non-zero value plays the badge sound and zero plays the
	 * tear sound. For example, a deadline of 0 plays the tear sound.
	 */
	private void handleBadgeAction(Event2 e, PhaseController phaseController) {
		if (e instanceof RoomSyncEvent) {
			soundPlayer.playPoliceAttend();
		} else if (e instanceof DeadlineEvent) {
			DeadlineEvent event = (DeadlineEvent) e;
			if (event.getDeadline() != 0) {
				soundPlayer.playPoliceBadge();
			} else {
				soundPlayer.playPoliceBadgeTear();
			}
		} else if (e instanceof WaitEvent) {
			WaitEvent event = (WaitEvent) e;
			if (event.getTimeout() != 0) {
				soundPlayer.playPoliceBadge();
			} else {
				soundPlayer.playPoliceBadgeTear();
			}
		} else if (e instanceof PauseTimerEvent) {
			soundPlayer.playPoliceBadgeTear();
		}

	}

	/**
	 * GuardState events that reach this point make no sound; the same holds for the WolfRole and
	 * ProphetRole handlers below.
	 */
	private void handleSilentEvent(Event2 e, PhaseController phaseController) {
	}

	/**
	 * For a WitchRole controller, only a RoomEndEvent makes a sound.
	 */
	private void handleWitchEmpty(Event2 e, PhaseController phaseController) {
		if (e instanceof RoomEndEvent) {
			soundPlayer.playSkillWitchDrugEmpty();
		}
	}

	private void handleHunterShootState(Event2 e,
			PhaseController phaseController) {
		// For a CountdownState controller, three room events map to the hunter's disable-alive,
		// disable-drug and enable prompts; other events are silent.
		if (e instanceof RoomTickEvent) {
			soundPlayer.playSkillHunterShootDisableAlive();
		} else if (e instanceof RoomResumeEvent) {
			soundPlayer.playSkillHunterShootDisableDrug();
		} else if (e instanceof RoomPauseEvent) {
			soundPlayer.playSkillHunterShootEnable();
		}
	}

	private void handleNoSoundA(Event2 e, PhaseController phaseController) {
	}

	private void handleNoSoundB(Event2 e, PhaseController phaseController) {
	}

	private void handlePhaseAction(Event2 e, PhaseController phaseController) {
		if (e instanceof WakeSignal) { // 睁眼
			// Opening eyes stops the night music. Closing eyes starts it again only when the
			// event's flag is set, so a FlagEvent whose flag is false is silent.
			soundPlayer.playOpenEye();
			soundPlayer.stopGameBgMusic();
		} else if (e instanceof FlagEvent) { // 闭眼
			FlagEvent event = (FlagEvent) e;
			if (event.isFlag()) {
				soundPlayer.playCloseEye();
				soundPlayer.startGameBgMusic();
			}
		} else if (e instanceof PlayersEvent) {
			PlayersEvent event = (PlayersEvent) e;
			if (event.isEmpty()) { // 平安夜
				soundPlayer.playPeaceNight();
			} else { // 死人了
				soundPlayer.playKilled();
			}
		} else if (e instanceof PlayerMapEvent) {
			soundPlayer.playKilled();
		} else if (e instanceof RoomSnapshotEvent) {
			// Music and all pending effects are stopped first, so the result sounds are not mixed
			// with earlier audio.
			soundPlayer.stopGameBgMusic();
			soundPlayer.stopAllAudio();

			RoomSnapshotEvent event = (RoomSnapshotEvent) e;
			// The winning side is decoded from the event's player-count value through
			// Faction.fromCode. Any role other than WOLF counts as the good side. For example, a
			// WOLF player in a game won by the good side hears the wolf-fail sound and then the
			// failed sound.
			Faction winner = Faction.fromCode(event.getPlayerCount());

			boolean isGood = game.getMyRole() != Role.WOLF;

			if (winner.isWorldPeace()) {
				soundPlayer.playWorldPeace(); // 平安局
			} else if (winner.isGood()) {
				if (isGood) {
					soundPlayer.playWinGood(); // 好人胜利
					soundPlayer.playWin();
				} else {
					soundPlayer.playFailWolf(); // 狼人失败
					soundPlayer.playFailed();
				}
			} else if (winner.isWerewolf()) {
				if (isGood) {
					soundPlayer.playFailGood(); // 好人失败
					soundPlayer.playFailed();
				} else {
					soundPlayer.playWinWolf(); // 狼人胜利
					soundPlayer.playWin();
				}
			}
		} else if (e instanceof AccountSession) { // 切换发言
			// The start-talk sound plays only on the device whose own avatar is the current
			// speaker.
			if (game.getMyAvatarId() == game.getCurrentSpeakerAvatarId()) {
				soundPlayer.playStartTalk();
			}
		}
	}

	/**
	 * This mirrors registerListeners, but with null checks on the eye and side phases. The same
	 * else-if chain detaches from the same role phase, provided the getters still return the
	 * phases that were subscribed.
	 */
	public void unregisterListeners() {
		if (game.getEyePhase() != null) {
			game.getEyePhase().removeListener(this);
		}
		if (game.getSidePhase() != null) {
			game.getSidePhase().removeListener(this);
		}
		if (game.getWolfPhase() != null) {
			game.getWolfPhase().removeListener(this);
		} else if (game.getHunterPhase() != null) {
			game.getHunterPhase().removeListener(this);
		} else if (game.getProphetPhase() != null) {
			game.getProphetPhase().removeListener(this);
		} else if (game.getWitchPhase() != null) {
			game.getWitchPhase().removeListener(this);
		} else if (game.getGuardPhase() != null) {
			game.getGuardPhase().removeListener(this);
		}
	}

	/**
	 * The delay is in milliseconds; the command runs on the Handler's thread.
	 */
	public void postDelayed(Runnable command, int delay) {
		handler.postDelayed(command, delay);
	}
}
