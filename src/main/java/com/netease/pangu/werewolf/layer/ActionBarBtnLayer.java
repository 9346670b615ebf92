/*
 * Builds the action-bar button row for a game scene: a back button, a settings button that opens a
 * SettingDialog, and a message button with an unread badge for one chat. Both static factories
 * construct the layer and set its chat id before returning it. onBindView then wires the click
 * handlers and registers the badge as an IM listener, which onDetach removes. onRefresh reads the
 * ShowCondition on each call and swaps between night and day drawables, using the cached phase so
 * drawables are reloaded only when the look changes.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.dialog.SettingDialog;
import com.netease.pangu.werewolf.im.widget.badge.UnreadBadgeListener;
import com.netease.pangu.werewolf.im.dialog.GameMsgDialog;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.page.ReviewScene.ReviewState;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.TimePhase;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.sound.ViewComponent;

/**
 * ActionBar上面的按钮
 */
public class ActionBarBtnLayer extends ViewComponent {

	private ImageView backButton;
	private ImageView settingButton;
	private UnreadBadgeListener redPoint;
	/**
	 * Passed unchanged to every SettingDialog this layer opens.
	 */
	private final long sessionId;

	private View messageLayout;
	private View messageButton;
	/**
	 * Read when onBindView builds the badge and on every message click, so it has to be set before
	 * the view is bound.
	 */
	private String chatId;
	private ReviewState callback;
	/**
	 * True only through the factory that also takes a ReviewState callback; the other factory sets
	 * it false.
	 */
	private boolean hasGameState;
	private WerewolfGame gameState;
	private final ShowCondition owner2;
	private final BaseWerewolfService serviceHub;
	/**
	 * Last look applied by onRefresh, compared on each refresh so drawables are only loaded when
	 * the phase changes.
	 */
	private TimePhase phase = TimePhase.UNKNOWN;

	private ActionBarBtnLayer(BaseWerewolfService serviceHub, ShowCondition owner, long sessionId) {
		this.serviceHub = serviceHub;
		this.owner2 = owner;
		this.sessionId = sessionId;
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		return inflateView(context, parent, R.layout.layer_actionbar_btn);
	}

	@Override
	protected void onBindView(View view) {
		backButton = (ImageView) view.findViewById(R.id.layer_actionbar_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isTransparent is the scene's back handler: it opens the exit confirmation.
				getOwner().isTransparent();
			}
		});

		settingButton = (ImageView) view.findViewById(R.id.layer_actionbar_btn_setting);
		settingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is created even with no owner scene, but it is shown only when one
				// exists.
				final Scene scene = getOwner();
				SettingDialog dialog = new SettingDialog(scene, sessionId);
				if (scene != null) {
					scene.showDialog(dialog);
				}
			}
		});
		messageLayout = view.findViewById(R.id.layer_actionbar_btn_message_layout);
		messageButton = view.findViewById(R.id.layer_actionbar_btn_message);
		messageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears the IM session for this chat before opening the message dialog; with no
				// IM client the dialog still opens.
				ChatKit client = Session.currentImClient();
				if (client != null) {
					client.removeSession(chatId);
				}
				getOwner().showDialog(new GameMsgDialog(gameState, chatId));
			}

		});
		// The badge receives chatId at this moment, so reassigning the field later does not change
		// what the badge tracks.
		redPoint = new UnreadBadgeListener(view.findViewById(R.id.layer_actionbar_btn_message_red_point), chatId);
		ChatKit client = Session.currentImClient();
		if (client != null) {
			client.addBlacklistListener(redPoint);
		}
		// Night buttons are the default before the first onRefresh, and phase stays UNKNOWN so the
		// next onRefresh still applies a look.
		showNightButtons();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters the badge from whichever IM client is current now; with none, nothing is
		// removed.
		ChatKit client = Session.currentImClient();
		if (client != null) {
			client.removeBlacklistListener(redPoint);
		}
	}

	/**
	 * Both look methods also make the settings button and message area visible, so either one
	 * restores them.
	 */
	private void showDayButtons() {

		settingButton.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.VISIBLE);

		backButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.game_btn_quit_day));

		settingButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.game_btn_setting_day));
	}

	private void showNightButtons() {
		settingButton.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.VISIBLE);
		backButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.game_btn_quit_night));

		settingButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.game_btn_setting_night));
	}

	private void init(WerewolfGame state, ReviewState callback) {
		hasGameState = true;
		this.gameState = state;
		this.callback = callback;
	}

	@Override
	protected void onRefresh() {
		// An enabled condition means the night look and a disabled one the day look. Example: a
		// first refresh with the condition enabled moves UNKNOWN to NIGHT and redraws; a second
		// enabled refresh sees NIGHT and skips the drawable loads.
		if (owner2.isEnabled()) {
			if (phase != TimePhase.NIGHT) {
				showNightButtons();
			}
			phase = TimePhase.NIGHT;
		} else {
			if (phase != TimePhase.DAY) {
				showDayButtons();
			}
			phase = TimePhase.DAY;
		}
	}

	private void setChatId(String chatId) {
		this.chatId = chatId;
	}

	/**
	 * 创建ActionBar上面的按钮组件
	 */
	public static ViewComponent create(BaseWerewolfService serviceHub, ShowCondition owner, long sessionId, ReviewState callback, WerewolfGame state, String chatId) {
		// Factory for scenes that supply a ReviewState callback; init stores the game and callback
		// and marks the layer as having game state.
		ActionBarBtnLayer component = new ActionBarBtnLayer(serviceHub, owner, sessionId);
		component.init(state, callback);
		component.setChatId(chatId);
		return component;
	}

	/**
	 * Factory without a callback: the game is still stored for the message dialog, but
	 * hasGameState is false and callback stays null.
	 */
	public static ViewComponent create(BaseWerewolfService serviceHub, ShowCondition owner, long sessionId, WerewolfGame gameState, String chatId) {
		ActionBarBtnLayer component = new ActionBarBtnLayer(serviceHub, owner, sessionId);
		component.hasGameState = false;
		component.gameState = gameState;
		component.setChatId(chatId);
		return component;
	}

}
