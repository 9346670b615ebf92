/*
 * Event adding no data; typeName still reports its own class name.
 */
package com.netease.pangu.werewolf.service.event;

public class Notice extends Event2 {

}
