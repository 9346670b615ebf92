/*
 * Passes the given text to LogLine as a fresh SpannableString.
 */
package com.netease.pangu.werewolf.review;

import android.text.SpannableString;

public class SpannableTextOne extends LogLine {
	public SpannableTextOne(String text) {
		super(new SpannableString(text));
	}
}
