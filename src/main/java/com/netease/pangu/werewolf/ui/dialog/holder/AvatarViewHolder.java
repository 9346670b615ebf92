/*
 * Inflates an avatar dialog row and gives subclasses protected setters for its info text and tip
 * icon. SkillAvatarViewHolder fills the avatar image. Callers take the finished row from getView()
 * and add it to their container.
 */
package com.netease.pangu.werewolf.ui.dialog.holder;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;

public class AvatarViewHolder {


    protected final View view;

    protected ImageView avatarImage;
    private ImageView tipImage;
    private TextView infoText;

    public AvatarViewHolder(ViewGroup parent) {

        // Inflating against the parent with attachToRoot false gives the root the parent's layout
        // params without adding it; the caller adds it.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_skill_vh_avatar, parent, false);
        avatarImage = (ImageView) view.findViewById(R.id.dialog_avatar_img);
        tipImage = (ImageView) view.findViewById(R.id.dialog_tip_img);
        infoText = (TextView) view.findViewById(R.id.dialog_info);
    }

    public View getView() {
        return view;
    }

    protected void setInfo(String info) {
        this.infoText.setText(info);
    }

    protected void setTipIcon(int drawable) {
        this.tipImage.setImageDrawable(ContextCompat.getDrawable(tipImage.getContext(), drawable));
    }

    /**
     * The tip image must sit directly inside a FrameLayout, or the cast fails. The params object
     * is changed in place, which does not start a layout pass on its own, so requestLayout is
     * called to apply the new gravity.
     */
    protected void centerTip() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipImage.getLayoutParams();
        params.gravity = Gravity.CENTER;

        tipImage.requestLayout();
    }

}
