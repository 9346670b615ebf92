/*
 * Builds a read-only record of one finished game from a nested map of strings, numbers and
 * sub-maps, then answers lookups about players, votes and night actions. fromMap is the only place
 * fields get filled. It copies scalars through DataMap, turns string keys into long uids or int
 * indexes, and hands sub-maps to the private helpers below or to the parsers of other bean types.
 * Seat positions drive the seat text and both sorts, and the roles map drives the two camp lists.
 * Any exception inside fromMap is printed and the partly filled record is still returned, so
 * fields parsed after the failing step keep their defaults.
 */
package com.netease.pangu.werewolf.service.bean;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.util.SparseArray;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.DeathReason;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.GameStatus;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.service.method.parse.RoleStateMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 对局记录
 * 
 */
public final class GameRecord {

    // id
    private long id;

    private long gameId;

    private GameMode strategy;

    // 房间号
    private long roomId;

    // 胜方
    private Faction winner;

    // 开始时间
    private long startTime;

    // 结束时间
    private long endTime;

    // 总天数
    private int totalDay;

    // 对局结束原因
    private GameStatus endState;

    // uid->送的身份
    private Map<Long, Role> roles = new ArrayMap<Long, Role>();

    /**
     * Keyed by the int form of each key under "votes"; stays null if fromMap stops before reaching
     * it, which getVote guards against.
     */
    private SparseArray<VoteResult> votes;

    private SparseArray<VoteResult> drawVotes;

    // day->狼刀的结果(hash(发动技能的ID,对应状态)
    private SparseArray<RoleStateMap> nightKillResult = new SparseArray<RoleStateMap>();

    // 死亡信息（hash(死者ID，死亡原因)）
    private SparseArray<RoleStateMap> deadInfo = new SparseArray<RoleStateMap>();

    /**
     * Keyed by the long form of the "uinfos" keys; getUserInfo looks entries up by accid, not by
     * uid.
     */
    private Map<Long, UserInfo> userInfos = new ArrayMap<Long, UserInfo>();

    /**
     * uid to zero-based seat index; getPosition gives -1 for uids not present here.
     */
    private Map<Long, Integer> positions = new ArrayMap<Long, Integer>();

    /**
     * uid to accid; getUidByAccid scans the values, so that lookup is linear in the player count.
     */
    private Map<Long, Long> accids = new ArrayMap<Long, Long>();

    /**
     * Int index to uid; built empty rather than null when the key is absent from the source map.
     */
    private SparseArray<Long> prophetCheckHistory;

    private SparseArray<Long> protectedHistory;

    private SparseArray<List<TimeSlot>> transferBadgeActions;

    private SparseArray<DrugInfo> witchActions;

    private List<Long> policeSelectors;

    private List<Long> exitPoliceSelectors;

    public long getId() {
        return this.id;
    }

