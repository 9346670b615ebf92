/*
 * Asks the user to confirm an invitation linked to another player's seat. It loads the user's
 * avatar when a user is given, writes the invite text and a tip with the one-based seat, and adds
 * a ConfirmViewHolder whose buttons report to this dialog's onClick. Once the confirm label has
 * been laid out, a ReviewTipsPopup is anchored to it. Confirm dismisses the dialog and then calls
 * the onConfirmed hook, while cancel only dismisses.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.dialog.ReviewTipsPopup;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.ui.dialog.holder.ConfirmViewHolder;

/**
 * 邀请确认对话框，显示对方头像与座位号
 */
public class WolfAgainDialog extends WWDialog implements View.OnClickListener {

    private final UserInfo user;
    /**
     * Zero-based; both strings add one, so seat 0 is shown as 1.
     */
    private final int seatIndex;
    private ReviewTipsPopup tipPopup;

    public WolfAgainDialog(int seat, UserInfo user) {
        super("WolfAgainDialog");
        seatIndex = seat;
        this.user = user;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wolf_again;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        ImageView avatarImg = (ImageView) dialog.findViewById(R.id.dialog_avatar_img);

        // With a null user no avatar is loaded and the ImageView keeps whatever its layout gives
        // it.
        if (user != null) {
            ImageLoader.load(avatarImg, user.getHeadImg());
        }
        TextView tv = (TextView) dialog.findViewById(R.id.dialog_info1);
        tv.setText(String.format(getContext2().getString(R.string.review_request_invite), seatIndex + 1));

        ViewGroup frame = (ViewGroup) dialog.findViewById(R.id.dialog_content_frame);
        // Passing this as listener routes the holder's button clicks to onClick below, where they
        // are matched by view id.
        ConfirmViewHolder vh = new ConfirmViewHolder(frame, this);
        frame.addView(vh.getView());
        vh.setCancelText(getContext2().getString(R.string.review_dialog_cancel));
        vh.setConfirmText(getContext2().getString(R.string.review_dialog_ok));

        tipPopup = new ReviewTipsPopup(getContext2());
        tipPopup.setTip(String.format(getContext2().getString(R.string.review_can_join_in), seatIndex + 1));

        final View confirmLabel = vh.getConfirmLabel();
        // post delays showing the popup until the label has been attached and laid out, so the
        // popup has a positioned anchor.
        confirmLabel.post(new Runnable() {
            @Override
            public void run() {
                tipPopup.show(confirmLabel);
            }
        });
    }

    @Override
    public void onSessionCode(int sessionCode) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm: {
                // Dismissal comes first, so onConfirmed runs while the dialog is already closing.
                dismissDialog();
                onConfirmed();
                break;
            }
            case R.id.dialog_cancel: {
                dismissDialog();
                break;
            }

        }
    }

    /**
     * Empty by default; a subclass overrides it to act on acceptance.
     */
    protected void onConfirmed() {
    }
}
