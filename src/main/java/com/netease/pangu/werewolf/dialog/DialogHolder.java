/*
 * Holds one DialogTag passed in at construction and exposes no accessor for it.
 */
package com.netease.pangu.werewolf.dialog;

public class DialogHolder {

    private DialogTag dialog;

    public DialogHolder(DialogTag dialog) {
        this.dialog = dialog;
    }

}
