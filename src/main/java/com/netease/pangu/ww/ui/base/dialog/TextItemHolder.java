/*
 * Row holder for the action sheet: it binds a Pair of label and color resource to a single text
 * view and ignores data of any other type.
 */
package com.netease.pangu.ww.ui.base.dialog;

import android.util.Pair;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.listadapter.ListItemHolder;

public class TextItemHolder extends ListItemHolder {

    protected TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.colorui_action_sheet_item;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) itemView.findViewById(R.id.custom_dialog_text_view);
    }

    @Override
    protected void bindData(Object t) {
        // Data that is not a Pair leaves the row's previous text untouched.
        if (t instanceof Pair) {
            Pair<String, Integer> data = (Pair<String, Integer>) t;
            titleView.setText(data.first);
            int color = data.second;
            // A color of 0 or below skips the call and keeps whatever color the view already has.
            if (color > 0) {
                titleView.setTextColor(context.getResources().getColor(color));
            }
        }
    }
}
