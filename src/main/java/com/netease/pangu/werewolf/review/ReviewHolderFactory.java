/*
 * Creates review holders through a subclass hook and always binds the log line before returning,
 * so callers receive a holder whose view already shows that line.
 */
package com.netease.pangu.werewolf.review;

import android.view.ViewGroup;

import com.netease.pangu.werewolf.review.holder.ReviewHolder;

public abstract class ReviewHolderFactory {
    public ReviewHolder createBoundHolder(ViewGroup parent, LogLine logLine) {
        ReviewHolder holder = createHolder(parent, logLine);
        holder.bind(logLine);
        return holder;
    }
    
    protected abstract ReviewHolder createHolder(ViewGroup parent, LogLine logLine);
}
