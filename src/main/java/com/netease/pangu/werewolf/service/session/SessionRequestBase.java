/*
 * Shared base for session events, adding nothing to Event2.
 */
package com.netease.pangu.werewolf.service.session;

import com.netease.pangu.werewolf.service.event.Event2;

public class SessionRequestBase extends Event2 {
}
