package com.netease.pangu.werewolf.service.event.match;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * The match found was dropped and matching goes on; the type alone is the signal.
 */
public class MatchAgain extends Event2 {
}
