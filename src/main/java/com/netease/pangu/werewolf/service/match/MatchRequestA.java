package com.netease.pangu.werewolf.service.match;

/**
 * Marker match request; its type alone carries the meaning: the match was cancelled because a
 * player was not ready (PersonalMatchWatcher.notifyLeftUnready).
 */
public class MatchRequestA extends MatchRequestBase {
}
