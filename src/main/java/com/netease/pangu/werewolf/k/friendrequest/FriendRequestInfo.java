/*
 * Wraps the user card carried in a friend-request system message. parse reads the message content
 * as card JSON, and the getters forward to that card.
 */
package com.netease.pangu.werewolf.k.friendrequest;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class FriendRequestInfo {
	private final UserCard card;

	private FriendRequestInfo(UserCard card) {
		this.card = card;
	}

	/**
	 * Returns null when the message is null, its content is empty, or the content does not parse
	 * as a UserCard, so a non-null result always holds a card.
	 */
	public static FriendRequestInfo parse(SystemMessage msg) {
		FriendRequestInfo result = null;
		if (msg != null) {
			String content = msg.getContent();
			if (!TextUtils.isEmpty(content)) {
				UserCard card = UserCard.parse(content);
				if (card != null) {
					result = new FriendRequestInfo(card);
				}
			}
		}

		return result;
	}

	public String getBoxId() {
		return card.getBoxId();
	}

	public int getLv() {
		return card.getLv();
	}
}
