package com.netease.pangu.werewolf.im.list.hint;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * A single line of hint text in a contact list, such as the note shown when no friend is online.
 */
public class HintViewHolder extends BaseViewHolder<String> {

    private TextView hintView;

    public HintViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_im_vh_hint);
        hintView = (TextView) itemView.findViewById(R.id.im_hint_text);
    }

    @Override
    protected void onDataBound() {
        hintView.setText(getData());
    }
}
