/*
 * Shows the guard's night skill panel as a role layer, listening to the guard phase and redrawing
 * whenever a PhasedTask event arrives. RoleLayer's refresh sends a mentor's follower to
 * updateStatus, which only shows a waiting panel with no button. Everyone else goes to showStatus,
 * which offers the give-up button while the guard protect task is idle. A task with any other
 * target hides the layer.
 */
package com.netease.pangu.werewolf.layer;

import com.netease.pangu.werewolf.service.event.Event2;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game2.PhaseController;

public class GuardLayer extends RoleLayer {

    private final BaseWerewolfService gameServices;
    private SkillViewHolder panel;

    public GuardLayer(BaseWerewolfService services) {
        super(services.getRoom());
        this.gameServices = services;
    }

    @Override
    protected View onCreateView(Context context, ViewGroup container) {
        // panel is created here and used by every status method, so those methods depend on the
        // view having been created first.
        panel = new SkillViewHolder(container);
        panel.setSkillBackground();

        return panel.rootView;
    }

    @Override
    protected void onBindView(View view) {
        //注册事件
        if (session.getGuardPhase() != null) {
            session.getGuardPhase().addListener(new PlayerListener() {
                @Override
                public void onEvent(Event2 event, PhaseController phaseController) {
                    //事件：UI角色行为
                    if (event instanceof PhasedTask)
                        onRefresh();
                }
            });
        }
    }

    @Override
    protected void updateStatus(PhasedTask uiRoleAction) {
        // Follower view: setButton gets no listener, so the follower can only watch.
        if (uiRoleAction.getTarget() == ActionType.GUARD_PROTECT) {
            showView();
            panel.showBegin();
            panel.setImage(R.drawable.game_pic_guards);
            panel.setTitle1("等待徒弟");
            panel.setTitle2("进行守护");
            panel.setDetail("");
            panel.setButton(null, null);
        } else {
            hideView();
        }
    }

    @Override
    protected void showStatus(PhasedTask uiRoleAction) {
        if (uiRoleAction.getTarget() == ActionType.GUARD_PROTECT) {
            showView();
            showGuardState(uiRoleAction);
        } else {
            hideView();
        }
    }

    private void showGuardState(PhasedTask action) {
        // Idle shows the prompt and the give-up button. Running and finished swap the panel for a
        // short info line, and any other state hides the layer.
        if (action.isIdle()) {
            panel.showBegin();
            panel.setImage(R.drawable.game_pic_guards);
            panel.setTitle1("点击头像");
            panel.setTitle2("进行守护");
            panel.setDetail("");
            panel.setButton(getContext().getString(R.string.give_up), avatarClickListener);
        } else if (action.isRunning()) {
            panel.setInfo("你已选择");
        } else if (action.isFinished()) {
            panel.setInfo("你已弃权");
        } else {
            hideView();
        }
    }

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Giving up submits a protect action with target 0L, then finishes the guard phase
            // through the session.
            gameServices.createTask().guardProtect(0L);
            session.getGuardPhase().finishGuard();
        }
    };
}
