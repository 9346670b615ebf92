/*
 * Base for review rows. The constructor inflates the given layout against the parent without
 * attaching it: the parent supplies layout parameters, and the caller adds the view. Subclasses
 * fill the view in bind.
 */
package com.netease.pangu.werewolf.review.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.review.LogLine;

public abstract class ReviewHolder {
    protected View itemView;
    
    public ReviewHolder(ViewGroup parent, int layout) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
    
    public View getItemView() {
        return itemView;
    }
    
    public abstract void bind(LogLine logLine);
}
