/*
 * Takes its layout from the caller, and that layout must hold a TextView with id
 * layer_review_content. bind writes the log line's text there. A layout without that id leaves the
 * field null.
 */
package com.netease.pangu.werewolf.review.holder.layer;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.review.LogLine;
import com.netease.pangu.werewolf.review.holder.ReviewHolder;

public class LayerReviewContentHolder extends ReviewHolder {
    private TextView textView;
    
    public LayerReviewContentHolder(ViewGroup parent, int layout) {
        super(parent, layout);
        textView = (TextView) itemView.findViewById(R.id.layer_review_content);
    }
    
    @Override
    public void bind(LogLine logLine) {
        textView.setText(logLine.getText());
    }
}
