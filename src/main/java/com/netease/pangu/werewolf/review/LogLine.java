/*
 * Wraps one review-log entry's styled text, which its creator may keep appending to.
 */
package com.netease.pangu.werewolf.review;

import android.text.Spannable;

public class LogLine {
    private Spannable text;

    public LogLine(Spannable text) {
        this.text = text;
    }

    public Spannable getText() {
        return text;
    }
}
