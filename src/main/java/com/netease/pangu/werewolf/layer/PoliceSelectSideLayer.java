/*
 * Shows a prompt naming the two seats held in the side phase's pair for the POLICE_SELECT_SIDE
 * task. With a mentor, RoleLayer routes to updateStatus, which always hides the layer. Otherwise
 * the prompt shows only while that task is idle.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game.ActionType;

public class PoliceSelectSideLayer extends RoleLayer {

    TextView titleView1, titleView2;

    public PoliceSelectSideLayer(WerewolfGame session) {
        super(session);
    }

    @Override
    protected View onCreateView(Context context, ViewGroup container) {
        return inflateView(context, container, R.layout.layer_police_select_side);
    }

    @Override
    protected void onBindView(View view) {
        titleView1 = (TextView) view.findViewById(R.id.dialog_select_side_title1);
        titleView2 = (TextView) view.findViewById(R.id.dialog_select_side_title2);
    }

    @Override
    protected void showStatus(PhasedTask action) {
        if(action.getTarget() == ActionType.POLICE_SELECT_SIDE){
            showSideChoice(action);
        }else{
            hideView();
        }
    }

    @Override
    protected void updateStatus(PhasedTask action) {
        hideView();
    }

    private void showSideChoice(PhasedTask action) {
        // Shown only while idle; once the choice is running or done, the prompt hides.
        if (action.isIdle()) {
            showView();
            long p1 = session.getSidePhase().getSidePair().getFirst(); //取出：选中的选手
            long p2 = session.getSidePhase().getSidePair().getSecond(); //取出：选中的选手
            int index1 = session.indexOfAvatar(p1);
            int index2 = session.indexOfAvatar(p2);
            // The avatar indexes are shifted by one for display, so indexes 2 and 5 print as seats
            // 3 and 6.
            titleView1.setText("请选择" + (index1 + 1) + "号或" + (index2 + 1) + "号");
            titleView2.setText("玩家开始发言");
        } else {
            hideView();
        }
    }


}
