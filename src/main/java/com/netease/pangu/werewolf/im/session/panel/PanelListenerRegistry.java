/*
 * Process-wide list of panel listeners, reached through a lazily created single instance.
 */
package com.netease.pangu.werewolf.im.session.panel;

import java.util.ArrayList;
import java.util.List;

public class PanelListenerRegistry {
	private static PanelListenerRegistry instance;

	private List<Listener> listeners = new ArrayList<>();

	/**
	 * The instance is created on first call and reused afterwards.
	 */
	public static PanelListenerRegistry getInstance() {
		if (instance == null) {
			instance = new PanelListenerRegistry();
		}
		return instance;
	}

	/**
	 * True appends the listener, false removes its first equal entry, so registering twice adds it
	 * twice.
	 */
	public void register(Listener listener, boolean register) {
		if (register) {
			listeners.add(listener);
		} else {
			listeners.remove(listener);
		}
	}

	public static interface Listener {
	}
}
