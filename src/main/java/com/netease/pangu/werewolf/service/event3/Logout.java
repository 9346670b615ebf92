/*
 * Field-less Event2 subtype; the class alone identifies the event.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Logout extends Event2 {
}
