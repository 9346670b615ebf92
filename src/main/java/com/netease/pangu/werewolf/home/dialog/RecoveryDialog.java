/*
 * Builds the prompt shown when the player has an unfinished or just-finished game to return to.
 * Use createDialog to get one: it picks an anonymous subclass based on GameInfo.getState() and
 * returns null for PREPARING. Each subclass first lets the base onDialogCreated set the default
 * exit/recovery button texts and then overrides texts, visibility and actions. Confirm either
 * resumes the private game or opens the replay. Cancel, where a leave action is set, calls
 * gameService.startTask().
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.dialog.ConfirmDialog2;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.method.parse.GameInfo;
import com.netease.pangu.werewolf.sound.WWDialog;

public class RecoveryDialog extends ConfirmDialog2 {

    private BaseWerewolfService gameService;

    /**
     * The constructor is private, so instances come only from createDialog's anonymous subclasses.
     */
    private RecoveryDialog(BaseWerewolfService gameService) {
        super("RecoveryDialog");
        this.gameService = gameService;
    }

    void setContinueAction(final GameInfo info) {
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The mentor-specific analytics event fires only for mentor games; the private game
               // activity is started for the current account in either case.
               if(info.isMentor()) {
                   Analytics.getInstance().trackEvent("Master", "ClickContinueM");
               }
                GameActivity.startPrivate(v.getContext(), gameService.getAccId());
            }
        });
    }

    void setReplayAction(final GameInfo info) {
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the game activity in replay mode with the round id and replay info from
                // the same GameInfo.
                GameActivity.startWithWolfAndAv(v.getContext(), gameService.getAccId(), info.getRoundId(), info.getReplayInfo());
            }
        });
    }

    void setLeaveAction() {
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameService.startTask();
            }
        });
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        // These texts are defaults. Subclasses call this first and then replace them.
        super.onDialogCreated(dialog);
        setCancelText(dialog.getContext().getString(R.string.exit));
        setConfirmText(dialog.getContext().getString(R.string.recovery));
    }

    public static WWDialog createDialog(BaseWerewolfService gameService, final GameInfo info) {
        RecoveryDialog dialog;
        switch (info.getState()) {
            case OVER:
                dialog = new RecoveryDialog(gameService) {
                    @Override
                    protected void onDialogCreated(Dialog dialog) {
                        super.onDialogCreated(dialog);
                        // A replay is offered only when one is available and the game was not a
                        // mentor game. Otherwise the result summary is shown with only the cancel
                        // button.
                        if (info.canReplay() && !info.isMentor()) {
                            setTitleVisibility(View.GONE);
                            setContent("你还有游戏复盘未结束，继续复盘");
                            setCancelText(dialog.getContext().getString(R.string.cancel));
                            setConfirmText(dialog.getContext().getString(R.string.to_review));
                            setReplayAction(info);
                        } else {
                            setTitle("游戏" + info.getResultText() + "！");
                            setContent(String.format("你的上一局游戏已结束，结果为:%s。可以前往个人中心查看战绩详情。", info.getResultText()));
                            setCancelText(dialog.getContext().getString(R.string.ok));
                            setConfirmVisibility(View.GONE);
                        }
                        // In both OVER branches, cancelling calls gameService.startTask().
                        setLeaveAction();
                    }
                };

                break;
            case PREPARING:
                // Returns null for PREPARING, so callers must handle a null dialog.
                dialog = null;
                break;
            default:
                dialog = new RecoveryDialog(gameService) {
                    @Override
                    protected void onDialogCreated(Dialog dialog) {
                        super.onDialogCreated(dialog);
                        setTitleVisibility(View.GONE);
                        // Playing and mentor games get a leave action on cancel. The plain
                        // unfinished case does not, so its cancel button has no listener set here.
                        // Every branch continues the game on confirm.
                        if (info.isPlaying()) {
                            setContent("你还有游戏未完成，是否需要恢复?（你已被杀，可以退出当前游戏）");
                            setCancelText(dialog.getContext().getString(R.string.exit));
                            setConfirmText(dialog.getContext().getString(R.string.continue_game));
                            setLeaveAction();
                        } else if (info.isMentor()) {
                            setContent("你还有师徒共战游戏未完成，请继续游戏");
                            setCancelText(dialog.getContext().getString(R.string.cancel));
                            setConfirmText(dialog.getContext().getString(R.string.continue_game));
                            setLeaveAction();
                        } else {
                            setContent("你还有游戏未完成，请继续游戏");
                            setCancelText(dialog.getContext().getString(R.string.cancel));
                            setConfirmText(dialog.getContext().getString(R.string.continue_game));
                        }
                        setContinueAction(info);
                    }
                };
                break;
        }
        return dialog;
    }
}
