/*
 * Decides whose voices this client hears in the video call, based on day or night, the player's
 * role and push-to-talk holds. Every trigger funnels into muteAtNight: a day/night flip,
 * wolf-phase reset or stop signals, eye-phase RequestTarget events, a mentor's uid joining the
 * call, and hold or release requests. muteAtNight rebuilds the id sets and writes black and white
 * audio sets to the VideoCallSession. The id sets are fields shared across calls; holdIds changes
 * only through hold and release events. Other events reset the call's video state or refresh its
 * settings.
 */
package com.netease.pangu.werewolf.sound;

import com.netease.pangu.werewolf.av.VideoCallSession;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.bean.AvatarUser;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.ResetSignal;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.event2.StopSignal;
import com.netease.pangu.werewolf.service.event3.Ack;
import com.netease.pangu.werewolf.service.event3.Chat;
import com.netease.pangu.werewolf.service.event3.Ready;
import com.netease.pangu.werewolf.service.event3.Start;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game.TimePhase;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.request.RequestDuration;
import com.netease.pangu.werewolf.service.request.RequestTarget;
import com.netease.pangu.werewolf.service.request.RequestTimeout;

import im.yixin.log.LogUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class NightMuteController implements Listener, PlayerListener,
		WerewolfGame.GameListener {

	private final WerewolfGame game;
	private final VideoCallSession room;

	private TimePhase currentPhase = TimePhase.UNKNOWN;
	/**
	 * Rebuilt on each muteAtNight call from the subscribed uids plus the mentor and normal ids.
	 */
	private Set<Long> allIds = new HashSet();// 记录所有Id
	private Set<Long> normalIds = new HashSet();;// 记录普通玩家Id
	private Set<Long> notKilledWolfIds = new HashSet();;// 记录狼人Id
	private Set<Long> mentorIds = new HashSet();;// 记录师父的Id
	private Set<Long> holdIds = new HashSet();// 记录按住说话的Id

	public NightMuteController(WerewolfGame game,
			final VideoCallSession videoCallSession) {
		this.game = game;
		this.room = videoCallSession;
		if (game.getWolfPhase() != null) {
			game.getWolfPhase().addListener(new PlayerListener() {
				@Override
				public void onEvent(Event2 event,
						PhaseController phaseController) {
					if (event instanceof ResetSignal) {

						LogUtils.debug("GameAVServiceOb", "狼人杀人结束");
						muteAtNight();
					} else if (event instanceof StopSignal) {
						LogUtils.debug("GameAVServiceOb", "狼人开始杀人");
						muteAtNight();
					}
				}
			});
		}
		game.getEyePhase().addListener(new PlayerListener() {
			@Override
			public void onEvent(Event2 event, PhaseController phaseController) {
				if (event instanceof RequestTarget) {
					RequestTarget request = (RequestTarget) event;
					LogUtils.debug("GameAVServiceOb", "师父状态发生更改 state:"
							+ request.getTarget());
					muteAtNight();
				}
			}
		});

		// mentorIds stays empty until the first muteAtNight fills it, so mentor joins before then
		// are ignored.
		videoCallSession.setListener(new VideoCallSession.UidListener() {
			@Override
			public void onUidJoined(long uid) {
				if (mentorIds.contains(uid)) {
					LogUtils.debug("GameAVServiceOb", "师父真正加入房间，uid：" + uid);
					muteAtNight();
				}
			}
		});
	}

	@Override
	public void onChanged() {
		if (room == null) {
			return;
		}

		// currentPhase starts as UNKNOWN, so the first call always reaches muteAtNight; after
		// that, only a flip does. For example, NIGHT, NIGHT, DAY triggers on the first and third
		// calls.
		TimePhase phase = game.isEyesClosed() ? TimePhase.NIGHT
				: TimePhase.DAY;

		if (phase != currentPhase) {
			muteAtNight();
		}
		currentPhase = phase;
	}

	@Override
	public void onAvatarStateChanged(long accId, boolean isOnline) {
	}

	private void muteAtNight() {
		LogUtils.debug("GameAVServiceOb", "===================muteAtNight=====================");
		// muteAll is issued only at night; by day, only the black and white sets below are
		// written.
		if (game.isEyesClosed()) {
			room.muteAll();
		}
		Role role = game.getMyRole();
		allIds.clear();
		allIds.addAll(room.getSubscribedUids());
		collectMentorIds();
		// 检测普通玩家Id
		collectNormalIds();
		// 检测狼人Id
		collectNotKilledWolves();

		// notKilledWolfIds is not merged in, so wolves appear in allIds only if they are also
		// subscribed or among the normal ids.
		allIds.addAll(mentorIds);
		allIds.addAll(normalIds);

		LogUtils.debug("GameAVServiceOb",
				"isKilling:"
						+ (game.getWolfPhase() == null ? "null" : game
								.getWolfPhase().isVoting()) + ",isKilled:"
						+ game.isAlive() + ",role:" + role + ",myAvatarId:"
						+ game.getMyAvatarId() + ",myAccId:"
						+ game.getTeacherAccIdOrZero());
		LogUtils.debug("GameAVServiceOb", "is Night:" + game.isEyesClosed());
		LogUtils.debug("GameAVServiceOb", "normal  ids:" + normalIds);
		LogUtils.debug("GameAVServiceOb", "mentor ids:" + mentorIds);
		LogUtils.debug("GameAVServiceOb", "not killed wolfIds:" + notKilledWolfIds);
		LogUtils.debug("GameAVServiceOb", "hold ids:" + holdIds);
		LogUtils.debug("GameAVServiceOb", "all:" + allIds);

		// At night everyone is first put in the black set, and the chosen branch then writes
		// narrower sets.
		if (game.isEyesClosed()) {
			// 默认处理，都加入黑名单
			room.setAudioBlackSet(allIds);
			if (isWolfKilling()) {
				LogUtils.debug("GameAVServiceOb", "狼人视角 正在杀人中");
				LogUtils.debug("GameAVServiceOb", "mentorId:"
						+ mentorIds + ",wolfId:" + notKilledWolfIds);
				room.setAudioBlackSet(mentorIds);
				room.setAudioWhiteSet(notKilledWolfIds);
			} else if (isPeaceMentorTurn()) {
				LogUtils.debug("GameAVServiceOb", "师父视角 徒弟没有被杀，接收没有被杀的狼人的语音");
				LogUtils.debug("GameAVServiceOb", "mentorId:"
						+ mentorIds + ",wolfId:" + notKilledWolfIds);
				room.setAudioBlackSet(mentorIds);
				room.setAudioWhiteSet(notKilledWolfIds);
			} else {
				LogUtils.debug("GameAVServiceOb", "普通玩家夜晚交流");
				// When neither case above applies, only players holding to talk are whitelisted.
				// For example, with all ids {1, 2, 3} and hold ids {2}, the white set is {2} and
				// the black set is {1, 3}. Removing ids from allIds is harmless because the set is
				// rebuilt on the next call.
				room.setAudioWhiteSet(holdIds);
				allIds.removeAll(holdIds);
				room.setAudioBlackSet(allIds);
				LogUtils.debug("GameAVServiceOb", "holdId:" + holdIds
						+ ",allUid:" + allIds);
			}
		} else {
			LogUtils.debug("GameAVServiceOb", "白天交流");
			// By day the black set is all known ids and the white set is cleared by passing null.
			room.setAudioBlackSet(allIds);
			room.setAudioWhiteSet((Collection) null);
		}

	}

	/**
	 * 是否在狼人杀人中
	 */
	private boolean isWolfKilling() {
		// True only for a WOLF role with isAlive false while the wolf phase reports voting.
		return game.getMyRole() == Role.WOLF && !game.isAlive()
				&& game.getWolfPhase().isVoting();
	}

	private boolean isPeaceMentorTurn() {
		// True when the game has a mentor, the mentor talk flag is set, and the own avatar is not
		// recorded.
		return game.hasMentor() && game.hasMentorTalk()
				&& !game.isMyAvatarRecorded();
	}

	/**
	 * 收集未死亡的狼人
	 */
	private void collectNotKilledWolves() {
		// Returns without clearing, so the wolf ids from the previous call stay in place when
		// there is no wolf phase or no vote targets.
		if (game == null || game.getWolfPhase() == null
				|| game.getWolfPhase().getVoteTargets() == null) {
			return;
		}
		Set<Long> voteTargets = game.getWolfPhase().getVoteTargets();
		notKilledWolfIds.clear();
		for (Long target : voteTargets) {
			// Each vote target is turned into an avatar index. The account id at that index is
			// kept only when hasRoleAt reports false for it.
			int swapAssignedIndex = game.indexOfAvatar(target);
			if (!game.hasRoleAt(swapAssignedIndex)) {
				notKilledWolfIds.add(game.getAccIdAt(swapAssignedIndex));
			}
		}
	}

	/**
	 * 收集师父的Ids
	 */
	private void collectMentorIds() {
		mentorIds.clear();
		// Rebuilt from scratch on every call, using the account id of each record.
		for (AvatarUser user : game.getAllRecords()) {
			mentorIds.add(user.getAccid());
		}
	}

	/**
	 * 收集普通玩家Id
	 */
	private void collectNormalIds() {
		// Filled only while empty, so the first non-empty result is kept for the object's
		// lifetime.
		if (normalIds.size() == 0) {
			for (int i = 0, total = game.getAvatarCount(); i < total; i++) {
				AvatarUser avatar = game.getAvatar(i);
				if (avatar != null) {
					normalIds.add(avatar.getAccid());
				}
			}
		}
	}

	@Override
	public void onEvent(Event2 event, PhaseController phaseController) {
		if (room == null) {
			return;
		}
		// There is no return here, so a snapshot event still goes through the hold and release
		// checks below.
		if (event instanceof RoomSnapshotEvent) {
			room.resetVideoState();
		}
		if (event instanceof RequestDuration) {
			LogUtils.debug("GameAVServiceOb", "UiHoldSpeakAction, accId:"
					+ ((RequestDuration) event).getDuration());
			// The value from getDuration is stored as a hold id. A repeated hold adds nothing
			// because holdIds is a Set, and releasing an absent id does nothing.
			holdIds.add(((RequestDuration) event).getDuration());
			muteAtNight();
		} else if (event instanceof RequestTimeout) {
			LogUtils.debug("GameAVServiceOb", "UiReleaseSpeakAction, accId:"
					+ ((RequestTimeout) event).getTimeout());
			holdIds.remove(((RequestTimeout) event).getTimeout());
			muteAtNight();
		}
	}

	@Override
	public void onEvent(Event2 e) {
		if (room == null) {
			return;
		}
		// Ready refreshes the call settings, while Ack, Start and Chat reset the video state; all
		// other events are ignored here.
		if (e instanceof Ready) {
			room.onSettingChanged();
			return;
		}
		if (e instanceof Ack || e instanceof Start || e instanceof Chat) {
			room.resetVideoState();
			return;
		}
	}

}
