/*
 * Shows a cancelable hint with no dimmed background whose root is moved to the anchor view's
 * on-screen position, with the anchor passed to a hit area that closes the dialog when tapped.
 */
package com.netease.pangu.werewolf.mentorguide;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

import im.yixin.common.widget.Hitarea;

public class Game6AtHomeDialog extends WWDialog {
    private View anchorView;

    /**
     * anchorView must be non-null, since onDialogCreated reads its screen location.
     */
    public Game6AtHomeDialog(View anchorView) {
        super("MentorGuideGame6AtHome");

        setShowBackground(false);
        setCancelable(true);
        this.anchorView = anchorView;
    }

    @Override
    protected int getBackgroundColor() {
        // fully transparent white
        return 0x00FFFFFF;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mentor_guide_game_6_at_home;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        View root = dialog.findViewById(R.id.dialog_root);

        // getLocationOnScreen fills pos with x then y; the position is read once, so later anchor
        // movement is not followed.
        int[] pos = new int[2];
        anchorView.getLocationOnScreen(pos);
        int anchorX = pos[0];
        int anchorY = pos[1];

        root.setTranslationX(anchorX);
        root.setTranslationY(anchorY);

        Hitarea hitArea = (Hitarea) dialog.findViewById(R.id.dialog_hitarea);
        hitArea.setTargetView(anchorView);
        hitArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    @Override
    public void onSessionCode(int code) {

    }
}
