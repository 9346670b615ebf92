package com.netease.pangu.werewolf.service.event.match;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * The match was cancelled because a player was not ready; the type alone is the signal.
 */
public class MatchCancelledAsUnready extends Event2 {
}
