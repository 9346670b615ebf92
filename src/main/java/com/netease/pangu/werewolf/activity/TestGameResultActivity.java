/*
 * Test screen whose buttons build mock game-over data and show result dialogs with it. Each
 * handler that shows a dialog first stores a new DialogManager in dispatcher. Handlers that need a
 * room wait for MockDataHelper.loadSessionThen to deliver a service and build the dialog inside
 * that callback. The test1 and test3 buttons chain two dialogs: a grade update dialog first, then
 * the game result dialog once its next button is clicked.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.dialog.FakeGameOverDialog;
import com.netease.pangu.werewolf.dialog.GameResultDialog;
import com.netease.pangu.werewolf.dialog.GradeUpdateDialog;
import com.netease.pangu.werewolf.dialog.PreGameResultDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.test.MockDataHelper;
import com.netease.pangu.ww.ui.base.BaseActivity;

public class TestGameResultActivity extends BaseActivity {
    /**
     * Replaced on each test click. Callbacks read this field when they run, so if another button
     * is clicked before a callback fires, the callback's dialog is shown through the newer
     * manager.
     */
    private DialogManager dispatcher;
    public static void start(Context context) {
        Intent starter = new Intent(context, TestGameResultActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_game_result);

        findViewById(R.id.test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the two-step grade-then-result flow with the M12 mock data. test3 runs the
                // same flow with the M12Zero mock.
                GameOverMethod r = MockDataHelper.mockGameOverM12(TestGameResultActivity.this);
                setMessageCallback(r);
            }
        });
        findViewById(R.id.test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this shows the plain game result dialog with the winner fixed
                // to the good faction.
                isDestroyedCompat();
            }
        });
        findViewById(R.id.test3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameOverMethod r = MockDataHelper.mockGameOverM12Zero(TestGameResultActivity.this);
                setMessageCallback(r);
            }
        });

        findViewById(R.id.test4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSuccess();
            }
        });

        findViewById(R.id.test5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFailure();
            }
        });
        findViewById(R.id.test6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // shows the grade update dialog first, then the game result dialog once "next" is clicked
    private void setMessageCallback(final GameOverMethod r) {
        // A fresh manager for this flow. The later result dialog reads dispatcher again when next
        // is clicked.
        dispatcher = new DialogManager(this);
        GradeUpdateDialog dialog = new GradeUpdateDialog(r.getDetail()) {
            @Override
            protected void onNextClicked() {
                // The session is loaded only after next is clicked, so the result dialog is built
                // with the room as it is at that moment.
                MockDataHelper.loadSessionThen(TestGameResultActivity.this, new MockDataHelper.SessionCallback() {
                    @Override
                    public void onSession(BaseWerewolfService service) {
                        // The winner is taken from the mock data here, whereas the other handlers
                        // pass the good faction's code.
                        GameResultDialog dialog = new GameResultDialog(service.getRoom(),
                            r.getWinner(), r.getRoles(), r.getDetail());
                        dispatcher.showDialog(dialog);
                    }
                });
            }
        };
        dispatcher.showDialog(dialog);
    }

    private void isDestroyedCompat() {
        dispatcher = new DialogManager(this);
        MockDataHelper.loadSessionThen(this, new MockDataHelper.SessionCallback() {

            @Override
            public void onSession(BaseWerewolfService service) {
                // Only the roles and detail of the mock are used. The winner argument is replaced
                // by Faction.GOOD.getCode().
                GameOverMethod r = MockDataHelper.mockGameOver(TestGameResultActivity.this);
                com.netease.pangu.werewolf.dialog.GameResultDialog dialog = new com.netease.pangu.werewolf.dialog.GameResultDialog(
                        service.getRoom(), Faction.GOOD.getCode(), r.getRoles(), r.getDetail());
                dispatcher.showDialog(dialog);
            }
        });
    }

    private void onSuccess() {
        dispatcher = new DialogManager(this);
        MockDataHelper.loadSessionThen(this, new MockDataHelper.SessionCallback() {

            @Override
            public void onSession(BaseWerewolfService service) {
                GameOverMethod r = MockDataHelper.mockGameOver(TestGameResultActivity.this);
                // Same arguments as the plain result dialog, shown through FakeGameOverDialog
                // instead.
                FakeGameOverDialog dialog = new FakeGameOverDialog(
                        service.getRoom(), Faction.GOOD.getCode(), r.getRoles(), r.getDetail());
                dispatcher.showDialog(dialog);
            }
        });
    }

    private void onFailure() {
        dispatcher = new DialogManager(this);
        MockDataHelper.loadSessionThen(this, new MockDataHelper.SessionCallback() {

            @Override
            public void onSession(BaseWerewolfService service) {
                GameOverMethod r = MockDataHelper.mockGameOver(TestGameResultActivity.this);
                // Wraps the mock's winner, roles, detail and summary in one snapshot event, which
                // PreGameResultDialog reads together with the room.
                RoomSnapshotEvent e = new RoomSnapshotEvent(r.getWinner(), r.getRoles(), r.getDetail(), r.getSummary());
                PreGameResultDialog dialog = new PreGameResultDialog(service.getRoom(), e);
                dispatcher.showDialog(dialog);
            }
        });
    }
}
