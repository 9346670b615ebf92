/*
 * Shared base for the match events; it adds nothing to Event2 itself.
 */
package com.netease.pangu.werewolf.service.match;

import com.netease.pangu.werewolf.service.event.Event2;

public class MatchRequestBase extends Event2 {
}
