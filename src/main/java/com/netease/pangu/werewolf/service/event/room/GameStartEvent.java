package com.netease.pangu.werewolf.service.event.room;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * Asked before entering a mentor's game; the type alone is the signal.
 */
public class GameStartEvent extends Event2 {
}