    /**
     * Fills a new record step by step in the order below; there is no validation beyond what each
     * parser throws, and the caller gets a record even when parsing failed midway.
     */
    public static GameRecord fromMap(Map<String, Object> map) {

        GameRecord record = new GameRecord();
        try {
            DataMap dataMap = new DataMap(map);
            record.id = dataMap.getLong("id");
            record.gameId = dataMap.getLong("gameId");
            record.strategy = GameMode.fromId(dataMap.getLong("strategy"));
            record.roomId = dataMap.getLong("roomId");

            record.winner = Faction.fromCode(dataMap.getInt("winnerId"));
            record.startTime = dataMap.getLong("startTime");
            record.endTime = dataMap.getLong("endTime");

            record.totalDay = dataMap.getInt("totalDay");
            record.endState = GameStatus.fromCode(dataMap.getInt("endState"));

            // Numbers in the source map arrive as Double, so codes and ids are narrowed with
            // intValue or longValue; a missing "roles" map throws here and leaves every later
            // field unset.
            Map<String, Double> db_roles = (Map<String, Double>) map.get("roles");
            for (Entry<String, Double> e : db_roles.entrySet()) {
                record.roles.put(Long.parseLong(e.getKey()), Role.fromCode(e.getValue().intValue()));
            }

            // 处理死亡记录
            putActions(record.deadInfo, map, "deadInfo");
            // deadInfo and nightKillResult tolerate a missing key, unlike roles, uinfos, position
            // and accids just below.
            putActions(record.nightKillResult, map, "nightKillResult");

            Map<String, Object> uinfos = (Map<String, Object>) map.get("uinfos");
            for (Entry<String, Object> e : uinfos.entrySet()) {
                record.userInfos.put(Long.parseLong(e.getKey()),//
                        UserInfo.unpack(new DataMap((Map<String, Object>) e.getValue())));
            }

            Map<String, Double> db_position = (Map<String, Double>) map.get("position");
            for (Map.Entry<String, Double> p : db_position.entrySet()) {
                record.positions.put(Long.parseLong(p.getKey()), p.getValue().intValue());
            }

            Map<String, Double> db_accids = (Map<String, Double>) map.get("accids");
            for (Entry<String, Double> entry : db_accids.entrySet()) {
                record.accids.put(Long.parseLong(entry.getKey()), entry.getValue().longValue());
            }

            // parseVotes has no absence check, so each of these four keys must exist or the fields
            // after the failing one stay unset.
            record.votes = parseVotes(map, "votes");
            record.drawVotes = parseVotes(map, "drawVotes");// 抽签
            record.policeVotes = parseVotes(map, "policeVotes");
            record.wolfKillVotes = parseVotes(map, "wolfKillVotes");

            // These two return an empty array when their key is absent.
            record.prophetCheckHistory = parseLongValues(map, "prophetCheckHistory");
            record.protectedHistory = parseLongValues(map, "protectedHistory");

            record.transferBadgeActions = parseTransferBadgeActions(map, "transferBadgeActions");

            record.witchActions = parseWitchActions(map, "witchActions");

            record.policeSelectors = dataMap.getLongList("policeSelectors");// 上警列表
            record.exitPoliceSelectors = dataMap.getLongList("exitPoliceSelectors");// 退水列表
            record.shootInfo = ShootInfo.parse(dataMap.getMap("shootInfo"));// 最后一枪信息

            // strategy was set near the top of fromMap; it must precede this call because
            // PlayerState.unpack takes the game mode.
            record.blowInfos = parseBlowInfos(map, "blowInfos", record.strategy);// 被炸信息
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * Reads map[key] as outer key to RoleStateMap, skips parses that are null or have no states,
     * strips LIVE entries in place and stores the rest under the int form of the outer key. A
     * missing map adds nothing. Example: an outer key "2" whose states hold uid 7 as LIVE and uid
     * 9 with another reason ends up storing only uid 9 under index 2.
     */
    private static void putActions(SparseArray<RoleStateMap> sparseArray, Map<String, Object> map, String key) {
        Map<String, Object> deadInfo = (Map<String, Object>) map.get(key);
        if (deadInfo != null) {
            for (Entry<String, Object> e : deadInfo.entrySet()) {
                int status = Integer.parseInt(e.getKey());
                RoleStateMap rsm = RoleStateMap.parse((Map<String, Object>) e.getValue());
                if (rsm == null || rsm.getRoleStates() == null) {
                    continue;
                }

                // 这里去掉存活的，只保留死亡和抗女巫的身份
                Iterator<Entry<Long, DeathReason>> iterator = rsm.getRoleStates().entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<Long, DeathReason> item = iterator.next();
                    if (item.getValue() == DeathReason.LIVE) {
                        // Removing through the iterator keeps the iteration valid while the map
                        // shrinks.
                        iterator.remove();
                    }
                }
                sparseArray.put(status, rsm);
            }
        }
    }

    /**
     * An absent key gives an empty array; each outer key becomes an int index whose list holds one
     * TimeSlot per source element, in source order.
     */
    private static SparseArray<List<TimeSlot>> parseTransferBadgeActions(Map<String, Object> map, String key) {
        SparseArray<List<TimeSlot>> transferBadgeActions = new SparseArray<List<TimeSlot>>();
        if (map.containsKey(key)) {
            Map<String, Object> actions = (Map<String, Object>) map.get(key);
            for (Entry<String, Object> entry : actions.entrySet()) {
                List<Map<String, Object>> value = (List<Map<String, Object>>) entry.getValue();
                List<TimeSlot> slots = new LinkedList<TimeSlot>();
                for (Map<String, Object> v : value) {
                    slots.add(TimeSlot.parse(v));
                }
                transferBadgeActions.put(Integer.parseInt(entry.getKey()), slots);
            }
        }
        return transferBadgeActions;
    }

    /**
     * Unlike the helper above, it dereferences map[key] directly, so the key must be present for
     * parsing to continue.
     */
    private static SparseArray<DrugInfo> parseWitchActions(Map<String, Object> map, String key) {
        SparseArray<DrugInfo> witchActions = new SparseArray<DrugInfo>();

        Map<String, Object> actions = (Map<String, Object>) map.get(key);
        for (Entry<String, Object> entry : actions.entrySet()) {
            witchActions.put(Integer.parseInt(entry.getKey()), DrugInfo.unpack((Map<String, Object>) entry.getValue()));
        }

        return witchActions;
    }

    /**
     * 暴狼信息（炸谁了）
     */
    private Map<Long, PlayerState> blowInfos;

    private ShootInfo shootInfo;

    /**
     * uid keys become longs; null values are skipped, so getBlowInfo returns null both for those
     * uids and for uids never listed.
     */
    private static Map<Long, PlayerState> parseBlowInfos(Map<String, Object> map, String key, GameMode strategy) {
        Map<Long, PlayerState> blowInfos = new ArrayMap<Long, PlayerState>();
        Map<String, Object> _blowInfos = (Map<String, Object>) map.get(key);
        for (Entry<String, Object> d : _blowInfos.entrySet()) {
            long blowerId = Long.parseLong(d.getKey());
            Map<String, Object> value = (Map<String, Object>) d.getValue();
            if (value != null) {
                blowInfos.put(blowerId, PlayerState.unpack(strategy, value));
            }
        }
        return blowInfos;
    }

    /**
     * @param key day->VoteResult
     */
    private static SparseArray<VoteResult> parseVotes(Map<String, Object> map, String key) {
        // Keys go through Integer.parseInt, so a non-numeric key throws NumberFormatException and
        // ends fromMap's parsing at this step.
        Map<String, Object> m = (Map<String, Object>) map.get(key);
        SparseArray<VoteResult> result = new SparseArray<VoteResult>();
        for (Entry<String, Object> entry : m.entrySet()) {
            int day = Integer.parseInt(entry.getKey());
            VoteResult value = VoteResult.parse(new DataMap((Map<String, Object>) entry.getValue()));
            result.put(day, value);
        }
        return result;
    }

    private static SparseArray<Long> parseLongValues(Map<String, Object> map, String key) {
        SparseArray<Long> result = new SparseArray<Long>();
        if (map.containsKey(key)) {
            Map<String, Object> m = (Map<String, Object>) map.get(key);

            for (Entry<String, Object> i : m.entrySet()) {
                // Values are cast to Double before longValue, so they must arrive as Doubles.
                result.put(Integer.parseInt(i.getKey()), ((Double) i.getValue()).longValue());
            }
        }
        return result;
    }

    public Role getRole(long uid) {
        // Unknown uids get Role.UNKNOWN instead of null.
        return roles.containsKey(uid) ? roles.get(uid) : Role.UNKNOWN;
    }

    /**
     * 总天数
     */
    public int getTotalDay() {
        return totalDay;
    }

    public GameStatus getEndState() {
        return endState;
    }

    public SparseArray<RoleStateMap> getDeadInfo() {
        return deadInfo;
    }

    /**
     * 如果killResult不存在，就取死亡记录
     */
    public SparseArray<RoleStateMap> getKillResult() {
        // Both arrays are created empty with the record and only added to, so this returns a
        // non-null array.
        return nightKillResult.size() == 0 ? deadInfo : nightKillResult;
    }

    public SparseArray<Long> getProphetCheckHistory() {
        return prophetCheckHistory;
    }

    public String describePlayer(long uid) {
        Role role = roles.get(uid);
        // Uses roles.get directly, so an unknown uid passes null to getDisplayName, where getRole
        // would give UNKNOWN.
        return getSeatText(uid) + "【" + Role.getDisplayName(role) + "】";
    }

    public String getSeatText(long uid) {
        // The int addition runs before the string concatenation: seat 0 gives "1号", and an
        // unseated uid (-1) gives "0号".
        return getPosition(uid) + 1 + "号";
    }

    /**
     * @param i 从0开始
     * @return userId
     */
    public long getUserIdAtPosition(int i) {
        // Linear scan of positions; returns 0 when no uid holds seat i.
        for (Entry<Long, Integer> entry : positions.entrySet()) {
            if (entry.getValue() == i)
                return entry.getKey();
        }
        return 0;
    }

    public long getUidByAccid(long accid) {
        // Reverse lookup by scanning the accid values; 0 when no uid matches.
        for (Entry<Long, Long> entry : accids.entrySet()) {
            if (accid == entry.getValue().longValue())
                return entry.getKey();
        }
        return 0L;
    }

    public long getAccid(long uid) {
        Long accid = accids.get(uid);
        // -1 marks a uid with no accid entry.
        return accid == null ? -1 : accid;
    }

    public UserInfo getUserInfo(long uid) {
        // The uid is first mapped to its accid because userInfos is keyed by accid; an unmapped
        // uid looks up key -1.
        return userInfos.get(getAccid(uid));
    }

    public GameMode getStrategy() {
        return strategy;
    }

    public Faction getWinner() {
        return winner;
    }

    /**
     * Collects uids whose role reports isNotWolf() true, dropping null and mentor roles, then
     * orders them with sortPlayers.
     */
    public List<Long> getWolfIds() {
        List<Pair<Long, Role>> tmp = new LinkedList<Pair<Long, Role>>();
        for (Entry<Long, Role> e : roles.entrySet()) {
            // The good camp's players (ReviewDialog shows them under 好人阵营), where
            // getVillagerIds keeps the wolves; a mentor is in neither.
            if (e.getValue() == null || !e.getValue().isNotWolf()) {
                continue;
            }

            if (e.getValue().isMentor()) {
                continue;
            }
            tmp.add(Pair.create(e.getKey(), e.getValue()));
        }
        return sortPlayers(tmp);
    }

    /**
     * Mirror of getWolfIds: keeps roles whose isNotWolf() is false, again dropping null and mentor
     * roles.
     */
    public List<Long> getVillagerIds() {
        List<Pair<Long, Role>> tmp = new LinkedList<Pair<Long, Role>>();
        for (Entry<Long, Role> e : roles.entrySet()) {
            if (e.getValue() == null || e.getValue().isNotWolf()) {
                continue;
            }

            if (e.getValue().isMentor()) {
                continue;
            }
            tmp.add(Pair.create(e.getKey(), e.getValue()));
        }
        return sortPlayers(tmp);
    }

    /**
     * Sorts by role weight, highest first, then by seat, and returns just the uids. Example: left
     * weight 3 and right weight 1 give diff 1 - 3 = -2, so left comes first.
     */
    private List<Long> sortPlayers(List<Pair<Long, Role>> tmp) {
        Collections.sort(tmp, new Comparator<Pair<Long, Role>>() {
            @Override
            public int compare(Pair<Long, Role> left, Pair<Long, Role> right) {
                int diff = right.second.getWeight() - left.second.getWeight();
                if (diff == 0) {
                    // Equal weights fall back to ascending seat, so unseated uids (-1) come first.
                    return getPosition(left.first) - getPosition(right.first);
                }
                return diff;
            }
        });
        List<Long> result = new LinkedList<Long>();
        for (Pair<Long, Role> i : tmp) {
            result.add(i.first);
        }
        return result;
    }

    public void sortByPosition(List<Long> list) {
        // Sorts the caller's list in place by ascending seat; a null on either side compares as
        // equal.
        Collections.sort(list, new Comparator<Long>() {
            @Override
            public int compare(Long left, Long right) {
                if (left == null || right == null)
                    return 0;
                return getPosition(left) - getPosition(right);
            }
        });
    }

    public int getPosition(Long uid) {
        return !positions.containsKey(uid) ? -1 : positions.get(uid);
    }

    public long getEndTime() {
        return this.endTime;
    }

    public VoteResult getVote(int i) {
        // SparseArray.get returns null for a day that has no entry.
        return votes == null ? null : votes.get(i);
    }

    public VoteResult getDrawVote(int i) {
        return drawVotes == null ? null : drawVotes.get(i);
    }

    public SparseArray<Long> getProtectedHistory() {
        return this.protectedHistory;
    }

    public SparseArray<DrugInfo> getWitchActions() {
        return witchActions;
    }

    public List<Long> getPoliceSelectors() {
        return this.policeSelectors;
    }

    public List<Long> getExitPoliceSelectors() {
        return exitPoliceSelectors;
    }

    public VoteResult getPoliceVoteMain() {
        // Entry stored under key 0 of "policeVotes"; getPoliceVoteSub reads key 1.
        return policeVotes.get(0);
    }

    public VoteResult getPoliceVoteSub() {
        return policeVotes.get(1);
    }

    private SparseArray<VoteResult> policeVotes;

    public SparseArray<List<TimeSlot>> getTransferBadgeActions() {
        return transferBadgeActions;
    }

    public long getRole(Role role) {
        // First uid in the map's iteration order holding the given role; 0 when no player has it.
        for (Entry<Long, Role> e : roles.entrySet()) {
            if (e.getValue() == role) {
                return e.getKey();
            }
        }
        return 0L;
    }

    public VoteResult getWolfKillVote(int i) {
        return wolfKillVotes == null ? null : wolfKillVotes.get(i);
    }

    private SparseArray<VoteResult> wolfKillVotes;

    /**
     * 最后一枪
     */
    public ShootInfo getShootInfo() {
        return this.shootInfo;
    }

    public PlayerState getBlowInfo(long uid) {
        return blowInfos == null ? null : blowInfos.get(uid);
    }

}
