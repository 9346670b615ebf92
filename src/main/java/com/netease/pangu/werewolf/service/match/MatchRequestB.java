package com.netease.pangu.werewolf.service.match;

/**
 * Marker match request; its type alone carries the meaning: a player was not ready and matching
 * starts again (PersonalMatchWatcher.notifyMatchEnd).
 */
public class MatchRequestB extends MatchRequestBase {
}
