/*
 * When the connection drops, shows a disconnect dialog through the attached Scene, and a click in
 * that dialog calls the Scene's exit. With no listener set, a disconnect does nothing.
 */
package com.netease.pangu.werewolf.sound;

import android.view.View;

import com.netease.pangu.werewolf.dialog.DisconnectDialog;

public class ClickablePanel extends NetworkKeeper {

    private Scene listener;

    public void setListener(Scene listener) {
        this.listener = listener;
    }

    @Override
    protected void onDisconnected() {
        if (listener != null) {
            listener.showDialog(new DisconnectDialog(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.exit();
                        }
                    }));
        }
    }
}
