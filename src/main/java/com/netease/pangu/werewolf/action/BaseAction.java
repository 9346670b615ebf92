/*
 * Empty base class with no fields or methods, extended by ChildAction.
 */
package com.netease.pangu.werewolf.action;

public class BaseAction {
}
