/*
 * Forwards each state change (reset, selected, focused, pressed, checked) straight to a
 * ToggleListener, whose base class ignores every callback, so subclasses override only the ones
 * they need.
 */
package com.netease.pangu.werewolf.test;

public class ToggleController {

	public static class ToggleListener {
		public void onReset() {

		}

		public void onSelected(boolean selected) {

		}

		public void onFocused(boolean focus) {

		}

		public void onPressed(boolean pressed) {

		}

		public void onChecked(boolean checked) {

		}
	}

	/**
	 * Defaults to a listener whose callbacks do nothing.
	 */
	private ToggleListener listener = new ToggleListener();

	/**
	 * No state is kept, so a repeated value reaches the listener every time.
	 */
	public void reset() {
		listener.onReset();
	}

	public void setSelected(boolean selected) {
		listener.onSelected(selected);
	}

	public void setFocused(boolean focus) {
		listener.onFocused(focus);
	}

	public void setPressed(boolean pressed) {
		listener.onPressed(pressed);
	}

	public void setChecked(boolean checked) {
		listener.onChecked(checked);
	}
}
