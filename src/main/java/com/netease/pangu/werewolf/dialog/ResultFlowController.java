/*
 * Runs the end-of-game dialogs in order: an optional summary, then a pre-result card, then the
 * final result. Each is shown through the owning dialog handler and started from the close or
 * next-step hook of the one before. The snapshot's rules block and game.hasMentor decide which
 * steps are skipped. The final dialog's continue choice sends a ContinueRequest through a
 * RetryTask, which is kept in a field so the handler can start it when it returns to the
 * foreground.
 */
package com.netease.pangu.werewolf.dialog;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.FakeGameActivity;
import com.netease.pangu.werewolf.home.HomeManager;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.event.request.ContinueRequest;
import com.netease.pangu.werewolf.ui.RetryTask;
import com.netease.pangu.ww.debug.Environment2;

/**
 * 游戏结束后依次弹出结算相关的对话框
 */
public class ResultFlowController {
    private RetryTask retryTask;
    private WerewolfGame game;
    private BaseDialogHandler dialogHandler;

    public ResultFlowController(WerewolfGame game, BaseDialogHandler dialogHandler) {
        this.game = game;
        this.dialogHandler = dialogHandler;
    }

    /**
     * A null snapshot starts nothing.
     */
    public void show(RoomSnapshotEvent result) {
        if (result != null) {
            showSummary(result);
        }
    }

    private void showSummary(final RoomSnapshotEvent result) {
        // Without a summary the flow goes straight to the pre-result step.
        if (result.hasSummary()) {
            SummaryDialog summaryDialog = new SummaryDialog(result.getSummary()) {
                @Override
                protected void onClosed() {
                    ResultFlowController.this.showPreResult(result);
                }
            };
            dialogHandler.showDialog(summaryDialog);
        } else {
            showPreResult(result);
        }
    }

    private void showPreResult(final RoomSnapshotEvent result) {
        // With no rules block the flow stops and no result dialog appears. A game with a mentor
        // whose rules are not isInSt skips the pre-result card; every other case shows it with
        // TIMEOUT_MS and moves on from onNextStep.
        if (result.getRules() != null) {
            if (!result.getRules().isInSt() && this.game.hasMentor()) {
                showFinalResult(result);
            } else {
                PreGameResultDialog preResultDialog = new PreGameResultDialog(this.game, result) {
                    @Override
                    public void onNextStep() {
                        super.onNextStep();
                        ResultFlowController.this.showFinalResult(result);
                    }
                };
                dialogHandler.showDialog(preResultDialog, PreGameResultDialog.TIMEOUT_MS);
            }
        }
    }

    private void showFinalResult(final RoomSnapshotEvent result) {
        GameResultDialog resultDialog;
        // Practice closes the game view and then launches FakeGameActivity from the dialog's
        // activity.
        if (result.isFakeGame()) {
            resultDialog = new FakeGameResultDialog(game, result.getPlayerCount(), result.getDetail(), result.getSummary()) {
                @Override
                protected void onPlayAgain() {
                    // Like the other exits this null-checks the game view.
                    if (ResultFlowController.this.dialogHandler.getGameView() != null) {
                        ResultFlowController.this.dialogHandler.getGameView().playAgain();
                    }
                }

                @Override
                protected void onLeave() {
                    if (ResultFlowController.this.dialogHandler.getGameView() != null) {
                        ResultFlowController.this.dialogHandler.getGameView().closeGame();
                    }
                }

                @Override
                protected void onStartPractice() {
                    if (ResultFlowController.this.dialogHandler.getGameView() != null) {
                        ResultFlowController.this.dialogHandler.getGameView().closeGame();
                    }
                    FakeGameActivity.start(getActivity());
                }
            };
        } else {
            resultDialog = new GameResultDialog(game, result.getPlayerCount(), result.getDetail(), result.getSummary()) {
                @Override
                protected void onLeave() {
                    // Leaving a real game reports the result to the recorder before the view is
                    // closed.
                    HomeManager.getInstance().getGameRecorder().onResultClosed(result.getPlayerCount(), ResultFlowController.this.game);
                    if (ResultFlowController.this.dialogHandler.getGameView() != null) {
                        ResultFlowController.this.dialogHandler.getGameView().closeGame();
                    }
                }

                @Override
                protected void onContinue() {
                    ResultFlowController.this.sendContinueRequest();
                }
            };
        }
        // Only real games without a mentor use the overload with a 20000 timeout; the others use
        // the overload without one.
        if (!game.hasMentor() && !result.isFakeGame()) {
            BaseDialogHandler dialogHandler = this.dialogHandler;
            if (Environment2.isTest()) {}
            dialogHandler.showDialog(resultDialog, 20000);
        } else {
            this.dialogHandler.showDialog(resultDialog);
        }
    }

    /**
     * Replaces any earlier task, so only the latest continue request is retried.
     */
    private void sendContinueRequest() {
        retryTask = new RetryTask() {
            @Override
            protected boolean tryRun() {
                boolean sent;
                // 房间连接不存在时返回 false，稍后重试
                if (WWServiceManager.getService(ResultFlowController.this.game.getRoomId().longValue()) == null) {
                    sent = false;
                } else {
                    // sendEvent's outcome is not checked, so reaching this call counts as sent and
                    // ends the retries.
                    WWServiceManager.sendEvent(ResultFlowController.this.game.getRoomId().longValue(),
                            ContinueRequest.create(ResultFlowController.this.game.getRoomId(), ResultFlowController.this.game.getGameSession()));
                    sent = true;
                }
                return sent;
            }
        };
        // Starts at once when the handler is in the foreground; otherwise it waits until
        // GameEventHandler.onResume calls resumePendingRequest.
        resumePendingRequest();
    }

    void resumePendingRequest() {
        // retryTask is not cleared after starting, so each later call made while in the foreground
        // starts the same task again.
        if (dialogHandler.isForeground() && retryTask != null) {
            retryTask.start();
        }
    }
}
