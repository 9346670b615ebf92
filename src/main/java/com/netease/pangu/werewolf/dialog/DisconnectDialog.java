/*
 * Shows the dialog_disconnect layout with a single confirm button. Tapping it dismisses the dialog
 * and then runs the listener given to the constructor.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

public class DisconnectDialog extends WWDialog {
	
	private final View.OnClickListener confirmListener;

	public DisconnectDialog(View.OnClickListener confirmListener) {
		super("DisconnectDialog");
		this.confirmListener = confirmListener;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.dialog_disconnect;
	}

	@Override
	protected void onDialogCreated(Dialog dialog) {
		dialog.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				// There is no null check here, so the constructor must be given a non-null
				// listener.
				confirmListener.onClick(v);
			}
		});
		// Because the dialog cannot be cancelled, back presses and outside touches leave it open;
		// the confirm button is the only way out.
		dialog.setCancelable(false);
	}

	@Override
	public void onSessionCode(int code) {



	}
}
