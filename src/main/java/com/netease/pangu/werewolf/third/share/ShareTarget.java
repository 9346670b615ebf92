/*
 * Where a share lands; YixinShareHandler sends TIMELINE as scene 1 and SESSION as scene 0.
 */
package com.netease.pangu.werewolf.third.share;

/**
 * 分享目标
 */
public enum ShareTarget {
    TIMELINE, SESSION,
}
