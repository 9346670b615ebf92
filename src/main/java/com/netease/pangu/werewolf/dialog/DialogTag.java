/*
 * Empty marker interface with no members for implementers to supply.
 */
package com.netease.pangu.werewolf.dialog;

public interface DialogTag {
}
