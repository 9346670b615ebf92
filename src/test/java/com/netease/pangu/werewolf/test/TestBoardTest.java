/*
 * Drives TestBoardActivity end to end against a StandInServer. The test first registers an account
 * on the server, then starts the board from a plain activity and builds it from the intent that
 * start recorded. The first page is expected to be prefilled with the registered phone; it has its
 * password typed in, logs in, and, once the account's service has settings, creates a team. The
 * TeamActivity intent that this starts is then built into a screen whose team id and first slot
 * are checked. tearDown releases the registered account's service and stops the server.
 */
package com.netease.pangu.werewolf.test;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.TeamActivity;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The debug board against the stand-in server: a page logs its test phone in, creates a team,
 * and the team screen it opens shows the team and its leader in the first slot.
 */
@RunWith(RobolectricTestRunner.class)
public class TestBoardTest {
    private StandInServer server;
    /**
     * Set in the register callback; it stays 0 if registration never completes, and tearDown then
     * releases nothing.
     */
    private long accId;

    @Before
    public void setUp() throws Exception {
        AppStorage.init(RuntimeEnvironment.getApplication(), true);
        server = StandInAccounts.use(StandInServer.start(0));
    }

    @After
    public void tearDown() {
        StandInAccounts.stop(server, accId);
    }

    @Test
    public void aBoardPageLogsInCreatesATeamAndOpensTheTeamScreen() throws Exception {
        // the test phone has an account on the server
        AccountService accounts = new AccountService(RuntimeEnvironment.getApplication());
        // The captcha must be sent before register, which passes StandInServer.CAPTCHA_CODE.
        StandInAccounts.sendCaptcha(accounts, "13900000000", 10);
        final boolean[] registered = {false};
        // "secret" is the password the page has to be given later for its login to match this
        // account.
        accounts.register("13900000000", "secret", StandInServer.CAPTCHA_CODE, "Board0", new AccountService.LoginCallback() {
            @Override
            public void onLoggedIn(UserInfo userInfo, LinkInfo linkInfo) {
                registered[0] = true;
                // Used later to look up the page's service and to check the team intent's ACC_ID
                // extra.
                accId = userInfo.getAccId();
            }

            @Override
            public void onError(int seq, int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> registered[0], 5000);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TestBoardActivity.start(home, "13900000001");
        // Robolectric does not launch the activity; this returns the intent that start recorded,
        // so the board is built with its extras.
        Intent started = shadowOf(home).getNextStartedActivity();
        TestBoardActivity board = Robolectric.buildActivity(TestBoardActivity.class, started).setup().get();
        // The board is expected to hold six fragment pages.
        assertEquals(6, board.getSupportFragmentManager().getFragments().size());

        Fragment first = board.getSupportFragmentManager().getFragments().get(0);
        View page = first.getView();
        assertEquals("13900000000", ((EditText) page.findViewById(R.id.phone)).getText().toString());
        ((EditText) page.findViewById(R.id.password)).setText("secret");
        final CheckedTextView login = (CheckedTextView) page.findViewById(R.id.login);
        login.performClick();
        // The login view's checked state is taken as the page's signal that it is logged in.
        waitFor(login::isChecked, 5000);
        // the page's service is up once its socket is authenticated
        waitFor(() -> WWServiceManager.getService(accId) != null
                && WWServiceManager.getService(accId).getSettings() != null, 5000);

        // Clicked only after the service has settings, so team creation runs on an authenticated
        // connection.
        page.findViewById(R.id.create_team).performClick();
        final Intent[] team = {null};
        // getNextStartedActivity consumes the intent, so the assignment inside the check keeps it
        // in the array for the assertions below.
        waitFor(() -> (team[0] = shadowOf(board).getNextStartedActivity()) != null, 5000);
        assertEquals(TeamActivity.class.getName(), team[0].getComponent().getClassName());
        // The default of 0 makes a missing extra fail against the real account id.
        assertEquals(accId, team[0].getLongExtra("ACC_ID", 0));

        TeamActivity screen = Robolectric.buildActivity(TeamActivity.class, team[0]).setup().get();
        String teamId = ((TextView) screen.findViewById(R.id.team_id)).getText().toString();
        // The text must begin with the prefix and must not be the prefix followed by 0; passing
        // teamId as the message shows the actual text on failure.
        assertTrue(teamId, teamId.startsWith("队伍号") && !teamId.equals("队伍号0"));
        View slot0 = screen.findViewById(R.id.room_player0);
        assertNotNull(slot0);
        // The leader's account id is expected in slot 0.
        assertEquals(String.valueOf(accId), ((TextView) slot0.findViewById(R.id.room_player_accid)).getText().toString());
    }
}
