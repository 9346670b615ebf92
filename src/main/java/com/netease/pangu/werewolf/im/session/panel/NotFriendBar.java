/*
 * Bar shown in a chat with someone who is not a friend, whose add button sends a friend action
 * through the current IM client. The result of that action picks which analytics event is
 * recorded. The owner toggles the whole bar with setVisibility.
 */
package com.netease.pangu.werewolf.im.session.panel;

import android.support.v4.util.Pair;
import android.view.View;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.FriendAction;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.k.util.UserDataUtil;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;

public class NotFriendBar {
	private View notFriendLayout;
	private View addFriendView;

	private final String sessionId;

	public NotFriendBar(View root, String sessionId) {
		notFriendLayout = root.findViewById(R.id.im_chat_not_friend_layout);
		this.sessionId = sessionId;
		addFriendView = root.findViewById(R.id.im_chat_add_friend);
		addFriendView.setOnClickListener(friendClickListener);
	}

	/**
	 * Builds the current user's card JSON from the session's user and exploit grade, passing 0L
	 * for both leading arguments; it is read fresh on each click.
	 */
	private String getUserKey() {
		Session session = SessionManager.getInstance().getSession();
		return UserDataUtil.formatCardJson(0L, 0L, session.getUser(), session.getExploit().getGrade());
	}

	/**
	 * With no current IM client the click does nothing; otherwise the action returned for this
	 * session id decides the analytics event.
	 */
	private View.OnClickListener friendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ChatKit imClient = Session.currentImClient();
			if (imClient != null) {
				FriendAction action = imClient.addFriendOrRequest(
						view.getContext(), sessionId, getUserKey());

				// Only ADD (request sent) and ACCEPT (pending request accepted) are tracked; any
				// other outcome records nothing.
				switch (action) {
					case ADD:
						Analytics.getInstance().trackEvent("Friend", "FriendRequest", Pair.create("Refer", "IM中"));
						break;
					case ACCEPT:
						Analytics.getInstance().trackEvent("Friend", "AcceptFriend", Pair.create("Refer", "IM中"));
						break;
					default:
						break;
				}
			}
		}
	};

	public void setVisibility(int visibility) {
		notFriendLayout.setVisibility(visibility);
	}
}
