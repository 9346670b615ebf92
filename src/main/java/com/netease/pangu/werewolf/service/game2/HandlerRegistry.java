/*
 * Scans WerewolfGame's declared methods once, when this class is first loaded, and maps each
 * message class to its @MessageHandler method. dispatch then routes a message by its exact runtime
 * class and invokes that method reflectively on the given game, passing the request only when the
 * method takes one.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import im.yixin.log.LogUtils;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class HandlerRegistry {

	/**
	 * Keyed by exact class, so a subclass of a registered message type finds no handler. If two
	 * methods take the same first parameter type, whichever comes later in the unordered
	 * getDeclaredMethods result wins.
	 */
	private static final Map<Class<? extends RpcResponse>, HandlerEntry> handlers
		= new HashMap<Class<? extends RpcResponse>, HandlerEntry>();

	static {
		registerHandlers();
	}

	private static void registerHandlers() {
		Class<WerewolfGame> gameClass = WerewolfGame.class;
		Method[] declaredMethods = gameClass.getDeclaredMethods();
		for (Method method : declaredMethods) {
			MessageHandler handlerAnnotation = method.getAnnotation(MessageHandler.class);
			if (handlerAnnotation != null) {
				HandlerEntry handlerEntry = createEntry(method);
				if (handlerEntry == null) {
					LogUtils.debugFish("" + method);
				} else {
					handlers.put(handlerEntry.messageType, handlerEntry);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static HandlerEntry createEntry(Method method) {
		HandlerEntry handlerEntry = null;

		Class<?>[] parameterTypes = method.getParameterTypes();
		// Only (response) or (response, request) shapes pass, where each type is RpcResponse or
		// RpcRequest or a subtype. A rejected method is logged by registerHandlers and left out.
		if (parameterTypes == null || parameterTypes.length == 0 || parameterTypes.length > 2 ||
				parameterTypes[0] == null || !RpcResponse.class.isAssignableFrom(parameterTypes[0]) ||
				(parameterTypes.length > 1 && (parameterTypes[1] == null || !RpcRequest.class.isAssignableFrom(parameterTypes[1])))) {
			// error parameter list
			return null;
		}

		handlerEntry = new HandlerEntry();
		handlerEntry.method = method;
		handlerEntry.messageType = (Class<? extends RpcResponse>) parameterTypes[0];
		handlerEntry.requestType = (Class<? extends RpcRequest>) (parameterTypes.length > 1 ? parameterTypes[1] : null);
		return handlerEntry;
	}

	/**
	 * 分发请求：
	 * 根据消息类型查找并调用处理函数
	 * @param message
	 * @param request
	 * @return 是否已经处理
	 */
	public static boolean dispatch(WerewolfGame game, RpcResponse message, RpcRequest request) {
		boolean handled = false;
		// A null message throws NullPointerException here, outside the try.
		Class<? extends RpcResponse> messageType = message.getClass();
		HandlerEntry handlerEntry = handlers.get(messageType);
		if (handlerEntry == null) {
			return false;
		}

		// Any failure in reflection or inside the handler is printed and reported as false, the
		// same result as having no handler.
		try {
			if (handlerEntry.requestType != null) {
				handlerEntry.method.invoke(game, message, request);
			} else {
				handlerEntry.method.invoke(game, message);
			}
			handled = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return handled;
	}

	private static final class HandlerEntry {
		Method method;
		Class<? extends RpcResponse> messageType;
		Class<? extends RpcRequest> requestType;

	}
}
