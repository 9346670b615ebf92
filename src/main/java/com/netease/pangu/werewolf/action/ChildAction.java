/*
 * Empty subclass of BaseAction that adds no fields or behavior.
 */
package com.netease.pangu.werewolf.action;

public class ChildAction extends BaseAction {
}
