/*
 * Dialog review line whose layout root is itself a TextView. The constructor cast throws if that
 * layout's root is not a TextView. bind shows the log line's text.
 */
package com.netease.pangu.werewolf.review.holder.dialog;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.review.LogLine;
import com.netease.pangu.werewolf.review.holder.ReviewHolder;

public class ReviewLineHolder extends ReviewHolder {
    private TextView textView;
    
    public ReviewLineHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_review_line);
        textView = (TextView) itemView;
    }
    
    @Override
    public void bind(LogLine logLine) {
        textView.setText(logLine.getText());        
    }
}
