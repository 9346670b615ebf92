/*
 * Turns a finished werewolf GameRecord into an ordered list of LogLine entries for the review
 * screen, and renderLog can inflate those entries into a container. buildLog walks the game in
 * time order: first night, sheriff election, alternating days and nights, then the game-over line.
 * Each phase adds a title entry followed by one SpannableStringBuilder section that the append
 * helpers write into. All helpers share one LogBuilder, which carries the record, the color flag
 * and the growing entry list, so the order of calls is the order of the output. A SkillTracker
 * follows a player's self-explosion through the stages of a day and can end that day's entry
 * early.
 */
package com.netease.pangu.werewolf.review;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.review.holder.ReviewHolder;
import com.netease.pangu.werewolf.service.bean.DrugInfo;
import com.netease.pangu.werewolf.service.bean.GameRecord;
import com.netease.pangu.werewolf.service.bean.PlayerState;
import com.netease.pangu.werewolf.service.bean.ShootInfo;
import com.netease.pangu.werewolf.service.bean.TimeSlot;
import com.netease.pangu.werewolf.service.game.DeathReason;
import com.netease.pangu.werewolf.service.game.DeathTalkType;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.GameStatus;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game.TalkStageChecker;
import com.netease.pangu.werewolf.service.game.TimePhase;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.service.game.WitchPotion;
import com.netease.pangu.werewolf.service.method.parse.RoleStateMap;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameLogBuilder {

    /**
     * Title text, trailing full-width colon included, mapped to the ARGB color appendTitle applies
     * when coloring is on; filled once in the static block.
     */
    private static Map<String, Integer> roleColors = new android.support.v4.util.ArrayMap<>();
    /**
     * toChineseNumber reads only indices 0 and 1, to add the tens unit when there is a tens digit.
     */
    private static String[] unitNames;
    /**
     * Indexed by one decimal digit, 0 to 9.
     */
    private static String[] digitNames;

    // 渲染 log
    public static void renderLog(ViewGroup container, List<LogLine> sections,
            ReviewHolderFactory holderFactory) {
        // One holder per entry, added in list order; entries for which the factory returns null
        // produce no view.
        for (LogLine section : sections) {
            final ReviewHolder holder = holderFactory.createBoundHolder(container, section);
            if (holder != null) {
                container.addView(holder.getItemView());
            }
        }
    }

    // 构建日志
    public static List<LogLine> buildLog(GameRecord game, boolean isColor) {
        // The builder is created before the null check so a null game still yields a non-null,
        // empty list.
        LogBuilder builder = new LogBuilder(game);
        builder.colored = isColor;
        if (game == null) {
            return builder.sections;
        }

        // Night index 0 is titled as the first night because forEachNight displays night + 1; the
        // sheriff election is logged right after it.
        forEachNight(builder, 0);
        forEachSheriffSelect(builder);

        int totalDay = game.getTotalDay();
        // Each day d from 1 to totalDay - 1 is followed by night d; for example totalDay 3 ending
        // by day gives night 0, sheriff, day 1, night 1, day 2, night 2, day 3, game over.
        for (int day = 1; day < totalDay; day++) {
            forEachDay(builder, day);
            forEachNight(builder, day);
        }

        // The last day always gets an entry; the night after it is added only when the game ended
        // during a night.
        if (game.getEndState() == GameStatus.NIGHT) {
            forEachDay(builder, totalDay);
            forEachNight(builder, totalDay);
        } else {
            forEachDay(builder, totalDay);
        }

        forEachGameOver(builder);

        return builder.sections;
    }

    private static void forEachSheriffSelect(LogBuilder builder) {
        final GameRecord game = builder.game;
        // The election is logged only in TWELVE mode; other modes add neither a title nor a
        // section.
        if (game.getStrategy() != GameMode.TWELVE) {
            return;
        }

        // A self-explosion during the election is looked up in the day-1 death map, the same map
        // forEachDay(1) builds its own tracker from.
        long wolfExplodeInNight = findPlayerByCause(game.getDeadInfo().get(1), DeathReason.KILL_BY_BLOW);
        SkillTracker wolfExplode = null;
        if (wolfExplodeInNight != -1) {
            wolfExplode = new SkillTracker(wolfExplodeInNight, game.getBlowInfo(wolfExplodeInNight));
        }
        final String title = String.format("竞选警长");
        builder.addSheriffTitle(title);
        SpannableStringBuilder section = builder.newBuilderSection();

        // Everyone who ran, including those who later withdrew, is listed; the two lists are
        // concatenated, so a player present in both would appear twice.
        List<Long> allSelectors = new LinkedList<>();
        allSelectors.addAll(game.getPoliceSelectors());
        allSelectors.addAll(game.getExitPoliceSelectors());

        if (allSelectors.size() == 0) {
            section.append("无人竞选警长，警徽撕毁\n");
        } else {
            // 参与竞选
            appendTitle(builder, section, "参与竞选：");
            appendPlayerList(builder, section, allSelectors);
            section.append("\n");

            // 警徽讯息
            if (wolfExplode != null) {
                // A self-explosion during the election speeches tears up the badge and ends the
                // section before withdrawals or votes are shown.
                wolfExplode.applySelectionTalk(builder, section);
            }
            if (wolfExplode != null && wolfExplode.isUsed()) {
                appendTitle(builder, section, "警徽讯息：");
                section.append("警徽撕毁\n");
                return;
            }

            // 退水
            List<Long> exitSelectors = game.getExitPoliceSelectors();
            // The withdrawal line is written only when someone withdrew.
            if (exitSelectors.size() > 0) {
                appendTitle(builder, section, "退水：");
                appendPlayerList(builder, section, exitSelectors);
                section.append("\n");
            }
            // 竞选结果
            Set<Long> restSelectors = new HashSet<>(allSelectors);
            restSelectors.removeAll(exitSelectors);
            if (restSelectors.size() == 1) {
                appendTitle(builder, section, "竞选结果：");
                section.append(game.describePlayer(restSelectors.iterator().next())).append("当选警长\n");
            } else {
                VoteResult voteRet = game.getPoliceVoteMain();
                if (voteRet != null && !voteRet.isEmpty()) {
                    // appendSheriffOutcome returns true only on a tie; only then can a
                    // self-explosion during the runoff speeches tear up the badge, and otherwise
                    // the runoff vote from getPoliceVoteSub is shown.
                    if (appendSheriffOutcome(builder, section, voteRet)) {
                        if (wolfExplode != null) {
                            wolfExplode.applySecondSelectionTalk(builder, section);
                        }
                        if (wolfExplode != null && wolfExplode.isUsed()) {
                            appendTitle(builder, section, "警徽讯息：");
                            section.append("警徽撕毁\n");
                            return;
                        }
                        appendBadgeOutcome(builder, section, game.getPoliceVoteSub());
                    }
                } else {
                    // An absent or empty main vote is reported as nobody voting.
                    section.append("无人投票警长，警徽撕毁\n");
                }
            }
        }
    }

    /**
     * Adds the night title and one section with the wolf kill, prophet check, guard and witch
     * lines in that fixed order; night is the 0-based index into each per-night history.
     */
    private static void forEachNight(LogBuilder builder, int night) {
        GameRecord game = builder.game;
        final String title = String.format("第%s晚", toChineseNumber(night + 1));
        builder.addNightTitle(title);

        SpannableStringBuilder section = builder.newBuilderSection();
        appendWolfKill(builder, section, night);
        appendProphet(builder, section, night);
        appendGuard(builder, section, night);
        appendWitchPotion(builder, section, night);
    }

    private static void appendWitchPotion(LogBuilder builder, SpannableStringBuilder section, int night) {
        GameRecord game = builder.game;
        // Only RESCUE and INTOXICATE produce a line; a missing entry or any other potion value
        // leaves the section unchanged.
        DrugInfo witchAction = game.getWitchActions().get(night);
        if (witchAction != null) {
            if (witchAction.getDrug() == WitchPotion.RESCUE) {
                appendTitle(builder, section, roleTitle(Role.WITCH));
                section.append("救").append(game.describePlayer(witchAction.getAvatarId())).append("\n");
            } else if (witchAction.getDrug() == WitchPotion.INTOXICATE) {
                appendTitle(builder, section, roleTitle(Role.WITCH));
                section.append("毒").append(game.describePlayer(witchAction.getAvatarId())).append("\n");
            }
        }
    }

    private static void appendGuard(LogBuilder builder, SpannableStringBuilder section, int night) {
        GameRecord game = builder.game;
        Long guard = game.getProtectedHistory().get(night);
        // Null becomes -1 and writes nothing, 0 means the guard protected nobody, and any other
        // value is the protected player's id.
        long protect = (guard == null ? -1 : guard);
        if (protect == 0L) { // 不守
            appendTitle(builder, section, roleTitle(Role.GUARD));
            section.append("不守护玩家").append("\n");
        } else if (protect != -1) {
            appendTitle(builder, section, roleTitle(Role.GUARD));
            section.append("守护").append(game.describePlayer(protect)).append("\n");
        }
    }

    private static void appendProphet(LogBuilder builder, SpannableStringBuilder section, int night) {
        GameRecord game = builder.game;
        Long prophetCheckedId = game.getProphetCheckHistory().get(night);
        // Null or 0 means the prophet checked no one that night.
        if (prophetCheckedId == null || prophetCheckedId == 0) {
            return;
        }
        Role checkedRole = game.getRole(prophetCheckedId);
        // Any role that is not a wolf is reported only as GOOD, while a wolf role is shown by its
        // own name.
        Role target = checkedRole.isNotWolf() ? Role.GOOD : checkedRole;
        appendTitle(builder, section, roleTitle(Role.PROPHET));
        section.append("验").append(game.getSeatText(prophetCheckedId)).append("是")
                .append(Role.getDisplayName(target)).append("\n");
    }

    /**
     * Reports the hunter's skill for one phase: with NIGHT it reads the hunter's death from map
     * night and a hunter shot from map night + 1, with DAY both from map night. E.g. forEachDay(2)
     * calls (1, NIGHT), reading maps 1 and 2 and matching the shot against day 2.
     */
    private static void appendHunterSkill(LogBuilder builder, SpannableStringBuilder section, int night, TimePhase time) {
        GameRecord game = builder.game;
        long hunterId = game.getRole(Role.HUNTER);
        final RoleStateMap dayDeads = game.getDeadInfo().get(night);
        final RoleStateMap nightDeads = game.getDeadInfo().get(time == TimePhase.NIGHT ? night + 1 : night);
        if (dayDeads != null && dayDeads.getRoleStates() != null) {
            Map<Long, DeathReason> dayReasons = dayDeads.getRoleStates();
            // 没有死
            if (!dayReasons.containsKey(hunterId) || dayReasons.get(hunterId) == DeathReason.LIVE) {
                // 黑夜没死发动技能的，不显示
                return;
            }
            DeathReason dayReason = dayReasons.get(hunterId);

            // A vote death belongs to the DAY call and any other death to the NIGHT call, so a
            // given map's hunter death is reported from one of the two calls only.
            if (time == TimePhase.NIGHT && dayReason == DeathReason.KILL_BY_VOTE
                    || time == TimePhase.DAY && dayReason != DeathReason.KILL_BY_VOTE) {
                return;
            }

            // A poisoned hunter is reported as unable to shoot, and no shot lookup is made.
            if (dayReason == DeathReason.KILL_BY_WITCH) {
                appendTitle(builder, section, roleTitle(Role.HUNTER));
                section.append(game.describePlayer(hunterId)).append("被女巫毒死，无法发动技能\n");
                return;
            }
            boolean skilled = false;

            // Any hunter-caused death in the later map counts as the skill having been used;
            // without one the hunter is reported as not using it.
            if (nightDeads != null && nightDeads.getRoleStates() != null) {
                for (Map.Entry<Long, DeathReason> deadPlayer : nightDeads.getRoleStates().entrySet()) {
                    if (deadPlayer.getValue() == DeathReason.KILL_BY_HUNTER_NIGHT
                            || deadPlayer.getValue() == DeathReason.KILL_BY_HUNTER_DAY) {
                        skilled = true;
                        break;
                    }
                }
            }
            if (!skilled) {
                appendTitle(builder, section, roleTitle(Role.HUNTER));
                section.append(game.describePlayer(hunterId)).append("未发动技能").append("\n");
                return;
            }
        }
        // Also reached when the earlier death map is missing; the shot is printed only if
        // ShootInfo matches the derived day with phase DAY.
        ShootInfo shootInfo = game.getShootInfo();
        if (shootInfo != null && shootInfo.matches(time == TimePhase.NIGHT ? night + 1 : night, TimePhase.DAY)) {
            appendTitle(builder, section, roleTitle(Role.HUNTER));
            section.append(game.describePlayer(hunterId)).append("发动技能带走")
                    .append(game.describePlayer(shootInfo.getShootId())).append("\n");
        }
    }

    private static void appendWolfKill(LogBuilder builder, SpannableStringBuilder section, int night) {
        GameRecord game = builder.game;
        final VoteResult wolfKillRet = game.getWolfKillVote(night);
        // A null result or a beVoted of 0 is reported as no kill.
        if (wolfKillRet != null && wolfKillRet.getBeVoted() != 0L) {
            appendTitle(builder, section, roleTitle(Role.WOLF));
            section.append("杀").append(game.describePlayer(wolfKillRet.getBeVoted())).append("\n");
        } else {
            appendTitle(builder, section, roleTitle(Role.WOLF));
            section.append("未杀死任何玩家").append("\n");
        }
    }

    /**
     * Builds one day's entry: the previous night's deaths, the hunter's night response and badge
     * handovers, then speeches and the vote, then vote deaths with the hunter's day response. The
     * tracker is offered each stage in turn; isActive keeps it from firing twice, and after a fire
     * the badge handover it caused is reported.
     */
    private static void forEachDay(LogBuilder builder, int day) {
        GameRecord game = builder.game;
        // -1 means no one in today's death map died by blowing up, so no tracker is made.
        long wolfExplodeInNight = findPlayerByCause(game.getDeadInfo().get(day), DeathReason.KILL_BY_BLOW);
        SkillTracker wolfExplode = null;
        if (wolfExplodeInNight != -1) {
            wolfExplode = new SkillTracker(wolfExplodeInNight, game.getBlowInfo(wolfExplodeInNight));
        }
        final String title = String.format("第%s天", toChineseNumber(day));
        builder.addDayTitle(title);

        SpannableStringBuilder section = builder.newBuilderSection();

        // Overnight deaths come from the kill result of the night before, index day - 1.
        appendNightDeaths(builder, section, game.getKillResult().get(day - 1));

        if (isActive(wolfExplode)) {
            wolfExplode.applyYesterdayDead(builder, section);
            if (wolfExplode.isUsed()) {
                appendBlowKills(builder, section, game.getDeadInfo().get(day), day);
            }
        }
        appendHunterSkill(builder, section, day - 1, TimePhase.NIGHT);
        // Handovers caused by last night's wolf or witch deaths are matched against that night's
        // map but against today's transfer list.
        appendWolfAndWitchKills(builder, section, game.getDeadInfo().get(day - 1), day);
        appendHunterNightKills(builder, section, game.getDeadInfo().get(day), day);
        if (isActive(wolfExplode)) {
            wolfExplode.applyHunterDeadInNight(builder, section);
            if (wolfExplode.isUsed()) {
                appendBlowKills(builder, section, game.getDeadInfo().get(day), day);
            }
        }

        if (isActive(wolfExplode)) {
            wolfExplode.applyTalk(builder, section);
            if (wolfExplode.isUsed()) {
                appendBlowKills(builder, section, game.getDeadInfo().get(day), day);
            }
        }
        // Any self-explosion so far skips the vote and everything after it.
        if (wolfExplode != null && wolfExplode.isUsed()) {
            return;
        }

        // appendVoteOutcome returns true only on a tie, and only then can a runoff-speech
        // explosion end the day or the runoff vote from getDrawVote be shown.
        if (appendVoteOutcome(builder, section, game.getVote(day))) {
            if (isActive(wolfExplode)) {
                wolfExplode.applySecondVoteTalk(builder, section);
                if (wolfExplode.isUsed()) {
                    appendBlowKills(builder, section, game.getDeadInfo().get(day), day);
                    return;
                }
            }
            appendNoVoteOutcome(builder, section, game.getDrawVote(day));
        }
        // Checked whether or not the vote tied.
        if (isActive(wolfExplode)) {
            wolfExplode.applyVoteDeadTalk(builder, section);
            if (wolfExplode.isUsed()) {
                appendBlowKills(builder, section, game.getDeadInfo().get(day), day);
            }
        }
        // This call reports only a hunter voted out in today's map.
        appendHunterSkill(builder, section, day, TimePhase.DAY);
        appendVoteKills(builder, section, game.getDeadInfo().get(day), day);
        appendHunterDayKills(builder, section, game.getDeadInfo().get(day), day);
        if (isActive(wolfExplode)) {
            wolfExplode.applyHunterDeadInDay(builder, section);
            if (wolfExplode.isUsed()) {
                appendBlowKills(builder, section, game.getDeadInfo().get(day), day);
            }
        }
    }

    /**
     * False for a missing tracker and for one that already fired, so each tracker logs at most
     * once.
     */
    private static boolean isActive(SkillTracker skill) {
        return skill != null && !skill.isUsed();
    }

    private static void appendWolfAndWitchKills(LogBuilder builder, SpannableStringBuilder section,
            RoleStateMap deadInfo, int day) {
        appendKills(builder, section, deadInfo, day, DeathReason.KILL_BY_WOLF, DeathReason.KILL_BY_WITCH);
    }

    private static void appendHunterNightKills(LogBuilder builder, SpannableStringBuilder section,
            RoleStateMap deadInfo, int day) {
        appendKills(builder, section, deadInfo, day, DeathReason.KILL_BY_HUNTER_NIGHT);
    }

    private static void appendHunterDayKills(LogBuilder builder, SpannableStringBuilder section,
            RoleStateMap deadInfo, int day) {
        appendKills(builder, section, deadInfo, day, DeathReason.KILL_BY_HUNTER_DAY);
    }

    private static void appendBlowKills(LogBuilder builder, SpannableStringBuilder section, RoleStateMap deadInfo, int day) {
        appendKills(builder, section, deadInfo, day, DeathReason.KILL_BY_BLOW);
    }

    private static void appendVoteKills(LogBuilder builder, SpannableStringBuilder section,
            RoleStateMap deadInfo, int day) {
        appendKills(builder, section, deadInfo, day, DeathReason.KILL_BY_VOTE);
    }

    /**
     * Writes only badge information, not the deaths: it takes the first badge transfer of the
     * given day whose slot matches a death in deadInfo with one of the reasons, then prints either
     * that the badge was lost or who handed it to whom. No map, no transfers or no match writes
     * nothing.
     */
    private static void appendKills(LogBuilder builder, SpannableStringBuilder section,
            RoleStateMap deadInfo, int day, DeathReason... reasons) {
        if (deadInfo == null) {
            return;
        }
        GameRecord game = builder.game;
        SparseArray<List<TimeSlot>> timeSlots = game.getTransferBadgeActions();
        if (timeSlots == null) {
            return;
        }
        List<TimeSlot> transfer = timeSlots.get(day);
        if (transfer == null || transfer.size() == 0) {
            return;
        }
        // Only the first matching slot is used even if several match.
        TimeSlot active = null;
        for (TimeSlot slot : transfer) {
            if (slot.isDeathIn(deadInfo, reasons)) {
                active = slot;
                break;
            }
        }
        if (active != null) {
            appendTitle(builder, section, "警徽讯息：");
            if (active.isEnded()) {
                section.append("警徽流失\n");
            } else {
                section.append(game.describePlayer(active.getFrom())).append("移交警徽给")
                        .append(game.describePlayer(active.getTo())).append("\n");
            }
        }
    }

    private static boolean appendVoteOutcome(LogBuilder builder, SpannableStringBuilder section, VoteResult voteRet) {
        appendTitle(builder, section, "投票讯息：");
        return appendVoteResult(builder, section, voteRet, "无人投票", "平票，再次投票", "被投出局");
    }

    private static void appendNoVoteOutcome(LogBuilder builder, SpannableStringBuilder section, VoteResult voteRet) {
        appendVoteResult(builder, section, voteRet, "无人投票，进入黑夜", "第二次平票，进入黑夜", "被投出局");
    }

    private static boolean appendSheriffOutcome(LogBuilder builder, SpannableStringBuilder section, VoteResult policeVoteRet) {
        appendTitle(builder, section, "竞选结果：");
        return appendVoteResult(builder, section, policeVoteRet, "无人投票，警徽被撕毁", "平票，进行第二次投票", "当选警长");
    }

    private static void appendBadgeOutcome(LogBuilder builder, SpannableStringBuilder section, VoteResult policeVoteSubRet) {
        appendVoteResult(builder, section, policeVoteSubRet, "无人投票，警徽被撕毁", "平票，警徽撕毁", "当选警长");
    }

    /**
     * Writes noVoter for an absent or empty result, the tied players plus multiVoted when beVoted
     * is 0, otherwise the chosen player plus single. Returns true only for a tie with a non-null
     * PK list; beVoted 0 with a null list writes nothing and returns false.
     */
    private static boolean appendVoteResult(LogBuilder builder, SpannableStringBuilder section, VoteResult voteRet, String noVoter, String multiVoted, String single) {
        boolean draw = false;
        GameRecord game = builder.game;
        if (voteRet == null || voteRet.isEmpty()) {
            section.append(noVoter).append("\n");
        } else {
            if (voteRet.getBeVoted() == 0L) {
                List<Long> exileList = voteRet.getPkList();
                if (exileList != null) {
                    appendPlayerList(builder, section, exileList);
                    // 平票
                    section.append(multiVoted).append("\n");
                    draw = true;
                }
            } else {
                section.append(game.describePlayer(voteRet.getBeVoted())).append(single).append("\n");
            }
        }
        return draw;
    }

    /**
     * The game orders the players by position, then they are joined with the Chinese enumeration
     * comma; the counter only keeps the separator off the first name.
     */
    private static void appendPlayerList(LogBuilder builder, SpannableStringBuilder section, List<Long> playerList) {
        GameRecord game = builder.game;
        // The caller's own list is handed to sortByPosition, so any reordering it does is seen by
        // the caller as well.
        game.sortByPosition(playerList);
        int playerId = 0;
        for (Long id : playerList) {
            if (playerId != 0) {
                section.append("、");
            }
            section.append(game.describePlayer(id));
            playerId++;
        }
    }

    /**
     * Lists players who died overnight, leaving out LIVE and the daytime causes (hunter day shot,
     * vote, self-explosion), which are reported later in the day. An absent, empty or all-LIVE
     * map, or one with only those causes, gives the peaceful-night line.
     */
    private static void appendNightDeaths(LogBuilder builder, SpannableStringBuilder section, RoleStateMap nightDeads) {
        GameRecord game = builder.game;
        appendTitle(builder, section, "死亡讯息：");
        List<Long> deadList = new LinkedList<>();
        if (nightDeads != null && nightDeads.getRoleStates().size() > 0 && !allLive(nightDeads.getRoleStates())) {
            for (Long id : nightDeads.getRoleStates().keySet()) {
                DeathReason reason = nightDeads.getRoleStates().get(id);
                if (reason != DeathReason.LIVE && reason != DeathReason.KILL_BY_HUNTER_DAY &&
                        reason != DeathReason.KILL_BY_VOTE && reason != DeathReason.KILL_BY_BLOW) {
                    deadList.add(id);
                }
            }

        }
        if (deadList.size() > 0) {
            appendPlayerList(builder, section, deadList);
            section.append("死亡").append("\n");
        } else {
            section.append("昨夜为平安夜，无人死亡").append("\n");
        }
    }

    /**
     * Also true for an empty map, since the loop never runs.
     */
    private static boolean allLive(final Map<Long, DeathReason> states) {
        boolean allLive = true;
        for (DeathReason state : states.values()) {
            if (state != DeathReason.LIVE) {
                allLive = false;
                break;
            }
        }
        return allLive;
    }

    private static void forEachGameOver(LogBuilder builder) {
        GameRecord game = builder.game;
        final String title = "游戏结束";
        builder.addGameOverTitle(title);
        SpannableStringBuilder section = builder.newBuilderSection();

        String gameResult = "";
        // Each of the five listed winners maps to its own result line.
        switch (game.getWinner()) {
            case GOOD:
                gameResult = "狼人全部阵亡，好人胜利";
                break;
            case WOLF_KILL_IMMORTAL:
                gameResult = "神职人员全部阵亡，狼人胜利";
                break;
            case WOLF_KILL_VILLAGE:
                gameResult = "平民全部阵亡，狼人胜利";
                break;
            case WOLF_KILL_ALL:
                gameResult = "好人全部阵亡，狼人胜利";
                break;
            case WORLD_PEACE:
                gameResult = "平局";
                break;
        }

        section.append(gameResult);
        section.append("\n");
    }

    /**
     * The span covers only the text just appended, from the old length to the new one;
     * EXCLUSIVE_EXCLUSIVE keeps later appends at either edge from taking the color.
     */
    private static void appendColoredText(SpannableStringBuilder section, String text, int color) {
        int start = section.length();
        section.append(text);

        Object colorSpan = createColorSpan(color);
        section.setSpan(colorSpan, start, section.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static Object createColorSpan(int color) {
        return new ForegroundColorSpan(color);
    }

    private static void appendTitle(LogBuilder builder, SpannableStringBuilder section, String roleName){
        // Colors only when the log is built colored and the exact text, full-width colon included,
        // is a key in roleColors; other titles, such as the badge message, are appended plainly.
        if (builder.colored && roleColors.containsKey(roleName)) {
            appendColoredText(section, roleName, roleColors.get(roleName));
        } else {
            section.append(roleName);
        }
    }

    /**
     * Shared state for one buildLog run: the record, the color flag and the ordered entry list.
     * Each header kind is added as its own LogLine subtype, while body text goes into plain
     * LogLine entries.
     */
    private static class LogBuilder{
        public boolean colored;
        private final GameRecord game;
        private List<LogLine> sections = new LinkedList<>();

        public LogBuilder(final GameRecord game) {
            this.game = game;
        }

        /**
         * The entry is added before it has text and is filled through the returned builder, so it
         * sits right after the title added before it.
         */
        public SpannableStringBuilder newBuilderSection() {
            final SpannableStringBuilder section = new SpannableStringBuilder();
            sections.add(new LogLine(section));
            return section;
        }

        public void addDayTitle(String title) {
            sections.add(new SpannableTextOne(title));
        }

        public void addNightTitle(String title) {
            sections.add(new SpannableTextTwo(title));
        }

        public void addGameOverTitle(String title) {
            sections.add(new SpannableTextThree(title));
        }

        public void addSheriffTitle(String title) {
            sections.add(new SpannableTextFour(title));
        }
    }

    /**
     * Follows one player's self-explosion. flags says at which stages the player spoke and
     * deathTiming which kind of death talk it was; each apply method checks one stage and, on a
     * match, logs the explosion and sets used, which is never cleared. A null PlayerState leaves
     * flags null, so no apply method fires.
     */
    private static class SkillTracker {
        private long playerId;
        private boolean used;
        private TalkStageChecker flags;
        private DeathTalkType deathTiming;

        public SkillTracker(long playerId, PlayerState blowInfo) {
            this.playerId = playerId;
            this.flags = blowInfo != null ? blowInfo.getOpenEyeState() : null;
            this.deathTiming = blowInfo != null ? blowInfo.getDeadTalkState() : DeathTalkType.UNKNOWN;
            this.used = false;
        }

        void applyTalk(LogBuilder builder, SpannableStringBuilder section) {
            if (flags != null && flags.isTalk()) {
                markUsedAndLog(builder, section);
            }
        }

        void applySecondVoteTalk(LogBuilder builder, SpannableStringBuilder section) {
            if (flags != null && flags.isSecondVoteTalk()) {
                markUsedAndLog(builder, section);
            }
        }

        void applySelectionTalk(LogBuilder builder, SpannableStringBuilder section) {
            if (flags != null && flags.isSelectionTalk()) {
                markUsedAndLog(builder, section);
            }
        }

        void applySecondSelectionTalk(LogBuilder builder, SpannableStringBuilder section) {
            if (flags != null && flags.isSecondSelectionTalk()) {
                markUsedAndLog(builder, section);
            }
        }

        void applyYesterdayDead(LogBuilder builder, SpannableStringBuilder section) {
            // Death-talk stages need both the flag and a deathTiming equal to that stage's type,
            // so at most one of the four death-talk checks can fire.
            if (flags != null && flags.isDeadTalk() && deathTiming == DeathTalkType.YESTERDAY_DEAD) {
                markUsedAndLog(builder, section);
            }
        }

        void applyHunterDeadInNight(LogBuilder builder, SpannableStringBuilder section) {
            if (flags != null && flags.isDeadTalk() && deathTiming == DeathTalkType.HUNTER_DEAD_IN_NIGHT) {
                markUsedAndLog(builder, section);
            }
        }

        void applyVoteDeadTalk(LogBuilder builder, SpannableStringBuilder section) {
            if (flags != null && flags.isDeadTalk() && deathTiming == DeathTalkType.VOTE_DEAD_TALK) {
                markUsedAndLog(builder, section);
            }
        }

        void applyHunterDeadInDay(LogBuilder builder, SpannableStringBuilder section) {
            if (flags != null && flags.isDeadTalk() && deathTiming == DeathTalkType.HUNTER_DEAD_IN_DAY) {
                markUsedAndLog(builder, section);
            }
        }

        public boolean isUsed() {
            return used;
        }

        /**
         * used is set before logging; callers read isUsed right after each apply to decide whether
         * to report a badge handover or stop.
         */
        private void markUsedAndLog(LogBuilder builder, SpannableStringBuilder section) {
            used = true;
            appendSelfExplode(builder, section, playerId);
        }
    }

    private static void appendSelfExplode(LogBuilder builder, SpannableStringBuilder section, long wolfId) {
        appendTitle(builder, section, roleTitle(Role.WOLF));
        section.append(builder.game.describePlayer(wolfId)).append("自爆").append("\n");
    }

    private static String roleTitle(Role role) {
        return Role.getDisplayName(role) + "：";
    }

    /**
     * Returns the key of the first entry with the given cause in the map's iteration order, or -1
     * when the map is null, empty or has no such entry.
     */
    private static long findPlayerByCause(RoleStateMap roleState, DeathReason cause) {
        if (roleState == null || roleState.getRoleStates().isEmpty()) {
            return -1;
        }

        for (Map.Entry<Long, DeathReason> ent : roleState.getRoleStates().entrySet()) {
            if (ent.getValue() == cause) {
                return ent.getKey();
            }
        }
        return -1;
    }

    /**
     * 把小于 100 的阿拉伯数字转换为中文读法，大于等于 100 时返回 "--"
     * @param number 阿拉伯数字
     * @return 中文读法，或者 "--"
     */
    public static String toChineseNumber(int number) {
        if (number >= 100) {
            return "--";
        }

        // Meant for 0 to 99: a tens digit of 1 is blanked so 12 becomes 十二 rather than 一十二, while
        // 35 gives 三十五. The number must not be negative, since number % 10 would then index
        // digitNames below zero.
        boolean hasTens = number / 10 > 0;
        int tensDigit = number / 10 % 10;
        if (tensDigit <= 1) {
            tensDigit = 0;
        }

        String source =
                digitNames[tensDigit] + unitNames[hasTens ? 1 : 0] + digitNames[number % 10];
        return source;
    }

    static {
        // Keys must match the titles passed to appendTitle character for character, trailing colon
        // included; the unit and digit tables feed toChineseNumber.
        roleColors.put("狼人：", 0xFFE0411C);
        roleColors.put("预言家：", 0xFF465DE7);
        roleColors.put("守卫：", 0xFF2F88DA);
        roleColors.put("女巫：", 0xFF6A40C9);
        roleColors.put("猎人：", 0xFF58AA30);
        roleColors.put("警长：", 0xFFE86404);
        roleColors.put("退水：", 0xFFCF8C36);
        roleColors.put("死亡讯息：", 0xFFB07535);
        roleColors.put("参与竞选：", 0xFFB07535);
        roleColors.put("投票讯息：", 0xFFE47640);
        roleColors.put("竞选结果：", 0xFFE47640);
        unitNames = new String[]{"", "十", "百", "千", "万"};
        digitNames = new String[]{"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    }
}
