/*
 * Collects wolf ids from game status snapshots and takes teacherId and teacherRole from the
 * status's item queue, then answers lookups against them. It opens no abilities and registers no
 * room listeners.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.method.parse.GameStatus;

import java.util.HashSet;
import java.util.Set;

public class MentorSession extends PhaseController {
	private long teacherId;
	/**
	 * Only grows: each status adds its wolf ids and nothing here removes them; as a set, it stores
	 * a repeated id once.
	 */
	private final Set<Long> wolfIds = new HashSet<>();
	/**
	 * Null until a status with an item queue arrives, so isTeacherNotWolf is true before then,
	 * while teacherId stays 0.
	 */
	private Role teacherRole;

	public MentorSession(WerewolfGame game, TimerFactory timerFactory, TimeCalibrator calibrator) {
		super(game, timerFactory, calibrator);
	}

	public final boolean isTeacherInWolfIds() {
		return wolfIds.contains(teacherId);
	}

	public final boolean isTeacherNotWolf() {
		return this.teacherRole != Role.WOLF;
	}

	public final boolean containsWolfId(long avatarId) {
		return wolfIds.contains(avatarId);
	}

	public final void applyGameStatus(GameStatus status) {
		wolfIds.addAll(status.getWolfIds());
		// Without an item queue, the previous teacher values are kept, while the wolf ids are
		// still merged.
		if (status.getItemQueue() != null) {
			teacherId = status.getItemQueue().getStudentId();
			teacherRole = status.getItemQueue().getRole();
		}
	}

	public long getTeacherId() {
		return teacherId;
	}

	public Role getTeacherRole() {
		return teacherRole;
	}
}
