package com.netease.pangu.werewolf.service.ready;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * Marker ready event with no payload: the player left the team, so the room dialog closes.
 */
public class ReadyRequestA extends Event2 {
}
