/*
 * Event bundling a room snapshot: player count, a LongSparseArray of Role by id, a ScoreChange, a
 * GameOverInfo and a mutable ready flag. As a PlayerPredicate it accepts every controller. The
 * static helper regroups an id-to-role array into role-to-ids lists.
 */
package com.netease.pangu.werewolf.service.event2;

import android.util.LongSparseArray;

import com.netease.pangu.werewolf.service.bean.GameOverInfo;
import com.netease.pangu.werewolf.service.bean.ScoreChange;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerPredicate;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.game.Role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomSnapshotEvent extends Event2 implements PlayerPredicate {
    private final int playerCount;
    private final LongSparseArray<Role> playersById;
    private final ScoreChange roomInfo;
    private GameOverInfo rules;
    private boolean ready;

    public RoomSnapshotEvent(int playerCount, LongSparseArray<Role> playersById,
                             ScoreChange roomInfo,
                             GameOverInfo rules) {
        this.playerCount = playerCount;
        this.playersById = playersById;
        this.roomInfo = roomInfo;
        this.rules = rules;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public ScoreChange getRoomInfo() {
        return roomInfo;
    }

    public GameOverInfo getRules() {
        return rules;
    }

    public LongSparseArray<Role> getPlayersById() {
        return playersById;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * True when the ScoreChange reports a new grade different from the old one; roomInfo must be
     * non-null.
     */
    public boolean hasPendingChanges() {
        return roomInfo.getNewGrade() != roomInfo.getOldGrade();
    }

    /**
     * Roles act as HashMap keys, so grouping follows Role equals and hashCode; e.g. {1:A, 2:B,
     * 3:A} gives A:[1,3], B:[2].
     */
    public static Map<Role, List<Long>> groupIdsByPlayer(LongSparseArray<Role> playersById) {
        Map<Role, List<Long>> idsByPlayer = new HashMap<>();
        // keyAt walks keys in ascending order, so each list comes out sorted.
        for (int i = 0; i < playersById.size(); ++i) {
            long id = playersById.keyAt(i);
            Role player = playersById.valueAt(i);
            List<Long> ids = idsByPlayer.get(player);
            if (ids == null) {
                ids = new ArrayList<>();
                idsByPlayer.put(player, ids);
            }
            ids.add(id);
        }
        return idsByPlayer;
    }

    @Override
    public boolean test(PhaseController player) {
        return true;
    }
}
