package com.netease.pangu.werewolf.page;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.dialog.DrugInfoDialog;
import com.netease.pangu.werewolf.dialog.MultiVoteResultDialog;
import com.netease.pangu.werewolf.dialog.VoteResultDialog;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.method.main.api.WolfBeautify;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.widget.vote.VoteItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The props bar's cards and a night notice in a live game, against the game server stand-in as
 * GameRulesLiveTest plays it (LiveGameBase): the time card lengthens this player's speech and the
 * vote card shows the votes so far, each paid from the account's coins at the catalogue's price;
 * a vote card the coins no longer pay for when it is confirmed is refused with the reason; the
 * witch who lets the night pass is told her antidote went unused.
 */
@RunWith(RobolectricTestRunner.class)
public class PropsAndNoticesLiveTest extends LiveGameBase {
    /** Seeds of the stand-in's deal, as LiveGameTest's. */
    private static final long WOLF_VILLAGER = 19;    // wolf, villager, wolf, villager, hunter, prophet
    private static final long WOLF_HUNTER = 4;       // wolf, hunter, villager, villager, prophet, wolf
    private static final long NINE_WITCH = 7;        // witch, wolf, villager, villager, wolf, hunter, wolf, villager, prophet

    /** The seconds the counter on top shows left of the speech. */
    private int secondsLeft() {
        shadowOf(Looper.getMainLooper()).idle();
        return Integer.parseInt(((TextView) activity.findViewById(R.id.layer_counter_time)).getText().toString());
    }

    /** Waits for the coins the app holds for this account (refreshed after a purchase). */
    private void waitForCoins(long coins) throws Exception {
        waitFor(() -> SessionManager.getInstance().getSession().getExploit() != null
                && SessionManager.getInstance().getSession().getExploit().getCoin() == coins, 5000);
    }

    @Test
    public void aTimeCardLengthensThisPlayersSpeechAtItsPrice() throws Exception {
        phaseLength(20000, "talk");
        playDealtGame(GameMode.SIX, WOLF_VILLAGER);
        // by day this wolf speaks first and buys a time card from the props bar: 10 of its 100 coins
        View finish = activity.findViewById(R.id.layer_speak_finish_btn);
        waitFor(() -> finish.isShown(), 40000);
        assertTrue(secondsLeft() <= 20);
        buy(R.id.vg_time_count, "是否花 10(余额:100)增加30秒发言时间?");
        waitFor(() -> "加时30秒".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(secondsLeft() > 30);
        waitForCoins(90);
    }

    @Test
    public void theVoteCardShowsTheVotesSoFarAtItsPrice() throws Exception {
        phaseLength(20000, "talk", "vote");
        playDealtGame(GameMode.SIX, WOLF_HUNTER);
        // the wolves kill the hunter on seat 2, whose shot takes seat 3; by day this wolf speaks first
        View finish = activity.findViewById(R.id.layer_speak_finish_btn);
        waitFor(() -> finish.isShown(), 40000);
        finish.performClick();
        // the two good bots vote this wolf; the wolf bot and this wolf vote seat 4: a tie
        clickWhenShown(3);
        waitForDialog(VoteResultDialog.class);
        // in the pk talk this wolf buys the vote card: 30 of its 100 coins
        waitFor(() -> finish.isShown(), 40000);
        buy(R.id.vg_ticket, "是否花 30(余额:100)开启本局游戏的示票功能?");
        MultiVoteResultDialog shown = waitForDialog(MultiVoteResultDialog.class);
        List<MultiVoteResultDialog.VoteResult> results =
                ((MultiVoteResultDialog.VoteResultProvider) field(shown, "provider")).getResults();
        assertEquals(1, results.size());
        assertEquals("第一天公投", field(results.get(0), "title"));
        assertEquals("1号、4号平票PK", field(results.get(0), "subtitle"));
        @SuppressWarnings("unchecked")
        List<Pair<VoteItemView.VoteItem, List<VoteItemView.VoteItem>>> votes =
                (List<Pair<VoteItemView.VoteItem, List<VoteItemView.VoteItem>>>) field(results.get(0), "votes");
        assertEquals(2, votes.size());
        assertEquals(2, votes.get(0).second.size());
        assertEquals(2, votes.get(1).second.size());
        waitForCoins(70);
    }

    @Test
    public void aVoteCardTheCoinsNoLongerPayForIsRefusedWithTheReason() throws Exception {
        phaseLength(20000, "talk");
        playDealtGame(GameMode.SIX, WOLF_VILLAGER);
        View finish = activity.findViewById(R.id.layer_speak_finish_btn);
        waitFor(() -> finish.isShown(), 40000);
        Dialog ask = askToBuy(R.id.vg_ticket, "是否花 30(余额:100)开启本局游戏的示票功能?");
        // before he confirms, two stickers take the account's 100 coins (as the sticker shop buys them)
        List<RpcResponse> bought = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 2; i++) {
            service.send(new WolfBeautify(30001, new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse response) {
                    bought.add(response);
                }

                @Override
                public void onError(CallError error) {
                }
            }));
        }
        waitFor(() -> bought.size() == 2 && bought.get(1).isSuccess(), 5000);
        ask.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "金币余额不足".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(showing(MultiVoteResultDialog.class));
    }

    @Test
    public void theWitchWhoLetsTheNightPassIsToldTheAntidoteWentUnused() throws Exception {
        phaseLength(3000, "nightAction");
        playDealtGame(GameMode.NINE, NINE_WITCH);
        assertEquals(Role.WITCH, game.getMyRole());
        DrugInfoDialog info = waitForDialog(DrugInfoDialog.class);
        assertEquals(1, field(info, "drugType"));
    }
}
