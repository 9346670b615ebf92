/*
 * Asks before leaving a game. The message depends on the room's state when the dialog is created.
 * Confirm records analytics, calls the onQuitConfirmed hook and then quitCallback.exit(). Cancel
 * only records an event, and both buttons dismiss through ConfirmDialog2. A null service is
 * treated as having no game and no seat.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.GameSession;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.sound.WWDialog;

public class ExitGameDialog extends ConfirmDialog2 {


    private final Scene quitCallback;
    private final BaseWerewolfService gameSession;

    public ExitGameDialog(Scene quitCallback, BaseWerewolfService service) {
        super("ExitGameDialog");
        this.quitCallback = quitCallback;
        this.gameSession = service;
        // The listeners are set in the constructor, before any views exist; ConfirmDialog2 only
        // reads them when a button is clicked.
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("Quit", "CancelQuitGame");
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("Quit", "ConfirmQuitGame");
                // The room is looked up again at click time, not taken from creation time, so the
                // mentor event reflects the current state.
                WerewolfGame game = gameSession != null ? gameSession.getRoom() : null;
                if (game != null && game.hasMentor()) {
                    Analytics.getInstance().trackEvent("Master", "ClickQuitM");
                }
                // The hook runs before exit(), so a subclass can act while the scene is still in
                // place.
                onQuitConfirmed();
                ExitGameDialog.this.quitCallback.exit();
            }
        });
    }

    /**
     * Records a QuitGame event every time the dialog is shown, on top of the base behaviour.
     */
    @Override
    protected void onDialogShown(WWDialog dialog) {
        super.onDialogShown(dialog);
        Analytics.getInstance().trackEvent("Quit", "QuitGame");
    }

    protected void onQuitConfirmed() {

    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitle("退出游戏");

        WerewolfGame game = gameSession != null ? gameSession.getRoom() : null;
        GameSession roomAgent = gameSession != null ? gameSession.getRoomManager() : null;
        // The checks run in priority order: mentor, then a live game, then a seat number above 0,
        // then the generic text. For example, a live game with a mentor gets the mentor text, and
        // a null game with seat 3 gets the text about not unlocking modules.
        if (game != null && game.hasMentor()) {
            setContent("退出游戏后，将无法继续师徒共战，确定退出？");
        } else if (game != null && game.isAlive()) {
            setContent("游戏结束后，战绩将会更新");
        } else if (roomAgent != null && roomAgent.getSeatNo() > 0) {
            setContent("中途退出游戏会影响其他玩家体验，且不能解锁新模块，确认退出？");
        }  else {
            setContent("中途退出游戏会影响其他玩家体验，确认退出？");
        }
        // Button labels come from string resources through the dialog's context.
        setCancelText(dialog.getContext().getString(R.string.cancel));
        setConfirmText(dialog.getContext().getString(R.string.exit));
    }
}
