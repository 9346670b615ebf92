/*
 * Reply panel variant that adds an invite button to the reply bar and forwards its clicks to an
 * overridable hook.
 */
package com.netease.pangu.werewolf.im.session.panel;

import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.keyboard.widget.YXReplyPanelLayout;

public abstract class ReplyInvitePanel extends ReplyPanelController {
	private View inviteButton;

	public ReplyInvitePanel(YXReplyPanelLayout replyLayout) {
		super(replyLayout);
	}

	@Override
	protected void bindLayout(YXReplyPanelLayout replyLayout) {
		// Runs first so the editor, send button and keyboard switcher exist; this method is called
		// from the superclass constructor, before this subclass's constructor body runs.
		super.bindLayout(replyLayout);

		inviteButton = replyLayout.getBarLayout().findViewById(R.id.widget_reply_invite);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onInviteClick(v);
			}
		});
	}

	/**
	 * No-op by default; subclasses override it to react to the invite button.
	 */
	protected void onInviteClick(View v) {
	}

	protected View getInviteButton() {
		return inviteButton;
	}
}
