package com.netease.pangu.werewolf.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.dialog.AuthKickDialog;
import com.netease.pangu.werewolf.dialog.BadgeResultDialog;
import com.netease.pangu.werewolf.dialog.DrugResultDialog;
import com.netease.pangu.werewolf.dialog.ProtectResultDialog;
import com.netease.pangu.werewolf.dialog.SelectionAttendDialog;
import com.netease.pangu.werewolf.dialog.SelectionExitDialog;
import com.netease.pangu.werewolf.dialog.CheckResultDialog;
import com.netease.pangu.werewolf.dialog.ExitGameDialog;
import com.netease.pangu.werewolf.dialog.SettingDialog;
import com.netease.pangu.werewolf.im.dialog.GameMsgDialog;
import com.netease.pangu.werewolf.dialog.ComplainDialog;
import com.netease.pangu.werewolf.dialog.DisconnectDialog;
import com.netease.pangu.werewolf.dialog.UserBriefDialog;
import com.netease.pangu.werewolf.service.event3.StateNotice;
import com.netease.pangu.werewolf.dialog.HunterKilledDialog;
import com.netease.pangu.werewolf.dialog.ShootResultDialog;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.util.JsonUtil;
import com.netease.pangu.werewolf.service.GameNavigator;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.method.stlifecycle.GameAccept;
import com.netease.pangu.werewolf.dialog.GameResultDialog;
import com.netease.pangu.werewolf.dialog.PreGameResultDialog;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.service.event3.Chat;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSoundPool;
import android.media.SoundPool;
import com.netease.pangu.werewolf.dialog.LastNightKillDialog;
import com.netease.pangu.werewolf.dialog.RoleDialog;
import com.netease.pangu.werewolf.dialog.VoteResultDialog;
import com.netease.pangu.werewolf.dialog.MultiVoteResultDialog;
import com.netease.pangu.werewolf.widget.vote.VoteItemView;
import com.netease.pangu.werewolf.dialog.WolfKillDialog;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.service.game.WitchPotion;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.SceneHolder;
import com.netease.pangu.werewolf.sound.WWDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live game as the app plays it: logged in and matched against the game server stand-in,
 * GameActivity opened from the intent home sends, the loading page hands over to the live page
 * when the game is dealt, and each broadcast of the game's phases shows its dialog through the
 * RoomController; a choice made on a seat's action button goes to the server as the act's
 * request, whose answer the next dialog shows. The other ways in are opened as the app opens
 * them too: restore (recovery dialog), the review (the result's "review"), an accepted mentor
 * game (GameNavigator), and the service's kick and lost-connection cases. The stand-in deals the
 * roles from its random, here seeded so seat 0 (this player) gets the role the test plays; its
 * bots act at once (the wolf bots kill the first good seat, seat 0 here when it is good). Six-player
 * games for the plain roles, nine players for the witch, twelve for the guard and the sheriff
 * election of the first day (the wolf bots run, the other bots vote the first candidate). A game
 * played to its end is told by night and day in the review its result opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGameTest extends LiveGameBase {
    private static final String PHONE = "13000000008";
    /** Seeds of the stand-in's deal: roles of seats 0..5. */
    private static final long PROPHET_WOLF = 2;      // prophet, wolf, villager, villager, wolf, hunter
    private static final long WOLF_VILLAGER = 19;    // wolf, villager, wolf, villager, hunter, prophet
    private static final long HUNTER_WOLF = 1;       // hunter, wolf, wolf, villager, prophet, villager
    private static final long VILLAGER_FIRST = 5;    // villager, villager, hunter, wolf, wolf, prophet
    /** Seeds of the nine- and twelve-player deals. */
    private static final long NINE_WITCH = 7;        // witch, wolf, villager, villager, wolf, hunter, wolf, villager, prophet
    private static final long TWELVE_GUARD = 4;      // guard, prophet, wolf, wolf, wolf, hunter, villager, villager, witch, villager, villager, wolf
    private static final long TWELVE_VILLAGER = 1;   // villager, wolf, wolf, villager, guard, wolf, hunter, villager, witch, villager, wolf, prophet
    private static final long TWELVE_WOLF = 5;       // wolf, villager, wolf, hunter, witch, prophet, wolf, villager, villager, wolf, villager, guard
    private static final long TWELVE_WOLF_HUNTER = 183; // wolf, hunter, wolf, wolf, villager, villager, prophet, guard, villager, witch, wolf, villager

    @Override
    String phone() {
        return PHONE;
    }

    /** Clicks a button of a game dialog now showing. */
    private static void clickIn(WWDialog owner, int id) throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && field(dialog, "this$0") == owner) {
                dialog.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("not showing: " + owner);
    }

    /** Whether some view on the game screen shows the text. */
    private boolean shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the badge card naming the given sheriff (0: none). */
    private void waitForBadgeOf(long sheriff) throws Exception {
        waitFor(() -> {
            BadgeResultDialog badge = showing(BadgeResultDialog.class);
            return badge != null && (Long) field(badge, "badgeId") == sheriff;
        }, 40000);
    }

    /**
     * The restore and join pages post their first try for a second on the looper, and the try
     * checks the wall clock's second too: that second passes before the looper's.
     */
    private GameActivity openDelayedPage(Intent intent) throws InterruptedException {
        GameActivity opened = open(intent);
        Thread.sleep(1100);
        return opened;
    }

    /** The day or night the counter on top shows. */
    private String dateShown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.layer_counter_date)).getText().toString();
    }

    /**
     * Matches a game of the mode dealt by seed, the team made in that mode as home's create-room
     * dialog makes it (startMatch), and opens the game screen from the intent home sends once the
     * match starts.
     */
    @Override
    void playDealtGame(GameMode mode, long seed) throws Exception {
        matchDealtGame(mode, seed);
        activity = open(intentFrom(home -> GameActivity.start(home, accId)));
        SceneHolder scenes = (SceneHolder) field(activity, "gameController");
        assertTrue(scenes.getScene() instanceof LoadingPage);
        waitFor(() -> scenes.getScene() instanceof WatchGamePage, 20000);
    }

    @Test
    public void prophetSeesTheRoleCardAndTheCheckOfTheSeatTapped() throws Exception {
        playDealtGame(GameMode.SIX, PROPHET_WOLF);
        assertEquals(Role.PROPHET, game.getMyRole());
        waitForDialog(RoleDialog.class);

        clickWhenShown(1);
        // the check's sound, played once the pool has it loaded
        ShadowSoundPool sounds = shadowOf((SoundPool) field(field(field(activity, "gameView"), "soundEffects"), "soundPool"));
        sounds.notifyResourceLoaded(R.raw.s_game_action_prophet_check, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.s_game_action_prophet_check));
        CheckResultDialog check = waitForDialog(CheckResultDialog.class);
        assertEquals(game.getAvatar(1).getAvatarId(), field(check, "checkedId"));
        assertEquals(Judgement.BAD, field(check, "checkResult"));

        // back asks first; confirming leaves the game
        activity.onBackPressed();
        waitForDialog(ExitGameDialog.class);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> activity.isFinishing(), 5000);
    }

    @Test
    public void wolfKillsThenTheDayVoteListsTheVotes() throws Exception {
        playDealtGame(GameMode.SIX, WOLF_VILLAGER);
        assertEquals(Role.WOLF, game.getMyRole());
        long villager = game.getAvatar(1).getAvatarId();
        long other = game.getAvatar(3).getAvatarId();

        // The wolf bot on seat 2 kills seat 1; this wolf joins it.
        waitFor(() -> actionOf(1).getVisibility() == View.VISIBLE, 40000);
        assertEquals("第一夜", dateShown());
        actionOf(1).performClick();
        WolfKillDialog kill = waitForDialog(WolfKillDialog.class);
        assertEquals(villager, field(kill, "killedId"));
        waitForDialog(LastNightKillDialog.class);
        // day breaks with seat 1 dead on the ring
        assertEquals("第一天", dateShown());
        assertEquals(View.VISIBLE, seatView(1, R.id.layer_avatar_dead).getVisibility());
        assertEquals(View.GONE, seatView(0, R.id.layer_avatar_dead).getVisibility());

        // this seat speaks first and ends its speech, which starts the vote
        View finish = activity.findViewById(R.id.layer_speak_finish_btn);
        waitFor(() -> finish.isShown(), 40000);
        finish.performClick();
        clickWhenShown(3);
        VoteResultDialog vote = waitForDialog(VoteResultDialog.class);
        LongSparseArray<ArrayList<Long>> byTarget = ((VoteResult) field(vote, "voteState")).groupVotersByTarget();
        assertTrue(byTarget.get(other).contains(game.getMyAvatarId()));
        // the other three good players voted this wolf out
        assertEquals(3, byTarget.get(game.getMyAvatarId()).size());
    }

    @Test
    public void witchSavesTheSeatTheWolvesKilled() throws Exception {
        // time enough for the act; the step ends on it
        phaseLength(20000, "nightAction");
        playDealtGame(GameMode.NINE, NINE_WITCH);
        assertEquals(Role.WITCH, game.getMyRole());
        // the wolves killed this seat: the witch's panel says so and her seat offers the antidote
        waitFor(() -> shown("昨天晚上1号玩家死亡"), 40000);
        clickWhenShown(0);
        DrugResultDialog drug = waitForDialog(DrugResultDialog.class);
        assertEquals(game.getMyAvatarId(), field(drug, "playerId"));
        assertEquals(WitchPotion.RESCUE, field(drug, "result"));
    }

    @Test
    public void guardProtectsTheSeatTapped() throws Exception {
        phaseLength(20000, "nightAction");
        playDealtGame(GameMode.TWELVE, TWELVE_GUARD);
        assertEquals(Role.GUARD, game.getMyRole());
        assertEquals(12, game.getAvatarCount());
        clickWhenShown(1);
        ProtectResultDialog protect = waitForDialog(ProtectResultDialog.class);
        assertEquals(game.getAvatar(1).getAvatarId(), field(protect, "targetId"));
    }

    @Test
    public void aCandidateElectedSheriffHandsTheBadgeOnWhenKilled() throws Exception {
        // time enough for this player's acts (run, speech, badge: each window ends on the act);
        // the withdraw window, the vote's length, runs out as this candidate stays
        phaseLength(10000, "vote", "talk", "shoot");
        playDealtGame(GameMode.TWELVE, TWELVE_VILLAGER);
        long me = game.getMyAvatarId();
        // the first morning asks who runs; this player runs
        SelectionAttendDialog attend = waitForDialog(SelectionAttendDialog.class);
        clickIn(attend, R.id.dialog_confirm);
        waitFor(() -> game.getSidePhase().isAttended(), 10000);
        // the candidates speak in seat order, this one first, then the withdraw window
        View finish = activity.findViewById(R.id.layer_speak_finish_btn);
        waitFor(() -> finish.isShown(), 40000);
        finish.performClick();
        clickIn(waitForDialog(SelectionExitDialog.class), R.id.dialog_confirm);
        // the seven good bots, who did not run, vote this first candidate
        VoteResultDialog vote = waitForDialog(VoteResultDialog.class);
        assertEquals(7, ((VoteResult) field(vote, "voteState")).groupVotersByTarget().get(me).size());
        waitForBadgeOf(me);

        // the wolves' victim of the night is this sheriff, who hands the badge to seat 3
        clickWhenShown(3);
        waitForBadgeOf(game.getAvatar(3).getAvatarId());
        assertTrue(game.getSidePhase().isPoliceId(game.getAvatar(3).getAvatarId()));
    }

    @Test
    public void aPlayerWhoDoesNotRunVotesForACandidate() throws Exception {
        phaseLength(10000, "vote");
        playDealtGame(GameMode.TWELVE, TWELVE_VILLAGER);
        clickIn(waitForDialog(SelectionAttendDialog.class), R.id.dialog_cancel);
        // the four wolf bots run; this player is asked to vote, and votes seat 2, the other bots seat 1
        waitFor(() -> shown("票多者当选"), 40000);
        clickWhenShown(2);
        VoteResultDialog vote = waitForDialog(VoteResultDialog.class);
        LongSparseArray<ArrayList<Long>> byTarget = ((VoteResult) field(vote, "voteState")).groupVotersByTarget();
        assertTrue(byTarget.get(game.getAvatar(2).getAvatarId()).contains(game.getMyAvatarId()));
        waitForBadgeOf(game.getAvatar(1).getAvatarId());
    }

    @Test
    public void theSheriffPicksTheNeighbourWhoSpeaksFirst() throws Exception {
        phaseLength(10000, "vote");
        playDealtGame(GameMode.TWELVE, TWELVE_WOLF);
        clickIn(waitForDialog(SelectionAttendDialog.class), R.id.dialog_confirm);
        waitForBadgeOf(game.getMyAvatarId());
        // the wolves killed seat 2 (index 1): the sheriff's living neighbours are seats 3 and 12
        waitFor(() -> shown("请选择3号或12号"), 40000);
        final List<Long> speakers = new ArrayList<>();
        game.addListener(new WerewolfGame.GameListener() {
            @Override
            public void onChanged() {
            }

            @Override
            public void onAvatarStateChanged(long accId, boolean speaking) {
                if (speaking) {
                    speakers.add(accId);
                }
            }
        });
        clickWhenShown(11);
        waitFor(() -> !speakers.isEmpty(), 40000);
        assertEquals(game.getAvatar(11).getAccid(), (long) speakers.get(0));
    }

    @Test
    public void restoringAGameTheServerCannotResumeSaysSoAndLeaves() throws Exception {
        logIn();
        // the recovery dialog's "continue"
        activity = openDelayedPage(intentFrom(home -> GameActivity.startPrivate(home, accId)));
        SceneHolder scenes = (SceneHolder) field(activity, "gameController");
        assertTrue(scenes.getScene() instanceof RestoreGamePage);
        waitFor(() -> activity.isFinishing(), 5000);
        assertEquals("游戏恢复失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKickedAccountIsToldAndLoggedOut() throws Exception {
        logIn();
        activity = open(intentFrom(home -> GameActivity.start(home, accId)));
        WWServiceManager.addCallback(accId, new Chat());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog kick = ShadowDialog.getLatestDialog();
        assertTrue(field(kick, "this$0") instanceof AuthKickDialog);
        kick.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, SessionManager.getInstance().getSession());
        assertEquals(EntranceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameOverShowsThePreResultThenTheResult() throws Exception {
        playDealtGame(GameMode.SIX, VILLAGER_FIRST);
        // the rest of the game at a quicker pace: this villager dies the first night and the
        // bots play on to the wolves' win
        phaseLength(1000, "closeEye", "nightAction", "result", "talk", "vote", "shoot");
        waitFor(() -> showing(PreGameResultDialog.class) != null, 60000);
        // the pre-result's own countdown, then the final result
        shadowOf(Looper.getMainLooper()).idleFor(PreGameResultDialog.TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
        assertTrue(showing(GameResultDialog.class) != null);

        // "review" reopens the game screen on this game's review, which loads the game's record
        ShadowDialog.getLatestDialog().findViewById(R.id.game_result_review).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, review.getIntExtra("scene_id", -1));
        assertEquals(game.getTurnId(), review.getLongExtra("wolf_id", 0));
        activity = open(review);
        Object scene = ((SceneHolder) field(activity, "gameController")).getScene();
        assertTrue(scene instanceof ReviewScene);
        Object history = field(scene, "reviewState");
        waitFor(() -> (Boolean) history.getClass().getMethod("isLoaded").invoke(history), 10000);
    }

    @Test
    public void theReviewTellsTheNightsAndDaysOfTheGameAsPlayed() throws Exception {
        phaseLength(20000, "nightAction");
        playDealtGame(GameMode.NINE, NINE_WITCH);
        // the wolves kill this witch, who poisons the wolf on seat 2
        waitFor(() -> shown("昨天晚上1号玩家死亡"), 40000);
        clickWhenShown(1);
        assertEquals(WitchPotion.INTOXICATE, field(waitForDialog(DrugResultDialog.class), "result"));
        // the bots play on: votes, the wolves' kills, and the hunter killed the third night shoots the last wolf
        assertEquals(Arrays.asList("第一晚", "狼人：杀1号【女巫】", "女巫：毒2号【狼人】",
                "第一天", "死亡讯息：1号【女巫】、2号【狼人】死亡", "投票讯息：3号【村民】被投出局",
                "第二晚", "狼人：杀4号【村民】",
                "第二天", "死亡讯息：4号【村民】死亡", "投票讯息：5号【狼人】被投出局",
                "第三晚", "狼人：杀6号【猎人】",
                "第三天", "死亡讯息：6号【猎人】死亡", "猎人：6号【猎人】发动技能带走7号【狼人】", "投票讯息：无人投票",
                "游戏结束", "狼人全部阵亡，好人胜利"), reviewFromResult());
    }

    @Test
    public void aBadgeHandedOnShowsOnTheVoteCardAndInTheReview() throws Exception {
        phaseLength(5000, "vote");
        playDealtGame(GameMode.TWELVE, TWELVE_WOLF_HUNTER);
        long me = game.getMyAvatarId();
        // the wolves kill the hunter on seat 2; this wolf does not run and the bots elect the wolf bot on seat 3
        clickIn(waitForDialog(SelectionAttendDialog.class), R.id.dialog_cancel);
        waitForBadgeOf(game.getAvatar(2).getAvatarId());
        // the hunter's shot takes that sheriff, who hands the badge to this seat
        waitForBadgeOf(me);
        // the good bots vote this sheriff out: he buys the vote card before he dies
        phaseLength(10000, "result");
        waitForDialog(VoteResultDialog.class);
        buy(R.id.vg_ticket, "是否花 30(余额:100)开启本局游戏的示票功能?");
        MultiVoteResultDialog shown = waitForDialog(MultiVoteResultDialog.class);
        List<MultiVoteResultDialog.VoteResult> results =
                ((MultiVoteResultDialog.VoteResultProvider) field(shown, "provider")).getResults();
        assertEquals("第一天公投", field(results.get(1), "title"));
        @SuppressWarnings("unchecked")
        List<Pair<VoteItemView.VoteItem, List<VoteItemView.VoteItem>>> votes =
                (List<Pair<VoteItemView.VoteItem, List<VoteItemView.VoteItem>>>) field(results.get(1), "votes");
        // the day's vote marks him, voted out, as the sheriff
        assertEquals("1", field(votes.get(0).first, "text"));
        assertEquals(true, field(votes.get(0).first, "badge"));

        // this dead sheriff's badge is torn when his time to hand it on runs out
        List<String> review = reviewFromResult();
        assertEquals(Arrays.asList("第一天", "死亡讯息：2号【猎人】死亡", "猎人：2号【猎人】发动技能带走3号【狼人】",
                "警徽讯息：3号【狼人】移交警徽给1号【狼人】", "投票讯息：1号【狼人】被投出局", "警徽讯息：警徽流失"),
                review.subList(review.indexOf("第一天"), review.indexOf("第二晚")));
    }

    @Test
    public void anAcceptedGameShowsTheStudentsRoleCardThenJoins() throws Exception {
        logIn();
        // no apprentice invited this account: asking gets the stand-in's refusal and opens nothing
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        final ResultCode[] answer = {null};
        GameNavigator.enterGame(home, 7, code -> answer[0] = code);
        waitFor(() -> answer[0] != null, 5000);
        assertFalse(answer[0].isSuccess());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // with the socket down the accept cannot be sent: the caller hears that too
        com.netease.pangu.werewolf.service.BaseWerewolfService service = WWServiceManager.getCurrentService();
        server.dropSocket(accId);
        waitFor(() -> !service.isConnected(), 5000);
        answer[0] = null;
        GameNavigator.enterGame(home, 7, code -> answer[0] = code);
        waitFor(() -> answer[0] != null, 2000);
        assertFalse(answer[0].isSuccess());
        waitFor(service::isConnected, 10000);

        // an accept as the server answers it, kept as GameNavigator keeps it
        String answerJson = "{\"code\":1,\"payload\":{\"duration\":5000,\"serverTime\":" + System.currentTimeMillis()
                + ",\"sId\":1,\"role\":2,\"studentRole\":3,\"deadRoles\":{}}}";
        GameAccept accept = new GameAccept();
        accept.unpackResults(DataMap.wrap(JsonUtil.parseMap(answerJson)));
        GameNavigator.pushPending(accept);

        activity = openDelayedPage(intentFrom(from -> GameActivity.startReplay(from, accId)));
        SceneHolder scenes = (SceneHolder) field(activity, "gameController");
        assertTrue(scenes.getScene() instanceof JoinGamePage);
        RoleDialog card = waitForDialog(RoleDialog.class);
        assertEquals(Role.PROPHET, field(card, "roleInfo"));
        // when the card's time is up the game is joined; the stand-in resumes none
        waitFor(() -> activity.isFinishing(), 20000);
        assertEquals("加入共战失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hunterKilledAtNightShootsTheSeatTapped() throws Exception {
        playDealtGame(GameMode.SIX, HUNTER_WOLF);
        assertEquals(Role.HUNTER, game.getMyRole());
        // the wolves kill this first good seat; the hunter is told and may shoot
        waitForDialog(HunterKilledDialog.class);
        clickWhenShown(1);
        ShootResultDialog shot = waitForDialog(ShootResultDialog.class);
        assertEquals(game.getAvatar(1).getAvatarId(), field(shot, "targetId"));

        // "report" on a user card opens the complaint form for that player
        WWServiceManager.addCallback(accId, new StateNotice(
                UserBriefDialog.UserCardSource.fromBean(game.getAvatar(1), game.getTurnId(), 1)));
        waitForDialog(ComplainDialog.class);

        // the action bar opens the game's chat and the settings
        activity.findViewById(R.id.layer_actionbar_btn_message).performClick();
        waitForDialog(GameMsgDialog.class);
        activity.findViewById(R.id.layer_actionbar_btn_setting).performClick();
        waitForDialog(SettingDialog.class);
    }

    @Test
    public void aServiceGoneWhileAwayShowsTheDisconnectOnReturn() throws Exception {
        logIn();
        activity = open(intentFrom(home -> GameActivity.start(home, accId)));
        ActivityController<GameActivity> screen = screens.get(0);
        screen.pause();
        WWServiceManager.release(accId);
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog lost = ShadowDialog.getLatestDialog();
        assertTrue(field(lost, "this$0") instanceof DisconnectDialog);
        lost.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
