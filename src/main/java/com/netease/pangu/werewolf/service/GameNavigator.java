/*
 * Sends a game-accept request and holds successful GameAccept replies on a static stack until
 * popped. enterGame first dispatches a GameStartEvent to the room manager, then sends a
 * GameAcceptRequest; a GameAccept reply's code goes to the callback. On success the reply is
 * pushed before the replay screen is started, so popPending returns it by then.
 */
package com.netease.pangu.werewolf.service;

import android.content.Context;

import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.base.code.BusinessCode;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.event.room.GameStartEvent;
import com.netease.pangu.werewolf.service.method.mentor.request.GameAcceptRequest;
import com.netease.pangu.werewolf.service.method.stlifecycle.GameAccept;

import java.util.Stack;

/**
 * Holds accepted game results until they are taken and opens the game screen
 */
public class GameNavigator {

	/**
	 * Static, so it is shared by every caller and outlives any activity; last in, first out, with
	 * no synchronization.
	 */
	private static Stack<GameAccept> pending = new Stack<GameAccept>();


	public static void pushPending(GameAccept gameAccept) {
		pending.push(gameAccept);
	}


	public static GameAccept popPending() {
		// Returns null instead of throwing when the stack is empty.
		return pending.empty() ? null : pending.pop();
	}


	public static void clearPending() {
		pending.clear();
	}


	/**
	 * With no current service nothing is sent and the callback is never called. A response that is
	 * not a GameAccept is ignored, also with no callback.
	 */
	public static void enterGame(final Context context, long gameId, final Callback2<ResultCode> callback) {
		final BaseWerewolfService service = WWServiceManager.getCurrentService();
		if (service != null) {
			service.getRoomManager().dispatchEvent(new GameStartEvent());
			service.send(new GameAcceptRequest(gameId,
					new AsyncCallback() {
						@Override
						public void onResponse(RpcResponse response) {
							if (response instanceof GameAccept) {
								callback.onResult(response.getCode());
								if (response.isSuccess()) {
									pushPending((GameAccept) response);
									GameActivity.startReplay(context, service.getAccId());
								}
							}
						}


						@Override
						public void onError(CallError error) {
							// Transport or call failures are reported as BusinessCode.FAILED with
							// a null second argument.
							callback.onResult(new ResultCode(BusinessCode.FAILED, null));
						}
					}));
		}
	}
}
