/*
 * Layer review line whose layer_review_line root is cast straight to TextView, unlike the content
 * holder, which looks up a child view. bind sets the log line's text.
 */
package com.netease.pangu.werewolf.review.holder.layer;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.review.LogLine;
import com.netease.pangu.werewolf.review.holder.ReviewHolder;

public class LayerReviewLineHolder extends ReviewHolder {
    private TextView textView;
    
    public LayerReviewLineHolder(ViewGroup parent) {
        super(parent, R.layout.layer_review_line);
        textView = (TextView) itemView;
    }
    
    @Override
    public void bind(LogLine logLine) {
        textView.setText(logLine.getText());        
    }
}
