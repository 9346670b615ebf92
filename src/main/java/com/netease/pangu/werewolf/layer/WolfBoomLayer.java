/*
 * Shows a self-destruct button during speaking when the room has a wolf phase and no mentor, and
 * opens a WolfBoomConfirmDialog on click. onRefresh sets the visibility and stores isAlive in the
 * view's selected state, which the click handler reads to choose between the dialog and a toast.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.dialog.WolfBoomConfirmDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.sound.ViewComponent;

import im.yixin.util.ToastUtils;

/**
 * 自爆layer
 * 
 */
public class WolfBoomLayer extends ViewComponent {

	private final BaseWerewolfService serviceHub;

	public WolfBoomLayer(BaseWerewolfService serviceHub) {
		this.serviceHub = serviceHub;
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		return inflateView(context, parent, R.layout.layer_wolf_boom);
	}

	@Override
	protected void onBindView(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state is set from isAlive in onRefresh, and this check treats
				// selected as meaning dead.
				if (getView().isSelected()) {
					ToastUtils.showText(getContext(), "你已死亡");
					return;
				}
				getOwner().showDialog(new WolfBoomConfirmDialog(serviceHub));
			}
		});
	}

	@Override
	protected void onRefresh() {
		boolean hasMentor = serviceHub.getRoom().hasMentor();
		// A speaker id of -1 means no one is speaking, so the button is hidden then.
		boolean visible = serviceHub.getRoom().getCurrentSpeakerAvatarId() != -1L && serviceHub.getRoom().getWolfPhase() != null;
		getView().setVisibility(visible && !hasMentor ? View.VISIBLE : View.GONE);
		
		// Kept in the view rather than a field, so the click handler acts on the state from the
		// last refresh.
		boolean isAlive = serviceHub.getRoom().isAlive();
		getView().setSelected(isAlive);
	}

}
