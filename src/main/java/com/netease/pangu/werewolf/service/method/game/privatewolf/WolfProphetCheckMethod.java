/*
 * Response class for the private prophet_check route; it adds no fields and keeps TimedMethod's
 * unpacking unchanged.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.method.game.TimedMethod;

/**
 * 自由模式下的预言家阶段
 */
public class WolfProphetCheckMethod extends TimedMethod {

	@Override
	public String getName() {
		return "/room/private/wolf/prophet_check";
	}
	
	
	
}
