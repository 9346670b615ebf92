package com.netease.pangu.werewolf.service.event.match;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * A personal match started; the event type alone is the signal.
 */
public class MatchStartEvent extends Event2 {
}
