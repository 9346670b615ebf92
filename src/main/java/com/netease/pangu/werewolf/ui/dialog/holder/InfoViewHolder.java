/*
 * Inflates a dialog row with a tip icon and two info lines. Each line is hidden while its text is
 * empty, so the row shrinks to only the lines that are set.
 */
package com.netease.pangu.werewolf.ui.dialog.holder;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;

public class InfoViewHolder {
    protected final View view;

    private ImageView tipImage;
    private TextView info1Text;
    private TextView info2Text;

    public InfoViewHolder(ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_skill_vh_info, parent, false);

        tipImage = (ImageView) view.findViewById(R.id.dialog_tip_img);
        info1Text = (TextView) view.findViewById(R.id.dialog_info1);
        info2Text = (TextView) view.findViewById(R.id.dialog_info2);
    }

    public void reset() {

    }

    public View getView() {
        return view;
    }

    /**
     * Takes a drawable resource id and resolves it with the tip image's own context.
     */
    protected void setTipIcon(int drawable) {
        this.tipImage.setImageDrawable(ContextCompat.getDrawable(tipImage.getContext(), drawable));
    }


    /**
     * A null or empty string hides the line with GONE so it takes no space. Any non-empty text
     * makes it visible again, even if an earlier call hid it.
     */
    protected void setInfo1(String info) {
        info1Text.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        info1Text.setText(info);
    }

    protected void setInfo2(String info) {
        info2Text.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        info2Text.setText(info);
    }
}
