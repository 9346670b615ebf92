/*
 * Feeds the recorded messages in assets/script1 through GameService's receive path and checks the
 * decoded results. Receiver captures every decoded response through onResponse. feed() reads one
 * file, passes its text to onMessage and asserts that exactly one response appeared. The first
 * test walks every file and ties each decoded message to its file name. The second feeds chosen
 * files in game order and checks the facts each one carries. TutorialGameTest reuses Receiver and
 * DIR to replay the same files into a game.
 */
package com.netease.pangu.werewolf.service.script;

import android.app.Application;

import com.netease.pangu.werewolf.service.base.CompositeMessageFactory;
import com.netease.pangu.werewolf.service.base.GameService;
import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.GroupInfo;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.service.method.game.TimerMethodRegistry;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfStartMethod;
import com.netease.pangu.werewolf.service.method.game.room.ProphetCheckMethod;
import com.netease.pangu.werewolf.service.method.main.MainMethodTable;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateJoin;
import com.netease.pangu.werewolf.service.method.wolfevent.HunterShootResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.NightKillResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.TalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.VoteResultMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every message of the tutorial's script (assets/script1) goes through the receive path of the
 * service and comes out as the class the game handles, with the story it tells: the prophet in
 * seat 5 of six sees a wolf, the day vote puts a wolf out, the hunter shoots the other, the good
 * side wins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutorialScriptTest {
    /**
     * The path is resolved against the working directory, so these tests expect to run from the
     * module root, where src/main/assets lives.
     */
    static final File DIR = new File("src/main/assets/script1");

    /**
     * Subclasses GameService only to catch decoded responses, which are recorded rather than acted
     * on.
     */
    static class Receiver extends GameService {
        final List<RpcResponse> seen = new ArrayList<>();

        Receiver() {
            // The message factory combines the main method table with the timer method registry. A
            // file whose method is known to neither yields no response, and feed() reports that.
            super(RuntimeEnvironment.getApplication(), -10001L, 2L,
                    new CompositeMessageFactory(new MainMethodTable(), new TimerMethodRegistry()));
        }

        @Override
        protected void onResponse(RpcResponse response, RpcRequest request) {
            // Keeps every decoded response in arrival order. feed() compares the list's size
            // before and after a message to find the new one.
            seen.add(response);
        }

        RpcResponse feed(String file) throws Exception {
            String text = new String(Files.readAllBytes(new File(DIR, file).toPath()), Charset.forName("UTF-8"));
            int before = seen.size();
            // feed() expects onResponse to have run by the time onMessage returns, since it checks
            // seen right after the call.
            onMessage(text, System.currentTimeMillis());
            // Each file must give exactly one new response. Zero means the text mapped to no
            // message class.
            assertEquals("no message class for " + file, before + 1, seen.size());
            return seen.get(before);
        }
    }

    @Test
    public void everyScriptFileIsAMessageTheGameReads() throws Exception {
        Receiver service = new Receiver();
        String[] files = DIR.list();
        assertNotNull(files);
        // The script holds 25 messages, so adding or removing a file changes this count.
        assertEquals(25, files.length);
        for (String file : files) {
            RpcResponse response = service.feed(file);
            // isSuccess must hold for each message, so a recorded error reply fails here.
            assertTrue(file, response.isSuccess());
            // the rpcMethod is the file name's tail: 100013_recv__room_broadcast_wolf_night_kill_result
            String tail = file.substring(file.indexOf("__") + 2, file.length() - 4);
            // indexOf("__") + 2 skips the separator and length - 4 drops ".txt". The response name
            // loses its leading character and has each '/' turned into '_' before the two are
            // compared.
            assertEquals(file, tail, response.getName().substring(1).replace('/', '_'));
        }
    }

    @Test
    public void theScriptTellsOneGameFromSeatsToGameOver() throws Exception {
        Receiver service = new Receiver();
        // Each cast throws ClassCastException if the file decodes to a different message class.
        PrivateJoin join = (PrivateJoin) service.feed("100001_recv__room_private_join.txt");
        assertEquals(2447, join.getAvatarId());
        GroupInfo room = join.getTeamInfo().getRoomDetail();
        assertEquals(6, room.getMaxSize());
        assertEquals(6, room.getMembers().size());
        // Index 4 of the member list is the fifth seat, held by the player's own avatar 2447.
        assertEquals(2447, room.getMembers().get(4).getAvatarId());

        WolfStartMethod start = (WolfStartMethod) service.feed("100005_recv__room_private_wolf_start.txt");
        assertEquals(Role.PROPHET, start.getStartInfo().getRole());
        assertEquals(10000, start.getTimer().getDuration());

        ProphetCheckMethod check = (ProphetCheckMethod) service.feed("100011_recv__werewolf_prophetcheck.txt");
        // The prophet's night check comes back as a wolf.
        assertEquals(Judgement.BAD, check.getProphetResult());

        NightKillResultMethod night = (NightKillResultMethod) service.feed("100013_recv__room_broadcast_wolf_night_kill_result.txt");
        // The wolves' night kill took 2444, a villager.
        assertEquals(Role.VILLAGER, night.getKilledRoles().get(2444L));

        TalkMethod talk = (TalkMethod) service.feed("100020_recv__room_broadcast_wolf_talk.txt");
        assertEquals(4, talk.getSpeakPos());

        VoteResultMethod vote = (VoteResultMethod) service.feed("100028_recv__room_broadcast_wolf_vote_result.txt");
        VoteResult tally = vote.getVoteTally();
        assertEquals(2443, tally.getBeVoted());
        // Three voters chose 2443 and two chose 2447. 2443 goes out and is shown to be a wolf.
        assertEquals(3, tally.groupVotersByTarget().get(2443L).size());
        assertEquals(2, tally.groupVotersByTarget().get(2447L).size());
        assertEquals(Role.WOLF, tally.toRoleMap().get(2443L));

        HunterShootResultMethod shot = (HunterShootResultMethod) service.feed("100037_recv__room_broadcast_wolf_hunter_shoot_result.txt");
        // Hunter 2445 shoots 2446.
        assertEquals(2445, shot.getShooterId());
        assertEquals(2446, shot.getShootId());

        GameOverMethod over = (GameOverMethod) service.feed("100038_recv__room_private_wolf_gameover.txt");
        // The winner code maps to a good faction, the roles list confirms the player was the
        // prophet, and four winners are listed.
        assertTrue(Faction.fromCode(over.getWinner()).isGood());
        assertEquals(Role.PROPHET, over.getRoles().get(2447L));
        assertEquals(4, over.getSummary().getWinnerList().size());
    }
}
