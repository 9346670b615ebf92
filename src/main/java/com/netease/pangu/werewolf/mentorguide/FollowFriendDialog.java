/*
 * Shows a cancelable hint with no dimmed background, placed vertically relative to an anchor, that
 * closes when its hit area is tapped. setAnchor may run before or after the dialog is built:
 * values are stored and applied by updatePosition once the views exist.
 */
package com.netease.pangu.werewolf.mentorguide;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

import im.yixin.common.widget.Hitarea;
import im.yixin.device.util.ScreenUtil;

public class FollowFriendDialog extends WWDialog {
    private View rootView;
    private int anchorY;
    private View targetView;
    private Hitarea hitArea;

    public FollowFriendDialog() {
        super("MentorGuideFollowFriendDialog");

        setShowBackground(false);
        setCancelable(true);
    }

    @Override
    protected int getBackgroundColor() {
        // fully transparent white
        return 0x00FFFFFF;
    }

    /**
     * Safe to call before creation; the stored values are applied later from onDialogCreated.
     */
    public void setAnchor(int y, View targetView) {
        this.anchorY = y;
        this.targetView = targetView;
        updatePosition();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mentor_guide_follow_friend;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        this.rootView = dialog.findViewById(R.id.dialog_root);
        this.hitArea = (Hitarea) dialog.findViewById(R.id.hit_area);
        this.hitArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        // Applies any anchor set before the views existed.
        updatePosition();
    }

    @Override
    public void onSessionCode(int code) {

    }

    /**
     * Does nothing until onDialogCreated has set rootView. The root is lifted 30 dp above anchorY:
     * with anchorY 500 and 30 dp equal to 60 px, it sits at 440.
     */
    private void updatePosition() {
        if (rootView != null) {
            rootView.setTranslationY(anchorY - ScreenUtil.dpToPx(30.0F));
            hitArea.setTargetView(targetView);
        }
    }
}
