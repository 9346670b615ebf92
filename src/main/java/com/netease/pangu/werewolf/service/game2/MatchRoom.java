/*
 * Keeps a table of timed abilities keyed by MatchKey, each backed by a countdown timer from the
 * TimerFactory, and passes their ready and expired signals to registered listeners. addAbility
 * calibrates the timing, starts the timer, and replaces any ability under the same key, cancelling
 * the old one. Removal cancels the timer unless the ability is leaving because it expired, and
 * only timer-driven expiry notifies listeners. The abilities map is guarded by synchronizing on
 * itself; timer cancellation and the onSlotChanged hook run outside that lock.
 * MatchListenerAdapter lets a listener react only to chosen keys.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimeUtils;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.method.game.TimerState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MatchRoom {
	/**
	 * Every access in this class goes through synchronized(abilities).
	 */
	private final Map<MatchKey, Ability> abilities = new HashMap<MatchKey, Ability>();

	private final TimerFactory timerFactory;
	private final TimeCalibrator calibrator;

	/**
	 * Listeners are called in registration order; addListener skips one already present by equals.
	 */
	private final List<MatchListener> listeners = new LinkedList<MatchListener>();

	public MatchRoom(TimerFactory timerFactory, TimeCalibrator calibrator) {
		this.timerFactory = timerFactory;
		this.calibrator = calibrator;
	}

	public final void addListener(MatchListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removeListener(MatchListener listener) {
		listeners.remove(listener);
	}

	private void notifyAbilityReady(Ability ability) {
		for (MatchListener listener : listeners) {
			listener.onAbilityReady(ability);
		}
	}

	/**
	 * Removing first, with expired true, leaves the finished timer uncancelled, and listeners then
	 * see getAbility return null for this key.
	 */
	private void expireAbility(Ability ability) {
		removeAbility(ability.getKey(), true);

		for (MatchListener listener : listeners) {
			listener.onAbilityExpired(this, ability);
		}
	}

	public final Ability addAbility(MatchKey key, TimerState timing) {
		// Calibration changes the passed TimerState before the new Ability reads its start and end
		// values from it.
		timing.calibrate(calibrator);

		Ability ability = new Ability(key, timing);
		// The timer starts before it is stored; the swap happens under the lock, and the displaced
		// ability's timer is cancelled outside it.
		ability.start();
		Ability old;
		synchronized (abilities) {
			old = abilities.put(key, ability);
		}
		if (old != null) {
			old.cancel();
		}

		// Fires on every add, including when an existing key is replaced.
		onSlotChanged(key, true);

		timing.logTiming();
		return ability;
	}

	/**
	 * Empty hook for subclasses; open is true after an add and false after any removal.
	 */
	protected void onSlotChanged(MatchKey key, boolean open) {
	}

	public final void removeAbility(MatchKey key) {
		removeAbility(key, false);
	}

	private void removeAbility(MatchKey key, boolean expired) {
		Ability ability = null;
		synchronized (abilities) {
			ability = abilities.remove(key);
		}
		if (ability != null) {
			// 如果不是过期而被移除，则需要取消定时器
			if (!expired) {
				ability.cancel();
			}
			// The hook runs only when something was actually removed; a missing key is a no-op.
			onSlotChanged(key, false);
		}
	}

	/**
	 * Matches on MatchKey.getType(), and keys built with the two-argument constructor have type 0.
	 * Entries are collected under the lock and cancelled afterwards, and, as with removeAbility,
	 * listeners are not told.
	 */
	public final void removeAbilitiesOfType(List<Integer> types) {
		Map<MatchKey, Ability> removed = new HashMap<>();
		synchronized (abilities) {
			Iterator<Map.Entry<MatchKey, Ability>> iter = abilities.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<MatchKey, Ability> entry = iter.next();
				if (types.contains(entry.getKey().getType())) {
					iter.remove();
					removed.put(entry.getKey(), entry.getValue());
				}
			}
		}
		for (Map.Entry<MatchKey, Ability> entry : removed.entrySet()) {
			entry.getValue().cancel();
			onSlotChanged(entry.getKey(), false);
		}

	}

	/**
	 * Pause and resume act on whichever ability is stored under the key at that moment and do
	 * nothing when none is.
	 */
	public void pauseAbility(MatchKey key) {
		Ability ability = getAbility(key);
		if (ability != null) {
			ability.pause();
		}
	}

	public void resumeAbility(MatchKey key) {
		Ability ability = getAbility(key);
		if (ability != null) {
			ability.resume();
		}
	}

	/**
	 * False both when no ability is stored and when the stored one's timer is no longer running.
	 */
	public final boolean isAbilityRunning(MatchKey key) {
		Ability ability;
		synchronized (abilities) {
			ability = abilities.get(key);
		}
		return ability != null && ability.isRunning();
	}

	public final Ability getAbility(MatchKey key) {
		synchronized (abilities) {
			return abilities.get(key);
		}
	}

	public final String describeAll() {
		// Copies under the lock so that appendStatus, which reads each timer, runs without holding
		// it.
		List<Ability> copy = new ArrayList<Ability>();
		synchronized (abilities) {
			copy.addAll(abilities.values());
		}
		StringBuilder builder = new StringBuilder();
		for (Ability ability : copy) {
			ability.appendStatus(builder);
		}
		return builder.toString();
	}

	public static interface MatchListener {
		void onAbilityReady(Ability ability);

		void onAbilityExpired(MatchRoom room, Ability ability);
	}

	public static class MatchListenerAdapter implements MatchListener {
		private final MatchKey[] keys;

		public MatchListenerAdapter(MatchKey... keys) {
			this.keys = keys;
		}

		@Override
		public final void onAbilityReady(Ability ability) {
			// Keys are compared by reference, not equals, so the callback fires only for the same
			// MatchKey instance the adapter was built with; a key listed twice fires it twice.
			for (MatchKey key : keys) {
				if (key == ability.getKey()) {
					onReady(ability);
				}
			}
		}

		@Override
		public final void onAbilityExpired(MatchRoom room, Ability ability) {
			for (MatchKey key : keys) {
				if (key == ability.getKey()) {
					onExpired(room, ability);
				}
			}
		}

		protected void onExpired(MatchRoom room, Ability ability) {
		}

		protected void onReady(Ability ability) {
		}
	}

	public final class Ability {
		private final MatchKey key;
		private final TimerFactory.CountdownTimer timer;
		private final int duration;

		/**
		 * Runs from the timer and goes through expireAbility, so a timer-driven end always
		 * notifies listeners, whereas removeAbility never does.
		 */
		private final Runnable expireTask = new Runnable() {
			@Override
			public void run() {
				expireAbility(Ability.this);
			}
		};

		private final Runnable readyTask = new Runnable() {
			@Override
			public void run() {
				notifyAbilityReady(Ability.this);
			}
		};

		Ability(MatchKey key, TimerState timing) {
			this.key = key;
			// The factory receives the start value with the expire task and the end value with the
			// ready task; when each runs is up to the timer.
			this.timer = timerFactory.createTimer(timing.getTimerStart(), expireTask, timing.getTimerEnd(), readyTask);
			this.duration = timing.getDuration();
		}

		public MatchKey getKey() {
			return key;
		}

		void start() {
			timer.start();
		}

		void cancel() {
			this.timer.cancel();
		}

		public void pause() {
			this.timer.pause();
		}

		public void resume() {
			this.timer.resume();
		}

		boolean isRunning() {
			return timer.isRunning();
		}

		/**
		 * The seconds getters convert the timer's raw value with TimeUtils.toSeconds;
		 * getScheduledNext and getRemaining return it unchanged.
		 */
		public int getScheduledSeconds() {
			return TimeUtils.toSeconds(timer.scheduleNext());
		}

		public int getRemainingSeconds() {
			return TimeUtils.toSeconds(timer.getRemaining());
		}

		public int getScheduledNext() {
			return timer.scheduleNext();
		}

		public int getDuration() {
			return duration;
		}

		public int getRemaining() {
			return timer.getRemaining();
		}

		/**
		 * The phase's length, and the countdown's current value (what is left), so end minus
		 * current is how far the phase has run.
		 */
		public int getEndTime() {
			return duration;
		}

		public int getCurrentTime() {
			return timer.getRemaining();
		}

		public void addCount(int intervalInMillis) {
			timer.addCount(intervalInMillis);
		}

		void appendStatus(StringBuilder builder) {
			// Stopped timers are skipped, and CRLF goes before every entry but the first, giving
			// one "name: status" line per running ability.
			if (!timer.isRunning()) {
				return;
			}
			if (builder.length() > 0) {
				builder.append("\r\n");
			}
			builder.append(key.getName());
			builder.append(": ");
			timer.appendStatus(builder);
		}
	}

	/**
	 * Equality uses id alone; name, type and flag play no part in it.
	 */
	public final static class MatchKey {
		private final int id;
		private final String name;
		private final int type;
		/**
		 * The only mutable field of the key; a change is seen by every holder of the same
		 * instance.
		 */
		private boolean flag = false;

		public MatchKey(int id, String name, int type) {
			this.id = id;
			this.name = name;
			this.type = type;
		}

		public MatchKey(int id, String name) {
			this(id, name, 0);
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public boolean isFlag() {
			return flag;
		}

		public final int getId() {
			return id;
		}

		public final int getType() {
			return type;
		}

		public final String getName() {
			return name;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj != null && obj instanceof MatchKey) {
				MatchKey that = (MatchKey) obj;
				return this.id == that.id;
			}
			return false;
		}
	}

}
