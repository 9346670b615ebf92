/*
 * Maps each game moment to a raw sound resource and plays it through GameAudioController, adding a
 * mute switch driven by game events. One-shot effects go through playEffect, and background loops
 * go through playMusicLooped. All three play paths do nothing while muted, but the stop calls
 * still run. The muted flag turns on when a Chat, Start, Ack or Payload event arrives through
 * onEvent and turns off on a Ballot. setGame lets the music toggle choose between restarting game
 * music and resuming the background track.
 */
package com.netease.pangu.werewolf.sound;

import android.content.Context;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.audio.GameAudioController;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event3.Ack;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.event3.Chat;
import com.netease.pangu.werewolf.service.event3.Payload;
import com.netease.pangu.werewolf.service.event3.Start;

public class GameSoundEffects extends GameAudioController {

    /**
     * Starts false, so sounds play until the first muting event arrives.
     */
    private boolean muted;

    /**
     * Null until setGame is called; then onMusicEnabledChanged falls back to resuming background music.
     */
    private WerewolfGame game;

    public GameSoundEffects(Context context) {
        super(context);
    }

    public void playGuardProtect() {
        playEffect(R.raw.s_game_action_guard_protect);
    }

    public void playHunterShoot() {
        playEffect(R.raw.s_game_action_hunter_shoot);
    }

    public void playProphetCheck() {
        playEffect(R.raw.s_game_action_prophet_check);
    }

    public void playWitchDrug() {
        playEffect(R.raw.s_game_action_witch_drug);
    }

    public void playWolfKill() {
        playEffect(R.raw.s_game_action_wolf_kill);
    }

    public void playCloseEye() {
        playEffect(R.raw.s_game_close_eye);
    }

    public void playHereWeGo() {
        playEffect(R.raw.s_game_here_we_go);
    }

    public void playKilled() {
        playEffect(R.raw.s_game_killed);
    }

    public void playOpenEye() {
        playEffect(R.raw.s_game_open_eye);
    }

    public void playPeaceNight() {
        playEffect(R.raw.s_game_peace_night);
    }

    public void playPoliceAttend() {
        playEffect(R.raw.s_game_police_attend);
    }

    public void playPoliceBadge() {
        playEffect(R.raw.s_game_police_badge);
    }

    public void playPoliceBadgeTear() {
        playEffect(R.raw.s_game_police_badge_tear);
    }

    public void playSkillGuardProtect() {
        playEffect(R.raw.s_game_skill_guard_protect);
    }

    public void playSkillHunterShoot() {
        playEffect(R.raw.s_game_skill_hunter_shoot);
    }

    public void playSkillHunterShootEnable() {
        playEffect(R.raw.s_game_skill_hunter_shoot_enable);
    }

    public void playSkillHunterShootDisableAlive() {
        playEffect(R.raw.s_game_skill_hunter_shoot_disable_alive);
    }

    public void playSkillHunterShootDisableDrug() {
        playEffect(R.raw.s_game_skill_hunter_shoot_disable_drug);
    }

    public void playSkillProphetCheck() {
        playEffect(R.raw.s_game_skill_prophet_check);
    }

    public void playSkillWitchDrugEmpty() {
        playEffect(R.raw.s_game_skill_witch_drug_empty);
    }

    public void playSkillWitchDrugEnable() {
        playEffect(R.raw.s_game_skill_witch_drug_enable);
    }

    public void playSkillWitchAction() {
        playEffect(R.raw.s_game_skill_witch_action);
    }

    public void playSkillWolfKill() {
        playEffect(R.raw.s_game_skill_wolf_kill);
    }

    /**
     * Even values play the first tick and odd values play the second, so a countdown of 5, 4, 3
     * alternates tick2, tick, tick2. A negative odd value also plays tick2, because -3 % 2 is -1,
     * not 0.
     */
    public void playTick(int value) {
        if (value % 2 == 0) {
            playEffect(R.raw.s_game_tick);
        } else {
            playEffect(R.raw.s_game_tick2);
        }
    }

    public void playStartTalk() {
        playEffect(R.raw.s_game_start_talk);
    }

    public void playVote() {
        playEffect(R.raw.s_game_vote);
    }

    public void playWin() {
        playEffect(R.raw.s_game_win);
    }

    public void playFailed() {
        playEffect(R.raw.s_game_failed);
    }

    public void playWinGood() {
        playEffect(R.raw.s_game_win_good);
    }

    public void playWinWolf() {
        playEffect(R.raw.s_game_win_wolf);
    }

    public void playFailGood() {
        playEffect(R.raw.s_game_fail_good);
    }

    public void playFailWolf() {
        playEffect(R.raw.s_game_fail_wolf);
    }

    public void playWorldPeace() {
        playEffect(R.raw.s_game_world_peace);
    }

    public void startCommBgMusic() {
        playMusicLooped(R.raw.m_comm_bg, true);
    }

    public void stopCommBgMusic() {
        stopMusic(R.raw.m_comm_bg);
    }

    public void startGameBgMusic() {
        // Loops the night music; GameEventHandler calls this when eyes close and stops it when
        // they open or the game ends.
        playMusicLooped(R.raw.m_game_bg, true);
    }

    public void stopGameBgMusic() {
        stopMusic(R.raw.m_game_bg);
    }

    public void stopAllAudio() {
        // Stops every effect still playing; music is stopped by its own calls.
        soundEffects.pause();
    }

    @Override
    protected void onMusicEnabledChanged(boolean enabled) {
        // Music switched on restarts game music at night and otherwise resumes background music;
        // switched off pauses it.
        if (enabled) {
            if (game != null && game.isEyesClosed()) {
                startGameBgMusic();
            } else {
                backgroundMusic.resume();
            }
        } else {
            backgroundMusic.pause();
        }
    }

    @Override
    protected void playEffect(int resource) {
        // While muted, the effect is dropped rather than queued, so it will not play after
        // unmuting.
        if (!muted) {
            super.playEffect(resource);
        }
    }

    @Override
    protected void playMusic(int resource) {
        if (!muted) {
            super.playMusic(resource);
        }
    }

    @Override
    protected void playMusicLooped(int resource, boolean background) {
        if (!muted) {
            super.playMusicLooped(resource, background);
        }
    }

    public void setGame(WerewolfGame game) {
        this.game = game;
    }

	@Override
	public void onEvent(Event2 event) {
		// The parent handles every event first. A change to muted here affects only later play
		// calls, not sounds already started.
		super.onEvent(event);

		// Event types other than these five leave muted unchanged.
		if (event instanceof Chat || event instanceof Start || event instanceof Ack || event instanceof Payload) {
			muted = true;
		} else if (event instanceof Ballot) {
			muted = false;
		}
	}
}
