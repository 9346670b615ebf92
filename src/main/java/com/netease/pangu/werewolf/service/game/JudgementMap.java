/*
 * Keeps one verdict per account id in a HashMap. Callers add verdicts singly or in bulk, split the
 * ids into good and bad sets, and render the map as text through appendTo, which both toString and
 * format use.
 */
package com.netease.pangu.werewolf.service.game;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class JudgementMap {
	private final Map<Long, Judgement> judgements;

	public JudgementMap() {
		judgements = new HashMap<Long, Judgement>();
	}

	/**
	 * Returns null for an account with no verdict.
	 */
	public final Judgement get(long accountId) {
		return judgements.get(accountId);
	}

	/**
	 * A second put for the same account replaces the earlier verdict.
	 */
	public final void put(long accountId, Judgement judgement) {
		judgements.put(accountId, judgement);
	}

	public final void putAll(Map<Long, Judgement> pairs) {
		judgements.putAll(pairs);
	}

	/**
	 * HashMap.keySet is a live view, so removing an id from it also removes that verdict.
	 */
	public final Set<Long> keys() {
		return judgements.keySet();
	}

	/**
	 * Builds a new set on each call; ids mapped to null fall into neither goodKeys nor badKeys.
	 */
	public final Set<Long> goodKeys() {
		Set<Long> result = new HashSet<Long>();
		Set<Entry<Long, Judgement>> entries = judgements.entrySet();
		for (Entry<Long, Judgement> entry : entries) {
			if (Judgement.GOOD == entry.getValue()) {
				result.add(entry.getKey());
			}
		}
		return result;
	}

	public final Set<Long> badKeys() {
		Set<Long> result = new HashSet<Long>();
		Set<Entry<Long, Judgement>> entries = judgements.entrySet();
		for (Entry<Long, Judgement> entry : entries) {
			if (Judgement.BAD == entry.getValue()) {
				result.add(entry.getKey());
			}
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		appendTo(sb, this);
		return sb.toString();
	}

	public static String format(JudgementMap judgements) {
		StringBuilder sb = new StringBuilder();
		appendTo(sb, judgements);
		return sb.toString();
	}

	/**
	 * Writes one id=verdict pair per entry, separated by \r\n, and adds a separator even before
	 * the first entry when sb is already non-empty. {7=GOOD, 9=BAD} on an empty builder gives
	 * 7=GOOD\r\n9=BAD, in HashMap order; a null map appends nothing.
	 */
	public static void appendTo(StringBuilder sb, JudgementMap judgementMap) {
		if (judgementMap != null) {
			Set<Entry<Long, Judgement>> entries = judgementMap.judgements.entrySet();
			for (Entry<Long, Judgement> entry : entries) {
				if (sb.length() > 0) {
					sb.append("\r\n");
				}
				sb.append(entry.getKey());
				sb.append("=");
				// A null verdict throws a NullPointerException here, so stored values must be
				// non-null for formatting.
				sb.append(entry.getValue().toString());
			}
		}
	}

}
