/*
 * Controls the teach-mode icon, its status text and an unread dot, and slides the message
 * container in and out. A click on the icon either sends an invite or toggles the container, as
 * the presenter's canInvite decides. Showing the container turns teach mode off and posts a
 * RequestPlain; hiding it turns teach mode back on and posts a RequestStartB, but only after the
 * slide-out ends. Subclasses hook onPanelShown and onPanelHidden. setPresenter must be called
 * before any click or panel change, because presenter is used without a null check.
 */
package com.netease.pangu.werewolf.docker.teachmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.request.RequestPlain;
import com.netease.pangu.werewolf.service.request.RequestStartB;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.TrackConstants;
import com.netease.pangu.werewolf.layer.ShowCondition;

public class TeachModeView implements View.OnClickListener {
    private ImageView icon;
    private TextView dot,statusText;
    private ViewGroup messagePanel;
    /**
     * Set from FightPresenter's constructor through setPresenter.
     */
    private FightPresenter presenter;
    private ShowCondition callback;

    /**
     * Expects the parent to contain the icon, dot, status text and message container ids. Only the
     * icon gets a click listener.
     */
    TeachModeView(View parent, ShowCondition callback) {
        this.callback = callback;
        this.icon = (ImageView) parent.findViewById(R.id.iv_teach_mode);
        this.dot = (TextView) parent.findViewById(R.id.iv_dot);
        this.statusText = (TextView) parent.findViewById(R.id.tv_status);
        messagePanel = (ViewGroup) parent.findViewById(R.id.vg_msg_container);

        icon.setOnClickListener(this);
    }

    void setInviteVisible(boolean show) {
        if (show) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.icon_invite);
            statusText.setVisibility(View.GONE);
        } else {
            // Hiding the invite sets the icon GONE; showing the invite or any state makes it
            // visible again.
            icon.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Callers pass session.hasMentor(); true selects the apprentice icon. The quit and offline
     * states below use the same choice.
     */
    void showFightingState( boolean isMyMaster) {
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(isMyMaster ? R.drawable.icon_apprentice : R.drawable.icon_gzshifu);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("正在共战");
    }

    void showQuitState(boolean isMyMaster) {
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(isMyMaster ? R.drawable.icon_apprentice : R.drawable.icon_gzshifu);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText( isMyMaster ? "徒弟退出" : "师父退出");
    }

    void showOfflineState(boolean isMyMaster) {
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(isMyMaster ? R.drawable.icon_apprentice : R.drawable.icon_gzshifu);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText( isMyMaster ? "徒弟下线" : "师父下线");
    }

    private void togglePanel() {
        if (messagePanel.getVisibility() == View.VISIBLE) {
            hidePanel();
        } else {
            showPanel();
        }
    }

    public TextView getDot() {
        return dot;
    }

    public boolean isPanelShown() {
        return messagePanel.getVisibility() == View.VISIBLE;
    }

    /**
     * The early return makes a second show a no-op. The slide starts from the container's current
     * height, so a container not yet measured (height 0) appears without moving.
     */
    private void showPanel() {
        if (messagePanel.getVisibility() == View.VISIBLE) {
            return;
        }
        // Teach mode is switched off before the container appears, and the resulting FlagEvent
        // also refreshes the props menu.
        presenter.setTeachOn(false);
        presenter.dispatch(new RequestPlain());

        messagePanel.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(messagePanel, View.TRANSLATION_Y,
                messagePanel.getHeight(), 0);
        animator.setDuration(300);
        animator.start();
        onPanelShown();
    }

    /**
     * Unlike showPanel, the state changes happen in onAnimationEnd, 300 ms later, while
     * onPanelHidden runs right after the animation starts.
     */
    void hidePanel() {
        if (messagePanel.getVisibility() != View.VISIBLE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(messagePanel, View.TRANSLATION_Y,
                0, messagePanel.getHeight());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                presenter.setTeachOn(true);
                presenter.dispatch(new RequestStartB());
                // INVISIBLE rather than GONE keeps the container's layout size, so the next
                // slide-in has a height to animate from.
                messagePanel.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
        onPanelHidden();
    }

    protected void onPanelShown() {

    }

    protected void onPanelHidden() {

    }


    @Override
    public void onClick(View v) {
        // Only the icon has this listener, so the switch needs just the one case.
        switch (v.getId()) {
            case R.id.iv_teach_mode:
                if (presenter.canInvite()) {
                    Analytics.getInstance().trackEvent("Master",
                            "ClickInviteMaster", TrackConstants.TrackAttributes.typeAttr3);
                    presenter.sendInvite();
                } else {
                    togglePanel();
                }
                break;
        }
    }

    public void onDestroy() {

    }

    public void setPresenter(FightPresenter presenter) {
        this.presenter = presenter;
    }

    public ViewGroup getMessagePanel() {
        return messagePanel;
    }
}
