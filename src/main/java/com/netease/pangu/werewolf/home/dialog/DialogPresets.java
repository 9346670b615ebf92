package com.netease.pangu.werewolf.home.dialog;

import com.netease.pangu.werewolf.sound.WWDialog;

/**
 * Ready-made dialogs that need no arguments.
 */
public class DialogPresets {

    /**
     * Shown while an unfinished game is restored; the game scene set up next takes its place.
     */
    public static final WWDialog DEFAULT = new AlertDialog("正在恢复游戏…");
}
