/*
 * Shows one day-skill card for the sheriff-badge steps of the game, choosing its image, titles and
 * button from the target of the current phased task. onBindView attaches one listener to the eye
 * phase and the side phase, and each PhasedTask event it gets calls onRefresh. showStatus and
 * updateStatus choose one of four renderers by action type and hide the card for any other type.
 * In the badge-transfer step, the card's button finishes that phase.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game2.PhaseController;

public class PoliceBadgeLayer extends RoleLayer {

    /**
     * Created in onCreateView, and every show method writes into it, so the view must be created
     * before any status is shown.
     */
    private SkillViewHolder badgeView;

    public PoliceBadgeLayer(WerewolfGame session) {
        super(session);
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        // The holder inflates under parent, and its rootView is the view this layer returns.
        badgeView = new SkillViewHolder(parent);
        badgeView.setDaySkillBackground();
        return badgeView.rootView;
    }

    @Override
    protected void onBindView(View parent) {
        // Both phases share this one listener instance, so an event from either phase refreshes
        // the layer; events that are not PhasedTask are ignored.
        final PlayerListener listener = new PlayerListener() {
            @Override
            public void onEvent(Event2 evt, PhaseController controller) {
                if (evt instanceof PhasedTask) {
                    onRefresh();
                }
            }
        };
        // Either phase may be null, so the listener is attached only to the phases that exist.
        if (session.getEyePhase() != null) {
            session.getEyePhase().addListener(listener);
        }
        if (session.getSidePhase() != null) {
            session.getSidePhase().addListener(listener);
        }
    }

    @Override
    protected void showStatus(PhasedTask task) {
        // Targets are compared with == on the ActionType constants: four targets show the card and
        // any other target hides it.
        if (task.getTarget() == ActionType.POLICE_TRANSFER_BADGE) {
            showView();
            showTransferBadge(task);
        } else if (task.getTarget() == ActionType.SELECTION_ATTEND) {
            showView();
            showAttendSelection(task);
        } else if (task.getTarget() == ActionType.SELECTION_EXIT) {
            showView();
            showExitSelection(task);
        } else if (task.getTarget() == ActionType.POLICE_SELECT_SIDE) {
            showView();
            showSideSelection(task);
        } else {
            hideView();
        }
    }

    @Override
    protected void updateStatus(PhasedTask task) {
        if (task.getTarget() == ActionType.POLICE_TRANSFER_BADGE) {
            showView();
            showTransferBadge(task);
        } else if (task.getTarget() == ActionType.SELECTION_ATTEND) {
            showView();
            showAttendSelection(task);
        } else if (task.getTarget() == ActionType.SELECTION_EXIT) {
            showView();
            showExitSelection(task);
        } else if (task.getTarget() == ActionType.POLICE_SELECT_SIDE) {
            showView();
            showSideSelection(task);
        } else {
            hideView();
        }
    }

    /**
     * Shows the same waiting card each time, with no detail, subtitles or button; the task
     * argument is not read.
     */
    private void showAttendSelection(PhasedTask task) {
        badgeView.showBegin();
        badgeView.setImage(R.drawable.game_pic_badges);
        badgeView.setTitle1("等待玩家");
        badgeView.setTitle2("选择上警");
        badgeView.setDetail("");
        badgeView.setSubtitle("");
        badgeView.setSubtitle2("");
        badgeView.setButton(null, null);
    }

    private void showSideSelection(PhasedTask task) {
        // Only a suspended task shows the waiting card; idle and every other state hide it.
        if (task.isSuspended()) {
            badgeView.showBegin();
            badgeView.setImage(R.drawable.game_pic_badges);

            badgeView.setSubtitle("");
            badgeView.setSubtitle2("");
            badgeView.setTitle1("等待警长");
            badgeView.setTitle2("选边发言");
            badgeView.setDetail("");
            badgeView.setButton(null, null);
        } else if (task.isIdle()) {
            hideView();
        } else {
            hideView();
        }
    }

    private void showExitSelection(PhasedTask task) {
        badgeView.showBegin();
        badgeView.setImage(R.drawable.game_pic_badges);
        badgeView.setTitle1("等待上警");
        badgeView.setTitle2("玩家退水");
        badgeView.setDetail("");
        badgeView.setSubtitle("");
        badgeView.setSubtitle2("");
        badgeView.setButton(null, null);
    }

    private void showTransferBadge(PhasedTask task) {
        // Order matters: a finished task only changes the info text and leaves the rest of the
        // card as it was, idle gives the clickable card, and suspended gives a waiting card with
        // no button.
        if (task.isFinished()) {
            badgeView.setInfo("你已放弃移交");
        } else if (task.isIdle()) { //警长
            badgeView.showBegin();
            badgeView.setImage(R.drawable.game_pic_badges);
            badgeView.setTitle1("点击头像");
            badgeView.setTitle2("移交警徽");
            badgeView.setDetail("");
            badgeView.setSubtitle("");
            badgeView.setSubtitle2("");
            // Passing badgeClickListener makes the card clickable in this idle state only.
            badgeView.setButton(null, badgeClickListener);
        } else if (task.isSuspended()) {
            badgeView.showBegin();
            badgeView.setImage(R.drawable.game_pic_badges);
            badgeView.setTitle1("等待警长");
            badgeView.setTitle2("移交警徽");
            badgeView.setDetail("");
            badgeView.setSubtitle("");
            badgeView.setSubtitle2("");
            badgeView.setButton(null, null);
        } else {
            hideView();
        }
    }

    /**
     * Looks up the current task again at click time instead of keeping the one that was shown, so
     * a click does nothing once the task is no longer badge transfer.
     */
    private View.OnClickListener badgeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PhasedTask task = session.findPhasedTask();
            if (task != null && task.getTarget() == ActionType.POLICE_TRANSFER_BADGE) {
                // Finishing the eye phase with the task's target ends the transfer step.
                session.getEyePhase().finishPhase(task.getTarget());
            }
        }
    };
}
