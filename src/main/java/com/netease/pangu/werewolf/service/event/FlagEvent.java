/*
 * An event carrying a single boolean fixed when it is built.
 */
package com.netease.pangu.werewolf.service.event;

public class FlagEvent extends Event2 {
  private boolean flag;
  public FlagEvent(boolean flag) {
    this.flag = flag;
  }
}
