/*
 * Single yes/no check. NightTalkingLayer hides its controls whenever isEnabled returns false.
 */
package com.netease.pangu.werewolf.layer;

public interface ShowCondition {

    boolean isEnabled();
}
