/*
 * Builds a LogLine whose content is a new SpannableString of the given text.
 */
package com.netease.pangu.werewolf.review;

import android.text.SpannableString;

public class SpannableTextThree extends LogLine {
	public SpannableTextThree(String text) {
		super(new SpannableString(text));
	}
}
