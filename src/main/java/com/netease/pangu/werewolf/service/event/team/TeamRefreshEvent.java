package com.netease.pangu.werewolf.service.event.team;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * The team's members or ready states changed; the type alone is the signal.
 */
public class TeamRefreshEvent extends Event2 {
}
