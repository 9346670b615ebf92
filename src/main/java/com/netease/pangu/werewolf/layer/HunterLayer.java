/*
 * Shows the hunter's shoot panel, built directly on ViewComponent rather than RoleLayer, so it
 * does its own task lookup and hiding. Hunter phase events trigger onRefresh, which finds the
 * current PhasedTask and shows the panel only for HUNTER_SHOOT. A complete shoot task shows a
 * waiting panel to a mentor's follower, or the give-up button to the player. A suspended task
 * shows a waiting-for-hunter panel, and other states hide the layer.
 */
package com.netease.pangu.werewolf.layer;

import com.netease.pangu.werewolf.service.event.Event2;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game2.PhaseController;

public class HunterLayer extends ViewComponent {

    private final BaseWerewolfService gameServices;
    private final WerewolfGame session;

    private SkillViewHolder panel;

    public HunterLayer(BaseWerewolfService gameServices) {
        this.gameServices = gameServices;
        this.session = gameServices.getRoom();
    }

    @Override
    protected View onCreateView(Context context, ViewGroup container) {
        // The panel sits inside a full-size FrameLayout. hideLayout and showLayout toggle this
        // outer view, and showLayout also re-shows the panel root in case it was hidden
        // separately.
        FrameLayout outView = new FrameLayout(context);
        ViewGroup.LayoutParams ps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        outView.setLayoutParams(ps);

        panel = new SkillViewHolder(outView);
        panel.setDaySkillBackground();


        outView.addView(panel.rootView);
        return outView;
    }

    @Override
    protected void onBindView(View view) {
        // The hunter phase can be null, in which case no event listener is registered and the
        // layer refreshes only when onRefresh is called some other way.
        if (session.getHunterPhase() != null) {
            //收听事件
            session.getHunterPhase().addListener(new PlayerListener() {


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
    protected void onRefresh() {
        // With no current task there is nothing to show, so the whole layer is hidden.
        PhasedTask action = session.findPhasedTask();
        if (action != null)
            updateForAction(action);
        else
            hideLayout();

    }

    private void hideLayout() {
        getView().setVisibility(View.GONE);
    }

    private void showLayout() {
        getView().setVisibility(View.VISIBLE);
        panel.rootView.setVisibility(View.VISIBLE);
    }


    private void updateForAction(PhasedTask action) {
        if (action.getTarget() == ActionType.HUNTER_SHOOT) {
            showLayout();
            updateShoot(action);
        } else {
            hideLayout();
        }
    }

    private void updateShoot(PhasedTask action) {
        // Complete is the state in which the shot is offered. With a mentor the panel only waits;
        // without one it adds the give-up button wired to shootClickListener.
        if (action.isComplete()) {
            panel.showBegin();
            panel.setImage(R.drawable.game_pic_the_gun);

            if (session.hasMentor()) {
                panel.setTitle1("等待徒弟");
                panel.setTitle2("进行射杀");
                panel.setDetail("猎人发动技能");
                panel.setButton(null, null);
            } else {
                panel.setTitle1("点击头像");
                panel.setTitle2("进行射杀");
                panel.setDetail("你已死亡\n可选择带走一名玩家");
                panel.setButton(getContext().getString(R.string.give_up), shootClickListener);
            }
        } else if (action.isSuspended()) {
            panel.showBegin();
            panel.setImage(R.drawable.game_pic_the_gun);
            panel.setTitle1("等待猎人");
            panel.setTitle2("发动技能");
            panel.setDetail("猎人发动技能");
            panel.setButton(null, null);
        } else {
            hideLayout();
        }
    }

    private View.OnClickListener shootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //放弃：提交空选择
            gameServices.createTask().sendAction(session, ActionType.HUNTER_SHOOT, 0L);

            // The task is read again after sending. The hunter phase is finished only if the
            // current task is still HUNTER_SHOOT; a null task or another target ends the click
            // without touching the phase.
            PhasedTask shoot = session.findPhasedTask();
            if (shoot == null || shoot.getTarget() != ActionType.HUNTER_SHOOT)
                return;

            session.getHunterPhase().finishPhase(shoot.getTarget());
        }
    };

}
