package com.netease.pangu.werewolf.service.event.match;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * A personal match ended; the event type alone is the signal.
 */
public class MatchEndEvent extends Event2 {
}
