/*
 * A MapMessageFactory that registers no names of its own.
 */
package com.netease.pangu.werewolf.service.method.friend.registry;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;

public class FriendRegistry extends MapMessageFactory{
}
