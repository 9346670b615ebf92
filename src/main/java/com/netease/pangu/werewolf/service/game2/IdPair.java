/*
 * Holds two ids fixed at construction and answers whether a given id equals either of them.
 */
package com.netease.pangu.werewolf.service.game2;

public class IdPair {
	private long first, second;

	public long getFirst() {
		return first;
	}

	public long getSecond() {
		return second;
	}

	public IdPair(long first, long second) {
		this.first = first;
		this.second = second;
	}

	public boolean containsId(long idte) {
		return first == idte || second == idte;
	}

}
