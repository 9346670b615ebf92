/*
 * Immutable bundle of what one chat session needs: the host activity, session id, target, session
 * type and the callback to notify about closing.
 */
package com.netease.pangu.werewolf.im.session.info;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class SessionParams {
	public final SessionCallback callback;

	public final String sessionId;
	public final String target;
	public final SessionTypeEnum sessionType;
	public final Activity activity;

	/**
	 * Values are stored as given, with no null checks, so every field may be null if the caller
	 * passes null.
	 */
	public SessionParams(Activity activity, String sessionId, String target, SessionTypeEnum sessionType, SessionCallback callback) {
		this.activity = activity;
		this.sessionId = sessionId;
		this.target = target;
		this.sessionType = sessionType;
		this.callback = callback;
	}
}
