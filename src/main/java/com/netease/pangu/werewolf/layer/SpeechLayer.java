/*
 * Shows the speech-phase controls, which are a finish-talk button, an exit button for the
 * selection and two detail lines, all worked out again from WerewolfGame state on each onRefresh.
 * The constructor subscribes to eye-phase events: an AccountSession event refreshes the layer and
 * a Notice event hides both buttons. Each button click asks the service for a new task and sends
 * finishTalk or sendSelectionExit.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Notice;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.widget.GameButton;
import im.yixin.log.LogUtils;

public class SpeechLayer extends ViewComponent {

	/**
	 * Used only to create a new request task on each button click.
	 */
	private BaseWerewolfService service;
	private TextView detail1;
	private TextView detail2;
	private GameButton finishButton;
	private GameButton exitButton;

	private WerewolfGame game;

	public SpeechLayer(BaseWerewolfService service) {
		this.service = service;
		this.game = service.getRoom();

		// The listener is added in the constructor, before the views are bound. Events that
		// arrive before onBindView are skipped, since the buttons are still null then.
		service.getRoom().getEyePhase().addListener(new PlayerListener() {
			@Override
			public void onEvent(Event2 e, PhaseController c) {
				if (finishButton == null || exitButton == null || detail1 == null || detail2 == null) {
					return;
				}

				// The two type checks are independent, so an event that matches both is first
				// refreshed and then has both buttons hidden.
				if (e instanceof AccountSession) {
					LogUtils.debug("SpeakerLayer", "SpeakerGiveupLayer: SpeakerAction: " + e.toString());
					onRefresh();
				}
				if (e instanceof Notice) {
					finishButton.setVisibility(View.GONE);
					exitButton.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		return inflateView(context, parent, R.layout.layer_speak);
	}

	@Override
	protected void onBindView(View view) {
		finishButton = (GameButton) view.findViewById(R.id.layer_speak_finish_btn);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service.createTask().finishTalk();
			}
		});
		exitButton = (GameButton) view.findViewById(R.id.layer_selection_exit_btn);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service.createTask().sendSelectionExit();
			}
		});
		detail1 = (TextView) view.findViewById(R.id.layer_detail1);
		detail2 = (TextView) view.findViewById(R.id.layer_detail2);
	}

	@Override
	protected void onRefresh() {
		// This holds the negation of hasMentorFlag for the local avatar, and the button rules
		// below use it as it is.
		boolean isMentor = !game.hasMentorFlag(game.getMyAvatarId());
		boolean isMyTurn = game.isMyTurn();

		// The current avatar index is compared with the fixed values 300 and 500; as one index
		// cannot equal both, at most one of these flags is true.
		boolean isPoliceSelecting = game.getCurrentAvatarIndex() == 300;
		boolean isRunning = game.getSidePhase().isAttended();
		boolean canVote = game.getSidePhase().containsSelector(game.getMyAvatarId());

		boolean insideVoteProgress = game.getCurrentAvatarIndex() == 500;

		finishButton.setVisibility((isMyTurn && isMentor) ? View.VISIBLE : View.GONE);
		// Example: with my turn and isMentor both true, the first term is false and the exit
		// button stays hidden whatever the other flags are.
		exitButton.setVisibility(!(isMyTurn && !isMentor) && isPoliceSelecting && isRunning && canVote ? View.VISIBLE : View.GONE);

		// The enabled state and the style are changed only when they differ from canVote, so
		// repeated refreshes do not restyle the button.
		if (exitButton.isEnabled() != canVote) {
			exitButton.setEnabled(canVote);
			if (canVote) {
				exitButton.applyFontFamilyAttr();
			} else {
				exitButton.setDisabledStyle();
			}
		}

		// When hasMentor is true, all of the choices above are overridden, and both buttons and
		// both detail lines are hidden.
		if (game.hasMentor()) {
			setDetails(null, null);
			finishButton.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
		} else {
			// The give-up notice needs index 300, and the last-words notice needs index 500 and my
			// turn.
			if (isPoliceSelecting && isRunning && !canVote) {
				setDetails("你已放弃竞选", "无法进行警长投票");
			} else if (insideVoteProgress && isMyTurn) {
				setDetails("遗言结束后", "可选择带走一名玩家");
			} else {
				setDetails(null, null);
			}
		}
	}

	/**
	 * TextUtils.isEmpty treats both null and an empty string as empty, so setDetails(null, null)
	 * hides both lines.
	 */
	private void setDetails(String details1, String details2) {
		detail1.setVisibility(TextUtils.isEmpty(details1) ? View.GONE : View.VISIBLE);
		detail1.setText(details1);

		detail2.setVisibility(TextUtils.isEmpty(details2) ? View.GONE : View.VISIBLE);
		detail2.setText(details2);
	}
}
