/*
 * Role-reveal dialog: on creation it gives the role info, game mode and skip flag to a
 * RoleAnimLayout, starts the animation 100 ms later, and looks up the continue, skip and
 * placeholder views for subclasses. The dialog's priority is passed to the layout as a countdown
 * through onSessionCode. Subclasses can override playAnimation and reach the views through the
 * getters, which return null until the dialog is created.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.ui.diag.RoleAnimLayout;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;

/**
 * 身份翻牌
 */
public class RoleDialog extends WWDialog {

    private final GameMode role;
    private Role      roleInfo;
    private GameSoundEffects roleData;
    /**
     * Read only in onDialogCreated, so it must be set before the dialog is created.
     */
    private boolean skipAnimation = false;

    private RoleAnimLayout animLayout;
    private View fakeLayout, continueButton, skipButton;

    public RoleDialog(Role roleInfo, GameMode role, GameSoundEffects roleData) {
        super("RoleDialog");
        this.roleInfo = roleInfo;
        this.role = role;
        this.roleData = roleData;
        setCancelable(false);
    }

    /**
     * 跳过动画
     */
    public void setSkipAnimation(boolean skipAnimation) {
        this.skipAnimation = skipAnimation;
    }


    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_role;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        animLayout = (RoleAnimLayout)dialog.findViewById(R.id.dialog_role_anim_layout);
        animLayout.setRole(roleInfo, role, skipAnimation);
        // The animation starts from a runnable posted on the layout, 100 ms after creation, rather
        // than inline.
        animLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                playAnimation();
            }
        }, 100);
        fakeLayout = animLayout.findViewById(R.id.dialog_fake_layout);
        continueButton = animLayout.findViewById(R.id.dialog_continue);
        skipButton = animLayout.findViewById(R.id.dialog_fake_skip);
        // The continue button starts hidden.
        continueButton.setVisibility(View.GONE);
        // getPriority() is reused as the countdown value for the layout.
        onSessionCode(getPriority());
    }

    /** 扩展点 播放动画**/
    protected void playAnimation() {
        animLayout.startRoleAnim();
    }


    protected View getContinueButton() {
        return continueButton;
    }

    protected View getFakeLayout() {
        return fakeLayout;
    }

    protected View getSkipButton() {
        return skipButton;
    }

    public RoleAnimLayout getAnimLayout() {
        return animLayout;
    }

    @Override
    public void onSessionCode(int sessionKey) {
        // Calls made before onDialogCreated are ignored because animLayout is still null.
        if (animLayout != null) {
            animLayout.setCountdown(sessionKey);
        }
    }

}
