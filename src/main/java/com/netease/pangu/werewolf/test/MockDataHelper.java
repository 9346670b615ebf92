/*
 * Builds test data from JSON assets: a scripted WerewolfScriptService backed by
 * WerewolfFakeServer, GameOverMethod results from three game-over files, and VoteResult seat maps
 * for six fixed ids. Each asset-based helper reads its file through JsonUtil, takes the inner map
 * it needs and hands it to unpackResults or UserInfo.unpack.
 */
package com.netease.pangu.werewolf.test;

import android.content.Context;
import android.os.Handler;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.service.script.WerewolfScriptService;
import com.netease.pangu.werewolf.service.script.fake.WerewolfFakeServer;
import com.netease.pangu.werewolf.util.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MockDataHelper {

	public interface SessionCallback {
		void onSession(BaseWerewolfService session);
	}

	/**
	 * The session is created and started at once, but the callback is posted 100 ms later on a
	 * Handler bound to the calling thread's Looper, so this must be called on a Looper thread such
	 * as the main thread.
	 */
	public static void loadSessionThen(Context context,
			final SessionCallback callback) {
		final BaseWerewolfService session = createMockSession(context);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				callback.onSession(session);
			}
		}, 100);

	}

	/**
	 * Reads mock/game_over_12.json and unpacks only its "content" object, the same way the two
	 * variants below do with their own files.
	 */
	public static GameOverMethod mockGameOver(Context context) {
		GameOverMethod method = new GameOverMethod();

		Map<String, Object> map = JsonUtil.readAssetMap(context,
				"mock/game_over_12.json");
		map = (Map<String, Object>) map.get("content");
		method.unpackResults(new DataMap(map));

		return method;
	}

	public static GameOverMethod mockGameOverM12(Context context) {
		GameOverMethod method = new GameOverMethod();

		Map<String, Object> map = JsonUtil.readAssetMap(context,
				"mock/game_over_12_m12.json");
		map = (Map<String, Object>) map.get("content");
		method.unpackResults(new DataMap(map));

		return method;
	}

	public static GameOverMethod mockGameOverM12Zero(Context context) {
		GameOverMethod method = new GameOverMethod();

		Map<String, Object> map = JsonUtil.readAssetMap(context,
				"mock/game_over_12_m12_zero.json");
		map = (Map<String, Object>) map.get("content");
		method.unpackResults(new DataMap(map));

		return method;
	}

	/**
	 * Order matters: the UserInfo comes from main_auth.json's payload "uinfo", the service is
	 * built with it and the fake server, then started before connectToServer is called.
	 */
	private static BaseWerewolfService createMockSession(Context context) {

		Map<String, Object> json = JsonUtil.readAssetMap(context,
				"mock/main_auth.json");

		DataMap data = new DataMap(json);

		Map<String, Object> payload = data.getPayload();

		Map<String, Object> uinfo = (Map<String, Object>) payload.get("uinfo");

		UserInfo userInfo = UserInfo.unpack(new DataMap(uinfo));

		WerewolfFakeServer server = new WerewolfFakeServer(context);
		WerewolfScriptService service = new WerewolfScriptService(context,
				userInfo, server);
		service.start();
		// the script service's connect: the fake server sends the join that makes the room
		service.connectToServer();

		return service;
	}

	private static HashMap<Long, Long> defaultSeatMap() {
		HashMap<Long, Long> default12Players = new HashMap<Long, Long>();

		default12Players.put(2443L, 2443L);
		default12Players.put(2444L, 2444L);
		default12Players.put(2445L, 2445L);
		default12Players.put(2446L, 2446L);
		default12Players.put(2447L, 2447L);
		default12Players.put(2448L, 2448L);

		return default12Players;
	}

	/**
	 * Copies the first number entries in HashMap iteration order, which need not be insertion
	 * order; a number above 6 makes iterator.next throw NoSuchElementException, and 0 yields an
	 * empty map.
	 */
	public static VoteResult partialSeatMap(int number) {
		HashMap<Long, Long> fullMap = defaultSeatMap();
		HashMap<Long, Long> partialMap = new HashMap<>();

		Iterator<Map.Entry<Long, Long>> iterator = fullMap.entrySet().iterator();
		for (int i = 0; i < number; i++) {
			Map.Entry<Long, Long> next = iterator.next();

			partialMap.put(next.getKey(), next.getValue());
		}

		return new VoteResult(partialMap, 2443L, null, 1, 1);
	}

	/**
	 * Each of the six ids maps to 2443 except 2448: its second put replaces the first, so it maps
	 * to itself.
	 */
	public static VoteResult fullSeatMap() {
		HashMap<Long, Long> fullMap = new HashMap<>();

		fullMap.put(2443L, 2443L);
		fullMap.put(2444L, 2443L);
		fullMap.put(2445L, 2443L);
		fullMap.put(2446L, 2443L);
		fullMap.put(2447L, 2443L);
		fullMap.put(2448L, 2443L);

		fullMap.put(2448L, 2448L);

		return new VoteResult(fullMap, 2443L, null, 1, 1);

	}

}
