/*
 * Response class for the /werewolf/isStudentShow route; it overrides only getName.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/** 学生模式切换显示身份 */
public class IsStudentShowMethod extends RpcResponse {

	@Override
	public String getName() {
		return "/werewolf/isStudentShow";
	}
}
