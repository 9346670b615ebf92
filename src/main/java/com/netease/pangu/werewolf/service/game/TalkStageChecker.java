/*
 * Classifies a numeric stage code as one of several talk phases for a given game mode. The factory
 * picks a per-mode State once at construction, and every query delegates to it, so the answer
 * depends on both mode and code. Six and nine modes share one numbering, where TALK is 4,
 * SECOND_VOTE_TALK 5, DEAD_TALK 11 and HUNTER_DEAD_TALK 17. Twelve mode puts police selection
 * stages first, which moves those codes to 15, 16, 22 and 32.
 */
package com.netease.pangu.werewolf.service.game;

public class TalkStageChecker {

	/**
	 * Set once in the constructor and never replaced, so an instance always answers for the mode
	 * and stage it was built with.
	 */
	private State state;

	/**
	 * One predicate per talk phase; each implementation compares its stored stage code against its
	 * own stage table.
	 */
	private interface State {
		boolean isTalk();
		boolean isSecondVoteTalk();
		boolean isDeadTalk();
		boolean isSelectionTalk();
		boolean isSecondSelectionTalk();
	}

	private static class SixState implements State {
		/**
		 * Only the code of each constant is kept, and the stage passed in is matched against these
		 * codes, so they must agree with the codes used for SIX mode.
		 */
		private enum SixStage {
			UNAVAILABLE(0, 0, 0),
			STATE_INTERVAL(1, 20, 20),
			//==== NIGHT PASS ====
			KILL_RESULT(2, 50, 50),
			AFTER_VOTE_RESULT(3, 1, 1),
			//=== DAY DISCUSSION ===
			TALK(4, 100, 600),
			SECOND_VOTE_TALK(5, 100, 600),
			//==== DAY VOTE ====
			VOTE(6, 100, 100),
			VOTE_RESULT(7, 100, 100),
			SECOND_VOTE(8, 100, 100),
			SECOND_VOTE_RESULT(9, 50, 50),
			FINISH_VOTE_DEADTALK(10, 1, 1),
			DEAD_TALK(11, 100, 600),
			RESULT_TIME(12, 50, 50),
			SECOND_VOTE_NODEAD(13, 50, 50),
			//=== GAME CONCLUDE ===
			GAME_STATS(14, 0, 0),
			LEAVE_TALK(15, -50, -550),
			BLOW_RESULT(16, 50, 50),
			//=== DAY HUNTER DEAD SHOOT ====
			HUNTER_DEAD_TALK(17, 100, 600),
			HUNTER_SHOOT(18, 100, 100),
			HUNTER_SHOOT_RESULT(19, 100, 100),
				;
			private final int code;
			SixStage(int code, int basicDurationSec, int basicMaxDurationSec) {
				this.code = code;
			}
		}

		private int stage;

		public SixState(int stage) {
			this.stage = stage;
		}

		@Override
		public boolean isTalk() {
			return stage == SixStage.TALK.code;
		}

		@Override
		public boolean isSecondVoteTalk() {
			return stage == SixStage.SECOND_VOTE_TALK.code;
		}

		@Override
		public boolean isDeadTalk() {
			// Hunter's last words count as dead talk too, so stage 11 and stage 17 both give true.
			return stage == SixStage.DEAD_TALK.code || stage == SixStage.HUNTER_DEAD_TALK.code;
		}

		@Override
		public boolean isSelectionTalk() {
			// Six mode's table has no selection stages, so both selection checks are always false
			// here.
			return false;
		}

		@Override
		public boolean isSecondSelectionTalk() {
			return false;
		}
	}

	/**
	 * Its table repeats SixState's codes one for one, so the same stage number answers the same
	 * way in six and nine mode.
	 */
	private static class NineState implements State {
		private enum NineStage {
			UNAVAILABLE(0, 0, 0),
			STATE_INTERVAL(1, 20, 20),
			//==== NIGHT PASS ====
			KILL_RESULT(2, 50, 50),
			AFTER_VOTE_RESULT(3, 1, 1),
			//=== DAY DISCUSSION ===
			TALK(4, 100, 600),
			SECOND_VOTE_TALK(5, 100, 600),
			//==== DAY VOTE ====
			VOTE(6, 100, 100),
			VOTE_RESULT(7, 100, 100),
			SECOND_VOTE(8, 100, 100),
			SECOND_VOTE_RESULT(9, 50, 50),
			FINISH_VOTE_DEADTALK(10, 1, 1),
			DEAD_TALK(11, 100, 600),
			RESULT_TIME(12, 50, 50),
			SECOND_VOTE_NODEAD(13, 50, 50),
			//=== GAME CONCLUDE ===
			GAME_STATS(14, 0, 0),
			LEAVE_TALK(15, -50, -550),
			BLOW_RESULT(16, 50, 50),
			//=== DAY HUNTER DEAD SHOOT ====
			HUNTER_DEAD_TALK(17, 100, 600),
			HUNTER_SHOOT(18, 100, 100),
			HUNTER_SHOOT_RESULT(19, 100, 100),
			;
			private final int code;
			NineStage(int code, int basicDurationSec, int basicMaxDurationSec) {
				this.code = code;
			}
		}

		private final int stage;

		public NineState(int stage) {
			this.stage = stage;
		}

		@Override
		public boolean isTalk() {
			return stage == NineStage.TALK.code;
		}

