/*
 * Shows the crystal-ball skill panel for the prophet check, driven by PhasedTask events from the
 * game's prophet phase. The panel is built in onCreateView, and a listener added in onBindView
 * calls onRefresh for each PhasedTask event. Both showStatus and updateStatus hide the panel
 * unless the task targets PROPHET_CHECK and is idle or running; they differ only in the first
 * title line.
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

public class ProphetCheckLayer extends RoleLayer {
	private SkillViewHolder skillView;

	public ProphetCheckLayer(WerewolfGame session) {
		super(session);
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		// The holder is created here, so skillView exists before onBindView and before either
		// status method fills it.
		skillView = new SkillViewHolder(parent);
		skillView.setSkillBackground();
		return skillView.rootView;
	}

	@Override
	protected void onBindView(View view) {
		// If there is no prophet phase, no listener is added, so this layer gets no refresh from
		// prophet events.
		if (session.getProphetPhase() == null) {
			return;
		}
		session.getProphetPhase().addListener(new PlayerListener() {
			@Override
			public void onEvent(Event2 e, PhaseController c) {
				// Only PhasedTask events lead to a refresh; all other Event2 types are ignored.
				if (e instanceof PhasedTask) {
					onRefresh();
				}
			}
		});
	}

	@Override
	protected void showStatus(PhasedTask task) {
		if (task.getTarget() == ActionType.PROPHET_CHECK) {
			showView();
			showProphetTarget(task);
		} else {
			hideView();
		}
	}

	@Override
	protected void updateStatus(PhasedTask task) {
		if (task.getTarget() == ActionType.PROPHET_CHECK) {
			showView();
			// A PROPHET_CHECK task in any other state, for example finished, hides the panel.
			if (task.isIdle() || task.isRunning()) {
				skillView.setImage(R.drawable.game_pic_crystal_ball);
				skillView.setTitle1("等待徒弟");
				skillView.setTitle2("进行查验");
				skillView.setDetail("");
				// A null text hides the button, so this waiting panel offers no action.
				skillView.setButton(null, null);
			} else {
				hideView();
			}
		} else {
			hideView();
		}
	}

	private void showProphetTarget(PhasedTask task) {
		if (task.isIdle() || task.isRunning()) {
			skillView.setImage(R.drawable.game_pic_crystal_ball);
			skillView.setTitle1("点击头像");
			skillView.setTitle2("进行查验");
			skillView.setDetail("");
			skillView.setButton(null, null);
		} else {
			hideView();
		}
	}
}
