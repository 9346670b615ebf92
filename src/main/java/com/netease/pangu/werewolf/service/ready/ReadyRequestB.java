package com.netease.pangu.werewolf.service.ready;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * Marker ready event with no payload.
 */
public class ReadyRequestB extends Event2 {
}
