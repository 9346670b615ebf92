package com.netease.pangu.werewolf.service.game;

import android.app.Application;

import com.google.gson.Gson;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.room.ShowCardMethod;
import com.netease.pangu.werewolf.service.method.parse.RoleStateMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the client's game state rests on: how a day vote is read (who went out, ties,
 * abstentions), how the wolves' night vote is tracked, how deaths are read by reason, how the vote
 * card is read before there is a sheriff.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameRulesTest {

    @SuppressWarnings("unchecked")
    private static DataMap json(String text) {
        return new DataMap(new Gson().fromJson(text, Map.class));
    }

    @Test
    public void dayVoteIsReadAsTheServerCountedIt() {
        VoteResult out = VoteResult.parse(json("{\"voteMap\":{\"1\":3,\"2\":3,\"3\":1,\"4\":0},\"beVoted\":3,\"beVotedRole\":1,\"day\":2}"));
        assertEquals(3, out.getBeVoted());
        assertEquals(Role.WOLF, out.toRoleMap().get(3L));
        assertEquals(2, out.groupVotersByTarget().get(3L).size());
        // an abstention is a vote for 0
        assertEquals(4L, (long) out.groupVotersByTarget().get(0L).get(0));
        assertEquals(2, out.getDay());

        // a tie: nobody goes out, the tied players go to the PK
        VoteResult tie = VoteResult.parse(json("{\"voteMap\":{\"1\":3,\"2\":4,\"3\":4,\"4\":3},\"beVoted\":0,\"beVotedRole\":1,\"pkList\":[3,4]}"));
        assertEquals(0, tie.getBeVoted());
        assertNull(tie.toRoleMap().get(0L));
        List<Long> pk = tie.getPkList();
        assertEquals(2, pk.size());
        assertTrue(pk.contains(3L) && pk.contains(4L));
    }

    @Test
    public void wolvesSplitVoteIsAConflictUntilTheyAgree() {
        VoteTracker tracker = new VoteTracker();
        Map<Long, Long> votes = new HashMap<>();
        votes.put(1L, 5L);
        votes.put(2L, 6L);
        tracker.recordVotes(votes);
        assertTrue(tracker.getChanges().get(tracker.getChanges().size() - 1) instanceof VoteTracker.ConflictChange);

        Map<Long, Long> agreed = new HashMap<>();
        agreed.put(2L, 5L);
        tracker.clear();
        tracker.recordVotes(new HashMap<>(java.util.Collections.singletonMap(1L, 5L)));
        tracker.recordVotes(agreed);
        assertEquals(5L, tracker.getVote(2L));
        assertEquals(0L, tracker.getVote(1L)); // a voter missing from the new round has no vote
        assertFalse(tracker.getChanges().get(tracker.getChanges().size() - 1) instanceof VoteTracker.ConflictChange);
        assertEquals(-1L, tracker.getVote(9L));
    }

    @Test
    public void theVoteCardOfAGameWithNoSheriffYetIsReadWithNone() {
        ShowCardMethod card = new ShowCardMethod();
        card.unpackResults(json("{\"payload\":{\"votes\":{\"1\":{\"voteMap\":{\"1\":3},\"beVoted\":3}},"
                + "\"policeVotes\":{},\"drawVotes\":{},\"transferBadgeActions\":{}}}"));
        assertEquals(0, card.getPoliceId());
        assertEquals(1, card.getVotes().size());
    }

    @Test
    public void deathsAreReadByReason() {
        Map<String, Object> states = new HashMap<>();
        states.put("11", 1.0);
        states.put("12", 2.0);
        states.put("13", 5.0);
        states.put("14", 7.0);
        states.put("15", 99.0);
        Map<Long, DeathReason> read = RoleStateMap.parse(states).getRoleStates();
        assertEquals(DeathReason.LIVE, read.get(11L));
        assertEquals(DeathReason.KILL_BY_WOLF, read.get(12L));
        assertEquals(DeathReason.KILL_BY_VOTE, read.get(13L));
        assertEquals(DeathReason.KILL_BY_HUNTER_DAY, read.get(14L));
        assertFalse(read.containsKey(15L)); // an unknown reason is not a death
        assertNull(RoleStateMap.parse(null));
    }
}
