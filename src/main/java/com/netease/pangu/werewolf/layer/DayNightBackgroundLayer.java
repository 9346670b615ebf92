/*
 * Swaps the wall, board and cirrus images between their day and night drawables, following whether
 * the ShowCondition host reports enabled. The layout is inflated, its three ImageViews are looked
 * up at bind time and set to night, and each onRefresh then picks the phase from the host. The
 * cached state is compared first, so drawables are reloaded only when the phase actually changes.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.game.TimePhase;
import com.netease.pangu.werewolf.sound.ViewComponent;

/**
 * show bg image back turn
 * 
 * 狼人杀背景换装
 */
public class DayNightBackgroundLayer extends ViewComponent {

	private ImageView bgImage;
	private ImageView cirrusImage;
	private ImageView boardImage;
	/**
	 * This holds the last phase that was drawn. It starts as UNKNOWN, so the first onRefresh
	 * always applies one of the two backgrounds.
	 */
	private TimePhase state = TimePhase.UNKNOWN;

	/**
	 * Polled on every refresh: enabled selects the night images and disabled selects the day
	 * images.
	 */
	private final ShowCondition host;

	public DayNightBackgroundLayer(ShowCondition host) {
		this.host = host;
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		return inflateView(context, parent, R.layout.layer_actionbar_bg);
	}

	@Override
	protected void onBindView(View view) {
		bgImage = (ImageView) view.findViewById(R.id.layer_actionbar_bg);
		boardImage = (ImageView) view.findViewById(R.id.layer_actionbar_board);
		cirrusImage = (ImageView) view.findViewById(R.id.layer_actionbar_cirrus);
		// The night images go up here while state is still UNKNOWN, so the first refresh reloads
		// the night drawables once more even if the host is enabled.
		showNightBackground();

	}

	/**
	 * onBindView must have run first, or the three image fields are still null; each call fetches
	 * the drawables from resources again.
	 */
	public void showDayBackground() {
		boardImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.game_pic_board_day));
		bgImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.game_pic_wall_day));
		cirrusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.game_pic_cirrus_day));
	}

	/**
	 * Has the same precondition as showDayBackground and sets the same three views, in the same
	 * order, to their night drawables.
	 */
	public void showNightBackground() {
		boardImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.game_pic_board_night));
		bgImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.game_pic_wall_night));
		cirrusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.game_pic_cirrus_night));
	}

	@Override
	protected void onRefresh() {
		if (host.isEnabled()) {
			// For example, if state is already NIGHT and the host is still enabled, nothing is
			// reloaded and only the assignment below runs.
			if (state != TimePhase.NIGHT) {
				showNightBackground();
			}
			state = TimePhase.NIGHT;
		} else {
			if (state != TimePhase.DAY) {
				showDayBackground();
			}
			state = TimePhase.DAY;
		}
	}
}
