/*
 * Shows the potion skill panel for WITCH_DRUG tasks from the game's witch phase. Both status
 * methods show the panel only when the task is complete. showStatus adds a give-up button and a
 * detail line built from the WitchRole potion state, while updateStatus shows a waiting panel. In
 * showStatus, a WITCH_DRUG task that is finished but not complete switches the panel to its info
 * section.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.game2.WitchRole;

public class WitchLayer extends RoleLayer {
	private SkillViewHolder skillView;

	public WitchLayer(BaseWerewolfService service) {
		super(service.getRoom());
		this.service=service;
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		skillView = new SkillViewHolder(parent);
		skillView.setSkillBackground();
		return skillView.rootView;
	}

	@Override
	protected void onBindView(View view) {
		// Without a witch phase no listener is added, so this layer is not refreshed by witch
		// events.
		if (session.getWitchPhase() == null) {
			return;
		}

		session.getWitchPhase().addListener(new PlayerListener() {
			@Override
			public void onEvent(Event2 e, PhaseController c) {
				if (e instanceof PhasedTask) {
					onRefresh();
				}
			}
		});
	}

	@Override
	protected void updateStatus(PhasedTask task) {
		if (task.getTarget() == ActionType.WITCH_DRUG) {
			if (task.isComplete()) {
				showView();
				skillView.showBegin();
				skillView.setImage(R.drawable.game_pic_potion);
				skillView.setTitle1("等待徒弟");
				skillView.setTitle2("发动技能");

				// No detail is set here, so the detail line keeps whatever the last showStatus
				// call left in it.
				skillView.setButton(null, null);
			} else {
				hideView();
			}
		} else {
			hideView();
		}
	}

	@Override
	protected void showStatus(PhasedTask task) {
		if (task.getTarget() == ActionType.WITCH_DRUG) {
			showView();
			showWitchState(task);
		} else {
			hideView();
		}
	}


	private BaseWerewolfService service;
	private void showWitchState(PhasedTask task) {
		if (task.isComplete()) {
			skillView.showBegin();
			skillView.setImage(R.drawable.game_pic_potion);
			skillView.setTitle1("点击头像");
			skillView.setTitle2("发动技能");
			// A give-up click first calls submitDrug on the local witch phase and then sends
			// skipWitchDrug through a new service task.
			skillView.setButton(getContext().getString(R.string.give_up), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					session.getWitchPhase().submitDrug();
					service.createTask().skipWitchDrug();
				}
			});

			WitchRole witch = session.getWitchPhase();
			// Checks run in order: an empty poison wins over an empty antidote, and the dead
			// player's number is shown only when both potions remain.
			if (!witch.hasIntoxicate()) {
				skillView.setDetail("你的毒药已用完");
			} else {
				if (!witch.hasRescue()) {
					skillView.setDetail("你的解药已用完");
				} else {
					long lastDeid = witch.getTargetId();
					if (lastDeid > 0) {
						// indexOfAvatar is zero-based and the shown number is one-based; for
						// example, an index of 4 is shown as player 5.
						skillView.setDetail(String.format("昨天晚上%d号玩家死亡", session.indexOfAvatar(lastDeid) + 1));
					} else {
						// A target id of zero or below leaves the detail line empty, which hides
						// it.
						skillView.setDetail("");
					}
				}
			}
		} else {
			// showView was already called, so a task that is neither complete nor finished is
			// hidden again here.
			if (task.isFinished()) {
				skillView.setInfo("你已放弃");
			} else {
				hideView();
			}
		}
	}
}