		@Override
		public boolean isSecondVoteTalk() {
			return stage == NineStage.SECOND_VOTE_TALK.code;
		}

		@Override
		public boolean isDeadTalk() {
			return stage == NineStage.DEAD_TALK.code || stage == NineStage.HUNTER_DEAD_TALK.code;
		}

		@Override
		public boolean isSelectionTalk() {
			return false;
		}

		@Override
		public boolean isSecondSelectionTalk() {
			return false;
		}
	}

	/**
	 * Twelve mode's table starts with police selection stages, so one number means a different
	 * stage than in six or nine: stage 15 is TALK here but LEAVE_TALK in six mode.
	 */
	private static class TwelveState implements State {
		private enum TwelveStage {
			UNAVAILABLE(0, 0, 0),
			STATE_INTERVAL(1, 2, 2),
			JOIN_POLICE_SELECTION(2, 100, 100),
			AFTER_JOIN_SELECTION(3, 1, 1),
			SELECTION_TALK(4, 150, 900),
			EXIT_SELECTION(5, 50, 50),
			AFTER_EXIT_SELECTION(6, 1, 1),
			SELECTION_VOTE(7, 100, 100),
			SELECTION_VOTE_RESULT(8, 50, 50),
			SECOND_SELECTION_VOTE(9, 50, 50),
			SECOND_SELECTION_TALK(10, 150, 900),
			SECOND_SELECTION_VOTE_RESULT(11, 50, 50),
			SELECTION_RESULT(12, 50, 50),
			KILL_RESULT(13, 50, 50),
			AFTER_VOTE_RESULT(14, 1, 1),
			TALK(15, 150, 900),
			SECOND_VOTE_TALK(16, 150, 900),
			VOTE(17, 100, 100),
			VOTE_RESULT(18, 100, 100),
			SECOND_VOTE(19, 100, 100),
			SECOND_VOTE_RESULT(20, 50, 50),
			FINISH_VOTE_DEADTALK(21, 1, 1),
			DEAD_TALK(22, 150, 900),
			TRANSFER_BADGE(23, 100, 100),
			AFTER_TRANSFER_BADGE(24, 50, 50),
			SECOND_VOTE_NODEAD(25, 50, 50),
			SELECT_SIDE(26, 50, 50),
			AFTER_SELECT_SIDE(27, 1, 1),
			RESULT_TIME(28, 50, 50),
			//=== GAME CONCLUDE ===
			GAME_STATS(29, 0, 0),
			LEAVE_TALK(30, -100, -850),
			BLOW_RESULT(31, 50, 50),
			//=== DAY HUNTER DEAD SHOOT ====
			HUNTER_DEAD_TALK(32, 150, 600),
			HUNTER_SHOOT(33, 100, 100),
			HUNTER_SHOOT_RESULT(34, 100, 100),
			;
			private final int code;
			TwelveStage(int code, int basicDurationSec, int basicMaxDurationSec) {
				this.code = code;
			}
		}

		private final int stage;

		public TwelveState(int stage) {
			this.stage = stage;
		}

		@Override
		public boolean isTalk() {
			return stage == TwelveStage.TALK.code;
		}

		@Override
		public boolean isSecondVoteTalk() {
			return stage == TwelveStage.SECOND_VOTE_TALK.code;
		}

		@Override
		public boolean isDeadTalk() {
			// Both dead talk codes, 22 and 32, count.
			return stage == TwelveStage.DEAD_TALK.code||stage == TwelveStage.HUNTER_DEAD_TALK.code;
		}

		@Override
		public boolean isSelectionTalk() {
			// Only twelve mode has selection talk; code 4 here is SELECTION_TALK, while in six
			// mode 4 is ordinary TALK.
			return stage == TwelveStage.SELECTION_TALK.code;
		}

		@Override
		public boolean isSecondSelectionTalk() {
			return stage == TwelveStage.SECOND_SELECTION_TALK.code;
		}
	}

	/**
	 * The stage must be a code from the chosen mode's own table; the same int can answer
	 * differently under another mode.
	 */
	public static TalkStageChecker of(GameMode replaygamemode, int stage) {
		return new TalkStageChecker(replaygamemode, stage);
	}

	private TalkStageChecker(GameMode replaygamemode, int stage) {
		state = createState(replaygamemode, stage);
	}

	/**
	 * The stage is stored as given, with no range check, so a code outside the mode's table makes
	 * every query false.
	 */
	private State createState(GameMode gamemode, int stage) {
		State tempstate = null;
		switch (gamemode) {
			case SIX:
				tempstate = new SixState(stage);
				break;
			case NINE:
				tempstate = new NineState(stage);
				break;
			case TWELVE:
				tempstate = new TwelveState(stage);
			default:
				break;
		}
		return tempstate;
	}

	/**
	 * Delegates to the mode-specific state; the other four queries work the same way.
	 */
	public boolean isTalk() {
		return state.isTalk();
	}

	public boolean isSecondVoteTalk() {
		return state.isSecondVoteTalk();
	}

	public boolean isDeadTalk() {
		return state.isDeadTalk();
	}

	public boolean isSelectionTalk() {
		return state.isSelectionTalk();
	}

	public boolean isSecondSelectionTalk() {
		return state.isSecondSelectionTalk();
	}
}
