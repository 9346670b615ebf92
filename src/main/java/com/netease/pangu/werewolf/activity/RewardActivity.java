/*
 * Screen with no layout of its own that shows a reward dialog and closes when the dialog is
 * dismissed.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.pangu.werewolf.reward.dialog.RewardDialog;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.WWDialog;

public class RewardActivity extends BaseDialogActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, RewardActivity.class));
	}

	@Override
	protected DialogManager createDialogManager() {
		return new DialogManager(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog and its dismiss listener are created only on the first resume, so later
		// resumes show the same dialog again without adding another listener.
		if (rewardPresenter == null) {
			rewardPresenter = new RewardDialog(this);
			rewardPresenter.addDismissListener(new WWDialog.DismissListener() {
				@Override
				public void onDismissed(WWDialog dialog) {
					finish();
				}
			});
		}
		getDialogManager().showDialog(rewardPresenter);
	}

	/**
	 * Null until the first onResume.
	 */
	private RewardDialog rewardPresenter;
}
