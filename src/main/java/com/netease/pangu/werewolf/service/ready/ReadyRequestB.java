package com.netease.pangu.werewolf.service.ready;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * Marker ready event with no payload: a player was not ready and the team is matched again.
 */
public class ReadyRequestB extends Event2 {
}
