/*
 * Event with no payload; only its type tells listeners what happened.
 */
package com.netease.pangu.werewolf.service.request;

import com.netease.pangu.werewolf.service.event.Event2;

public class RequestPlain extends Event2{
}
