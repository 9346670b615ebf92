/*
 * Shows the wolves' kill-vote panel while the current phased task targets WOLF_VOTE. onBindView
 * listens on the wolf phase and reruns onRefresh for each PhasedTask event. onRefresh then sets
 * the title, rebuilds the vote log from the tally's changes and chooses the tip and abort button.
 * The abort button votes for target 0 and marks the wolf vote submitted.
 */
package com.netease.pangu.werewolf.layer;

import com.netease.pangu.werewolf.service.game.VoteTracker.ConflictChange;
import com.netease.pangu.werewolf.service.game.VoteTracker.VoteChange;
import static com.netease.pangu.werewolf.service.game.ActionType.WOLF_VOTE;
import com.netease.pangu.werewolf.service.game.VoteTracker.Change;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.av.VideoCallSession;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.sound.ViewComponent;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import java.util.List;

/**
 * 狼刀Layer
 * 
 */
public class WolfKillLayer extends ViewComponent {

	private final BaseWerewolfService serviceHub;
	private final VideoCallSession videoController;
	private final WerewolfGame gameState;
	private TextView titleText;
	private TextView contentText;
	private TextView tipText;
	private TextView abortButton;
	/**
	 * Text last put in the log, so the panel scrolls down only when the log changes.
	 */
	private String lastContent;
	private ScrollView textScroll;

	public WolfKillLayer(BaseWerewolfService serviceHub, VideoCallSession videoController) {
		this.serviceHub = serviceHub;
		this.videoController = videoController;
		this.gameState = serviceHub.getRoom();
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		return inflateView(context, parent, R.layout.layer_wolf_kill);
	}

	@Override
	protected void onBindView(View view) {
		contentText = (TextView) view.findViewById(R.id.layer_wolf_kill_content);
		abortButton = (TextView) view.findViewById(R.id.layer_wolf_kill_abort_button);
		tipText = (TextView) view.findViewById(R.id.layer_wolf_kill_tip);
		titleText = (TextView) view.findViewById(R.id.layer_wolf_kill_title);
		textScroll = (ScrollView) view.findViewById(R.id.layer_wolf_kill_text_scroll);
        OverScrollHelper.setUpOverScroll(textScroll);
		// Without a wolf phase no listener is added, and the layer then updates only through
		// outside onRefresh calls.
		if (gameState.getWolfPhase() != null) {
			gameState.getWolfPhase().addListener(new PlayerListener() {

				@Override
				public void onEvent(Event2 event, PhaseController controller) {
					if (event instanceof PhasedTask) {
						onRefresh();
					}
				}
			});
		}
	}

	private boolean updateContent(String text) {
		// Returns whether the text differs; the text is set either way.
		boolean contentChanged = !TextUtils.equals(text, lastContent);
		contentText.setText(text);
		lastContent = text;
		return contentChanged;
	}

	private void setAbortButton(String text, View.OnClickListener listener) {
		// A null label hides the button and leaves its old listener in place.
		if (text == null) {
			abortButton.setVisibility(View.GONE);
		} else {
			abortButton.setVisibility(View.VISIBLE);
			abortButton.setText(text);
			abortButton.setOnClickListener(listener);
		}
	}

	private View.OnClickListener abortListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// target 0 means giving up the kill
			serviceHub.createTask().vote(0L);
			// Marking the wolf vote finished right away redraws the layer without waiting for an
			// incoming event.
			gameState.getWolfPhase().submitWolfVote();
		}
	};

	private void setTip(String text) {
		// Empty or null text hides the tip.
		tipText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		tipText.setText(text);
	}

	@Override
	protected void onRefresh() {
		PhasedTask task = gameState.findPhasedTask();
		// No task, or a task for another action, hides the whole layer.
		if (task == null || task.getTarget() != WOLF_VOTE) {
			hideLayer();
		} else {
			showLayer();
			boolean alive = gameState.isAlive();
			// The title is chosen by isAlive first, then by whether the room has a mentor.
			titleText.setText(alive ? R.string.wolf_kill_wait : (gameState.hasMentor() ? R.string.wait_apprentice_wolf_kill_live : R.string.wolf_kill_live));
			renderVoteLog(task);
			renderWolfKillState(task, alive);
		}

	}

	private int toDisplaySeat(long accId) {
		// Seats shown to players are 1-based: index 2 shows as 3.
		return gameState.indexOfAvatar(accId) + 1;
	}

	private void renderVoteLog(PhasedTask task) {
		// The log is rebuilt from the full change list on every refresh.
		List<Change> logs = gameState.getWolfPhase().getVoteRecord().getTally().getChanges();
		StringBuilder stringBuilder = new StringBuilder();
		for (Change entry : logs) {
			if (entry instanceof VoteChange) {
				VoteChange voteLog = (VoteChange) entry;

				// Example: a voter at index 0 choosing index 4 gives "[1]：杀5号"; target 0 gives a
				// give-up line instead.
				if (voteLog.getTarget() == 0L) {
					stringBuilder.append('[').append(toDisplaySeat(voteLog.getVoter())).append(']').append('：').append("放弃杀人").append('\n');
				} else {
					stringBuilder.append('[').append(toDisplaySeat(voteLog.getVoter())).append(']').append('：')
							.append('杀').append(toDisplaySeat(voteLog.getTarget()))
							.append('号')
							.append('\n');
				}
			} else if (entry instanceof ConflictChange) {
				stringBuilder.append("[法官]").append('：').append("狼人请统一意见").append('\n');
			}
		}

		boolean change = updateContent(stringBuilder.toString());

		// The scroll is posted so it runs after the new text is laid out, keeping the newest line
		// in view.
		if (change) {
			getView().post(new Runnable() {

				@Override
				public void run() {
					textScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
	}

	private void renderWolfKillState(PhasedTask task, boolean alive) {
		// Branches are checked in order; when none matches, the button and tip keep their previous
		// state.
		if (gameState.hasMentor()) {
			setAbortButton(null, null);
			setTip(null);
		} else if (alive) {
			setAbortButton(null, null);
			setTip(getContext().getString(R.string.wolf_kill_dead));
		} else if (task.isFinished()) {
			setAbortButton(null, null);
			setTip(getContext().getString(R.string.wolf_kill_wait));
		} else if (task.isComplete()) {
			setAbortButton("放弃杀人", abortListener);
			setTip(null);
		}
	}

	private void showLayer() {
		// The null check covers refreshes that arrive before a view exists.
		if (getView() != null)
			getView().setVisibility(View.VISIBLE);
	}

	private void hideLayer() {
		if (getView() != null) {
			getView().setVisibility(View.GONE);
		}
	}
}
