/*
 * Contract a chat session uses to report that it closed and to say whether closing is allowed now.
 */
package com.netease.pangu.werewolf.im.session.info;

public interface SessionCallback {
	public void onClose();

	public boolean isClosable();
}
