/*
 * Mutable holder for the text being composed and the hint resource shown in the reply editor.
 */
package com.netease.pangu.werewolf.im.session.panel;

import com.netease.pangu.werewolf.R;

public class ReplyDraft {

	private String text;
	/**
	 * Defaults to the standard IM hint; a value of 0 makes setDraft keep the editor's current
	 * hint.
	 */
	private int hintResId = R.string.im_hint;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getHintResId() {
		return hintResId;
	}

	public void setHintResId(int hintResId) {
		this.hintResId = hintResId;
	}
}
