/*
 * Base for role skill layers that redraw from the session's current PhasedTask. onRefresh hides
 * the view when there is no task. Otherwise it hands the task to updateStatus when the player has
 * a mentor and to showStatus when not.
 */
package com.netease.pangu.werewolf.layer;

import android.view.View;

import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event2.PhasedTask;

public abstract class RoleLayer extends ViewComponent {

	protected final WerewolfGame session;

	public RoleLayer(WerewolfGame session) {
		this.session = session;
	}
	
	@Override
	protected void onRefresh() {
		PhasedTask action = session.findPhasedTask();

		if (action == null) {
			hideView();
			return;
		}

		if (session.hasMentor())
			updateStatus(action);
		else
			showStatus(action);
	}

    protected abstract void updateStatus(PhasedTask uiRoleAction);

    protected abstract void showStatus(PhasedTask uiRoleAction);

    /**
     * Both helpers do nothing when the view has not been created yet.
     */
    void showView() {
		if (getView() != null)
			getView().setVisibility(View.VISIBLE);
	}
	
	void hideView() {
		if (getView() != null)
			getView().setVisibility(View.GONE);
	}
}
