/*
 * Subclass of BaseAction adding no fields or methods; only its type differs.
 */
package com.netease.pangu.werewolf.home.stage;

import com.netease.pangu.werewolf.action.BaseAction;

public class HomeStageEvent extends BaseAction {
}
