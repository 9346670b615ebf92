package com.netease.pangu.werewolf.service.match;

/**
 * Marker match request; its type alone carries the meaning.
 */
public class MatchRequestA extends MatchRequestBase {
}
