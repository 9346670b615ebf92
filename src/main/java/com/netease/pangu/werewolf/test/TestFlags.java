package com.netease.pangu.werewolf.test;

/**
 * A single global mutable switch, off until some code sets it.
 */
public class TestFlags {
	public static boolean enabled = false;
}
