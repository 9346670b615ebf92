/*
 * Measures ping round trips for one connection. nextPing builds a numbered PingRequest and
 * remembers it. onPong accepts only a reply whose method id matches that ping, passes the server
 * and local times to the TimeCalibrator, and records the round trip.
 */
package com.netease.pangu.werewolf.service;

import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.method.PingRequest;
import com.netease.pangu.werewolf.service.method.PingResponse;

import im.yixin.log.LogUtils;

import java.util.concurrent.atomic.AtomicLong;

public final class RttTracker {

	/**
	 * The next sequence number to hand out; it starts at 1.
	 */
	private final AtomicLong sequence = new AtomicLong(1);
	private final TimeCalibrator listener;
	private long serverTime;
	private long lastRtt;
	private long maxRtt;
	/**
	 * Only the latest ping is kept, so once a new ping is sent, a pong for an earlier one is
	 * ignored.
	 */
	private PingRequest pendingPing;
	private long connectionId;


	RttTracker(TimeCalibrator listener, long connId) {
		this.listener = listener;
		connectionId = connId;
	}


	final PingRequest nextPing() {
		pendingPing = new PingRequest(nextSequence());
		return pendingPing;
	}


	final void onPong(PingResponse pong) {
		if (pendingPing != null && pong != null && pendingPing.getMethodId() == pong.getMethodId()) {
			if (listener != null) {
				listener.update(pong.getPayload(), pendingPing.getTimestamp(), pong.getTimestamp());
			}
			serverTime = pong.getPayload();
			// The pong timestamp minus the ping timestamp; for example, 1000 and 1180 give 180.
			lastRtt = pong.getTimestamp() - pendingPing.getTimestamp();
			recordRtt(pong);
		}
	}


	private void recordRtt(PingResponse pong) {

		// A value over 10 * 1000 is logged as an error but still counts toward maxRtt.
		if (lastRtt > 10 * 1000L) {
			LogUtils.error("PingPong", connectionId + "-" + sequence + " lastRTT exception ping:"
					+ pendingPing.getTimestamp() + " pong:" + pong.getTimestamp());
		}
		if (lastRtt > maxRtt) {
			maxRtt = lastRtt;
			LogUtils.debug("PingPong", connectionId + "-" + sequence + ":maxRtt->" + maxRtt);
		}

		// sequence already points past the last ping. After ping 11 it is 12, so the line is
		// logged with 1.
		long s = sequence.get();
		if (s % 12 == 0) { // log every 1 min
			LogUtils.debug("PingPong", connectionId + "-" + s / 12 + " minute");
		}

	}


	private long nextSequence() {
		return sequence.getAndIncrement();
	}
}
