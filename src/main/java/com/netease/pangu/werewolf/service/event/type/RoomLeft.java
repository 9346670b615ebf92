package com.netease.pangu.werewolf.service.event.type;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * The player left the room; the type alone is the signal.
 */
public class RoomLeft extends Event2 {
}
