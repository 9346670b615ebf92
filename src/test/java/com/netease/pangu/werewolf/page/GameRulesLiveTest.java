package com.netease.pangu.werewolf.page;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.dialog.BoomResultDialog;
import com.netease.pangu.werewolf.dialog.CheckResultDialog;
import com.netease.pangu.werewolf.dialog.ProtectResultDialog;
import com.netease.pangu.werewolf.dialog.VoteNoDeadDialog;
import com.netease.pangu.werewolf.dialog.VoteResultDialog;
import com.netease.pangu.werewolf.service.WerewolfService;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.event3.Muted;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.service.game.PlayerState;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's rules the live page plays, against the game server stand-in as in LiveGameTest (whose
 * seeded deals and helpers these follow, in LiveGameBase): a tied vote's pk talk and second vote, a wolf's explosion
 * by day, the night notices when a role lets the night pass (the seer's random check, the
 * guard's unused skill), and a player leaving the game page (its seat freed, shown gone).
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesLiveTest extends LiveGameBase {
    /** Seeds of the stand-in's deal, as LiveGameTest's. */
    private static final long PROPHET_WOLF = 2;      // prophet, wolf, villager, villager, wolf, hunter
    private static final long WOLF_VILLAGER = 19;    // wolf, villager, wolf, villager, hunter, prophet
    private static final long TWELVE_GUARD = 4;      // guard, prophet, wolf, wolf, wolf, hunter, ...
    private static final long WOLF_HUNTER = 4;       // wolf, hunter, villager, villager, prophet, wolf

    private long friendId;

    @After
    public void releaseFriend() {
        if (friendId != 0) {
            WWServiceManager.release(friendId);
        }
    }

    /** The shown view on the game screen with the text. */
    private View shownView(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The day or night the counter on top shows. */
    private String dateShown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.layer_counter_date)).getText().toString();
    }

    @Test
    public void aWolfExplodesByDayAndTheNightFalls() throws Exception {
        phaseLength(20000, "talk");
        playDealtGame(GameMode.SIX, WOLF_VILLAGER);
        assertEquals(Role.WOLF, game.getMyRole());
        // the wolf bot kills seat 1; by day this wolf speaks first and taps the explode button
        View finish = activity.findViewById(R.id.layer_speak_finish_btn);
        waitFor(() -> finish.isShown(), 40000);
        assertEquals("第一天", dateShown());
        shownView("自爆").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        BoomResultDialog boom = waitForDialog(BoomResultDialog.class);
        assertEquals(game.getMyAvatarId(), field(boom, "playerId"));
        // its last words end, and the night comes
        finish.performClick();
        waitFor(() -> "第二夜".equals(dateShown()), 20000);
    }

    @Test
    public void aTiedVoteGoesToPkTalkThenASecondVoteWhoseTiePutsNobodyOut() throws Exception {
        phaseLength(20000, "talk", "vote");
        playDealtGame(GameMode.SIX, WOLF_HUNTER);
        assertEquals(Role.WOLF, game.getMyRole());
        // the wolves kill the hunter on seat 2, whose shot takes seat 3; by day this wolf speaks first
        View finish = activity.findViewById(R.id.layer_speak_finish_btn);
        waitFor(() -> finish.isShown(), 40000);
        finish.performClick();
        // the two good bots vote this wolf; the wolf bot and this wolf vote seat 4: a tie
        clickWhenShown(3);
        VoteResultDialog vote = waitForDialog(VoteResultDialog.class);
        assertEquals(Arrays.asList(game.getMyAvatarId(), game.getAvatar(3).getAvatarId()),
                ((VoteResult) field(vote, "voteState")).getPkList());
        // the tied speak again, this wolf first
        waitFor(() -> finish.isShown(), 40000);
        finish.performClick();
        // the others vote between the tied: the prophet this wolf, the wolf bot seat 4, so nobody is out
        waitForDialog(VoteNoDeadDialog.class);
        waitFor(() -> "第二夜".equals(dateShown()), 20000);
    }

    @Test
    public void aPlayerLeavingTheGameIsShownAwayAndBackToTheOthers() throws Exception {
        accId = StandInAccounts.logIn(app, PHONE).user.getAccId();
        SessionManager.getInstance().init(app);
        service = (WerewolfService) StandInAccounts.connect(app, events, 10);
        service.createTask().startMatch(GameMode.SIX);
        waitFor(() -> StandInAccounts.seen(events, RoomInfo.class), 5000);
        // a friend joins the room, both match and confirm
        StandInAccounts.Login friend = StandInAccounts.logIn(app, "13000000051");
        friendId = friend.user.getAccId();
        List<Event2> friendEvents = new ArrayList<>();
        BaseWerewolfService other = WWServiceManager.getOrCreate(app, new Session(friend.user, friend.link), friendEvents::add);
        waitFor(() -> StandInAccounts.seen(friendEvents, Ballot.class), 5000);
        other.createTask().joinTeam(service.getSettings().getRoomInfo().getTeamId());
        waitFor(() -> other.getSettings().getRoomInfo() != null, 5000);
        other.createTask().readyTeam();
        waitFor(() -> service.getSettings().isAllReady(), 5000);
        service.createTask().teamMatch();
        waitFor(() -> StandInAccounts.seen(friendEvents, Muted.class), 5000);
        service.createTask().readyMatch();
        other.createTask().readyMatch();
        waitFor(() -> service.getRoom() != null && other.getRoom() != null, 5000);

        // the friend leaves the game page: this player sees his seat away, kept for him, and back
        // when he takes the game up again
        other.startTask();
        waitFor(() -> service.getRoom().getAvatar(1).getAvatarStatus() == PlayerState.OFFLINE, 5000);
        other.createTask().restoreMatch(null);
        waitFor(() -> service.getRoom().getAvatar(1).getAvatarStatus() == PlayerState.NORMAL, 5000);
    }

    @Test
    public void theSeerWhoPicksNoOneIsGivenTheCheckOfARandomSeat() throws Exception {
        playDealtGame(GameMode.SIX, PROPHET_WOLF);
        assertEquals(Role.PROPHET, game.getMyRole());
        CheckResultDialog check = waitForDialog(CheckResultDialog.class);
        long checked = (Long) field(check, "checkedId");
        int seat = game.indexOfAvatar(checked);
        assertTrue(seat > 0);
        boolean wolf = seat == 1 || seat == 4;
        assertEquals(wolf ? Judgement.BAD : Judgement.GOOD, field(check, "checkResult"));
    }

    @Test
    public void theGuardWhoLetsTheNightPassIsTold() throws Exception {
        playDealtGame(GameMode.TWELVE, TWELVE_GUARD);
        assertEquals(Role.GUARD, game.getMyRole());
        ProtectResultDialog protect = waitForDialog(ProtectResultDialog.class);
        assertEquals(0L, field(protect, "targetId"));
    }
}
