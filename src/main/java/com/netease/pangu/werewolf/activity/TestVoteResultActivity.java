/*
 * Debug screen that previews VoteResultDialog with mock data: six buttons pass states 1 to 6 to
 * showVoteResult, and another shows the full seat map. Each preview asks MockDataHelper to load a
 * session, then in the callback builds the dialog from that service's room and a seat map, turns
 * on demo mode and shows it with code 25000000 through a fresh DialogManager.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.dialog.VoteResultDialog;
import com.netease.pangu.werewolf.test.MockDataHelper;
import com.netease.pangu.ww.ui.base.BaseActivity;

public class TestVoteResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle save) {

        super.onCreate(save);

        setContentView(R.layout.vote_result_activity);


        // Each button's number becomes voteState for MockDataHelper.partialSeatMap; the third
        // button, for example, gives partialSeatMap(3).
        findViewById(R.id.vote_result6_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoteResult(1);
            }
        });
        findViewById(R.id.vote_result6_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoteResult(2);
            }
        });
        findViewById(R.id.vote_result6_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoteResult(3);
            }
        });
        findViewById(R.id.vote_result6_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoteResult(4);
            }
        });
        findViewById(R.id.vote_result6_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoteResult(5);
            }
        });
        findViewById(R.id.vote_result6_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoteResult(6);
            }
        });

        findViewById(R.id.vote_result6_3_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullVoteResult();
            }
        });
    }

    private void showVoteResult(final int voteState) {
        // Created before the session loads; the callback reads the field when it runs, so a second
        // click before then replaces the manager it uses.
        dialogManager = new DialogManager(this);
        MockDataHelper.loadSessionThen(this, new MockDataHelper.SessionCallback() {
            @Override
            public void onSession(BaseWerewolfService presenter) {
                // The room comes from the service handed to this callback; voteState is final so
                // the inner class can read it.
                VoteResultDialog voteResultDialog = new VoteResultDialog(presenter.getRoom(),
                        MockDataHelper.partialSeatMap(voteState));
                // Demo mode is set before showing, so the dialog opens already in that mode.
                voteResultDialog.setDemoMode(true);
                dialogManager.showDialogWithCode(voteResultDialog, 25000000);
            }
        });
    }


    private void showFullVoteResult() {
        // Same flow as showVoteResult, but with fullSeatMap in place of a per-state partial map.
        dialogManager = new DialogManager(this);
        MockDataHelper.loadSessionThen(this, new MockDataHelper.SessionCallback() {
            @Override
            public void onSession(BaseWerewolfService presenter) {
                VoteResultDialog voteResultDialog = new VoteResultDialog(presenter.getRoom(),
                        MockDataHelper.fullSeatMap());
                voteResultDialog.setDemoMode(true);
                dialogManager.showDialogWithCode(voteResultDialog, 25000000);
            }
        });
    }

    private DialogManager dialogManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestVoteResultActivity.class));
    }

}
