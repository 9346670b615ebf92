/*
 * Drives the vote panel for four actions. VOTE and VOTE2 show the hand image with the out-vote
 * detail, and SELECTION_VOTE and SELECTION_VOTE2 show the badge image with the election detail.
 * One listener on both the side phase and the eye phase refreshes on each PhasedTask event.
 * showStatus fills the panel from the task state and adds a give-up button, while updateStatus
 * shows a waiting panel with no button. A give-up click sends the matching vote call with 0L, then
 * finishes the phase locally if the current task still targets that action.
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

public class VoteLayer extends RoleLayer {
	private SkillViewHolder skillView;

	public VoteLayer(BaseWerewolfService service) {
		// The service is stored after super runs; its field is declared further down, beside the
		// click listeners that use it.
		super(service.getRoom());
		this.service = service;
	}

	@Override
	protected void updateStatus(PhasedTask task) {
		// Zero is never a valid Android resource id, so it marks the case where no panel is
		// filled; only the four vote targets set a real image.
		int imgRes = 0;
		switch (task.getTarget()) {
		case SELECTION_VOTE:
		case SELECTION_VOTE2:
			showView();
			imgRes = R.drawable.game_pic_badges;
			break;
		case VOTE:
		case VOTE2:
			showView();
			imgRes = R.drawable.game_pic_hand;
			break;
		default:
			hideView();
			break;
		}

		// The waiting panel always resets to the begin section, hides the detail line and removes
		// the button.
		if (imgRes != 0) {
			skillView.showBegin();
			skillView.setImage(imgRes);
			skillView.setTitle1("等待徒弟");
			skillView.setTitle2("进行投票");
			skillView.setDetail(null);
			skillView.setButton(null, null);
		}
	}

	@Override
	protected void showStatus(PhasedTask task) {
		switch (task.getTarget()) {
		case VOTE:
			showView();
			showVote(task);
			break;
		case VOTE2:
			showView();
			showVote2(task);
			break;
		case SELECTION_VOTE:
			showView();
			showSelection(task);
			break;
		case SELECTION_VOTE2:
			showView();
			showSelection2(task);
			break;
		default:
			hideView();
			break;
		}
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		skillView = new SkillViewHolder(parent);
		skillView.setDaySkillBackground();
		return skillView.rootView;
	}

	@Override
	protected void onBindView(View view) {
		PlayerListener listener = new PlayerListener() {
			@Override
			public void onEvent(Event2 e, PhaseController c) {
				if (e instanceof PhasedTask) {
					onRefresh();
				}
			}
		};
		// The same listener object is added to both phases, so a PhasedTask event from either one
		// triggers a refresh.
		session.getSidePhase().addListener(listener);
		session.getEyePhase().addListener(listener);
	}

	private void showVote(PhasedTask task) {
		showVoteState(task, R.drawable.game_pic_hand, voteListener, "票多者出局");
	}

	private void showVote2(PhasedTask task) {
		showVoteState(task, R.drawable.game_pic_hand, vote2Listener, "票多者出局");
	}

	private void showSelection(PhasedTask task) {
		showVoteState(task, R.drawable.game_pic_badges, selectionListener, "票多者当选");
	}

	private void showSelection2(PhasedTask task) {
		showVoteState(task, R.drawable.game_pic_badges, selection2Listener, "票多者当选");
	}

	/**
	 * States are tested in this order: idle or running, failed, suspended, finished. A task in
	 * none of these states leaves the panel as it was. For example, a failed task shows the
	 * out-of-game titles with no detail and no button.
	 */
	private void showVoteState(PhasedTask task, int imgRes, View.OnClickListener clickListener, String detail) {
		if (task.isIdle() || task.isRunning()) {
			skillView.showBegin();
			skillView.setImage(imgRes);
			skillView.setTitle1("点击头像");
			skillView.setTitle2("进行投票");
			skillView.setDetail(detail);
			skillView.setButton(getContext().getString(R.string.give_up), clickListener);
		} else if (task.isFailed()) {
			skillView.showBegin();
			skillView.setImage(imgRes);
			skillView.setTitle1("你已出局");
			skillView.setTitle2("无法投票");
			skillView.setDetail("");
			skillView.setButton(null, null);
		} else if (task.isSuspended()) {
			skillView.showBegin();
			skillView.setImage(imgRes);
			skillView.setTitle1("等待其他");
			skillView.setTitle2("玩家投票");
			skillView.setDetail("");
			skillView.setButton(null, null);
		} else if (task.isFinished()) {
			// This switches to the info section; any branch above that runs later calls showBegin
			// to switch back.
			skillView.setInfo("你已弃权");
		}
	}

	private BaseWerewolfService service;
	
	/**
	 * The current task is read before the request is sent. The eye phase is then finished only if
	 * that task is still VOTE, so a click during another action sends the vote but finishes no
	 * phase.
	 */
	private View.OnClickListener voteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PhasedTask task = session.findPhasedTask();
			service.createTask().vote(0L);
			if (task != null && task.getTarget() == ActionType.VOTE) {
				session.getEyePhase().finishPhase(task.getTarget());
			}
		}
	};
	/**
	 * Same flow as voteListener, but it sends secondVote and checks for VOTE2.
	 */
	private View.OnClickListener vote2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PhasedTask task = session.findPhasedTask();
			service.createTask().secondVote(0L);
			if (task != null && task.getTarget() == ActionType.VOTE2) {
				session.getEyePhase().finishPhase(task.getTarget());
			}
		}
	};

	/**
	 * The two selection listeners finish the side phase, while the two vote listeners finish the
	 * eye phase.
	 */
	private View.OnClickListener selectionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PhasedTask task = session.findPhasedTask();
			service.createTask().selectionVote(0L);
			if (task != null && task.getTarget() == ActionType.SELECTION_VOTE) {
				session.getSidePhase().finishPhase(task.getTarget());
			}
		}
	};
	private View.OnClickListener selection2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PhasedTask task = session.findPhasedTask();
			service.createTask().selectionSecondVote(0L);
			if (task != null && task.getTarget() == ActionType.SELECTION_VOTE2) {
				session.getSidePhase().finishPhase(task.getTarget());
			}
		}
	};

}
