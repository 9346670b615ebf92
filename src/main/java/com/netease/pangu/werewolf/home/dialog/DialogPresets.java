package com.netease.pangu.werewolf.home.dialog;

import com.netease.pangu.werewolf.sound.WWDialog;

/**
 * Ready-made dialogs that need no arguments.
 */
public class DialogPresets {

    /**
     * Shown while an unfinished game is restored; the game scene set up next takes its place. A new
     * one each time: a dialog is set up once, so a shared one would fail the second restore.
     */
    public static WWDialog restoring() {
        return new AlertDialog("正在恢复游戏…");
    }
}
