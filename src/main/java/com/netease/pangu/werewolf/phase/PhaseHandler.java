/*
 * Base for scripted phase handlers: it keeps the service and the sound player passed in and hands
 * the scene host to AbstractGameController. Subclasses implement handleEvent to route each fake
 * command message, and they reach the service and the player through the getters.
 */
package com.netease.pangu.werewolf.phase;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.method.fake.privatecmd.PrivateFakeCmdMessage;
import com.netease.pangu.werewolf.sound.ResourceSoundPlayer;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.dialog.AbstractGameController;

/**
 * 剧本主控制器
 */
public abstract class PhaseHandler extends AbstractGameController {
	/**
	 * Both fields are final and set once in the constructor; subclasses read them only through the
	 * getters below.
	 */
	private final BaseWerewolfService service;
	private final ResourceSoundPlayer controller;
	
	public PhaseHandler(BaseWerewolfService service, Scene host, ResourceSoundPlayer controller) {
		super(host);
		this.service = service;
		this.controller = controller;
	}
	
	public BaseWerewolfService getService(){
		return service;
	}
		
	public ResourceSoundPlayer getController() {
		return controller;
	}

	/**
	 * 根据收到指令 分发到对应的处理函数
	 */
	abstract public void handleEvent(PrivateFakeCmdMessage cmdMessage);
	

}
