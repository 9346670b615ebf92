/*
 * Checked exception that share handlers throw when a platform refuses or cannot carry out a share.
 */
package com.netease.pangu.werewolf.third.share;

public class ShareException extends Exception {
	public ShareException(String detailMessage) {
		super(detailMessage);
	}
}
