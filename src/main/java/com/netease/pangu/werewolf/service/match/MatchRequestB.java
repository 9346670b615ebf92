package com.netease.pangu.werewolf.service.match;

/**
 * Marker match request; its type alone carries the meaning: a player was not ready and matching
 * starts again (PersonalMatchWatcher.notifyRematch).
 */
public class MatchRequestB extends MatchRequestBase {
}
