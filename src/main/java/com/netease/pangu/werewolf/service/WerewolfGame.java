/*
 * Holds the client-side state of one werewolf match for the local avatar: the seat table loaded
 * from the room info, the roles revealed so far, the day and night counter, and a set of phase
 * controllers chosen by the local role (and, when the local role is Mentor, by the teacher's role
 * too). A game is built through createFromJoin or createFromRecover, and then startWolf or
 * applyStatus builds the phases. The @MessageHandler methods must run only after that, since most
 * of them call eyePhase or sidePhase directly. Each handler passes a server message to the phase
 * that owns it, merges any revealed roles into roleRecord, and usually ends with notifyListeners
 * so registered GameListeners re-read state. findPhasedTask and PlayerSetHelper let callers ask
 * which action is pending and which avatars are valid targets.
 */
package com.netease.pangu.werewolf.service;

import com.netease.pangu.werewolf.service.game2.GuardState;
import com.netease.pangu.werewolf.service.method.game.action.WolfVoteMethod;
import android.support.v4.util.ArrayMap;

import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.bean.AvatarUser;
import com.netease.pangu.werewolf.service.bean.GroupInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.method.game.TimerState;
import com.netease.pangu.werewolf.service.method.wolfevent.AddSpeakTimeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.AttendSelectionResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.BlowMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.CloseEyeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.DeadTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.ExitSelectionAnytimeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.ExitSelectionResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.FinishTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.HunterDeadTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.HunterShootResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.NightKillResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.OpenEyeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.PkTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SecondSelectionVoteMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SecondSelectionVoteResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SecondVoteNodeadMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SecondVoteResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SelectionPkTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SelectionResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SelectionTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SelectionVoteResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SessionStatusMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.TalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.TearBadgeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.TransferBadgeResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.VoteKillResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.VoteResultMethod;
import com.netease.pangu.werewolf.service.method.game.room.IntoxicateMethod;
import com.netease.pangu.werewolf.service.method.game.room.ProtectMethod;
import com.netease.pangu.werewolf.service.method.game.room.RescueMethod;
import com.netease.pangu.werewolf.service.method.game.room.SecondVoteRequest;
import com.netease.pangu.werewolf.service.method.game.room.VoteRequest;
import com.netease.pangu.werewolf.service.method.game.room.WolfVoteRequest;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GuardProtectingMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GuardSkillNotUseMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.HunterBeKilledByWitchMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.HunterBeKilledMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.HunterSkillNotTriggerMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.SyncProtectInfoMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.SyncWitchInfoMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WitchActionMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WitchSkillNotUseMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfKillResultMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfKillVoteMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfKillingMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfProphetCheckMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfProphetRecheckResultMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfStartMethod;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateJoin;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateWolfRecover;
import com.netease.pangu.werewolf.service.method.stwolf.JoinStInfo;
import com.netease.pangu.werewolf.service.method.stwolf.StExit;
import com.netease.pangu.werewolf.service.method.parse.GameStatus;
import com.netease.pangu.werewolf.service.method.parse.RoomInfo;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.service.game.PlayerState;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game.RoleMap;
import com.netease.pangu.werewolf.service.game2.CountdownState;
import com.netease.pangu.werewolf.service.game2.DayPhase;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game2.MentorSession;
import com.netease.pangu.werewolf.service.game2.MessageHandler;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.game2.ProphetRole;
import com.netease.pangu.werewolf.service.game2.RoleChangeListener;
import com.netease.pangu.werewolf.service.game2.VoteState2;
import com.netease.pangu.werewolf.service.game2.WitchRole;
import com.netease.pangu.werewolf.service.game2.WolfRole;

import im.yixin.log.LogUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances come only from the two static factories, because the constructor is private.
 */
public class WerewolfGame {
    private GroupInfo gameInfo;
    /**
     * Seat table indexed by seat number; its length is the room's max size and empty seats stay
     * null.
     */
    private AvatarUser[] avatars;
    private Role myRole;
    /**
     * Set from the wolfId of the start info or game status; it stays 0 until then, which is what
     * hasTurnId checks.
     */
    private long turnId;
    private DayPhase eyePhase;
    /**
     * createPhase builds only the role phase for the local role, plus the teacher role's phase in
     * mentor mode; the other role fields stay null, and the handlers null-check them before
     * forwarding.
     */
    private WolfRole wolfPhase;
    private ProphetRole prophetPhase;
    private CountdownState hunterPhase;
    private GuardState guardPhase;
    private WitchRole witchPhase;
    private MentorSession mentorPhase;
    private VoteState2 sidePhase;
    /**
     * Starts at -1 so the first closeEye moves it to 0 for the first night; getDayCount reports
     * the initial -1 as 0.
     */
    private int dayCount = -1;
    /**
     * closeEye sets it, openEye clears it, and applyStatus copies it from the server's night flag.
     */
    private boolean eyesClosed = true;
    /**
     * Roles revealed during play, keyed by avatar id, merged from night kills, votes, hunter
     * shots, wolf blow-ups and the status snapshot's dead roles.
     */
    private final RoleMap roleRecord = new RoleMap();
    private Role currentRole = Role.UNKNOWN;
    private final List<GameListener> listeners = new LinkedList<>();
    /**
     * Scratch list reused by findPhasedTask, which clears it at the start of every call.
     */
    private final List<ActionType> voteRecords = new LinkedList<>();
    /**
     * The order set in initPhases decides which phase wins in findPhasedTask and getOtherPhase.
     */
    private final List<PhaseController> phases = new LinkedList<>();
    private boolean active = true;
    private final long myAvatarId;
    private final GameMode config;
    private TimerFactory context;
    private final long myAccId;
    /**
     * Its onEvent override forwards the manager's events into the day phase.
     */
    private MentorStateManager history;

    /**
     * Private: callers go through createFromJoin or createFromRecover, which also load the seat
     * table before anything reads it.
     */
    private WerewolfGame(final long avatarId, final GameMode config,
                         TimerFactory pool, long accId) {
        myAvatarId = avatarId;
        this.config = config;
        context = pool;
        myAccId = accId;
        history = new MentorStateManager(avatarId, accId) {
            @Override
            protected void onEvent(Event2 event) {
                // Events raised before initPhases has built eyePhase are dropped, because there is
                // no day phase yet to receive them.
                if (getEyePhase() != null) {
                    getEyePhase().dispatchEvent(event);
                }
            }
        };
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True only on the first night. Example: a status with day 1 and night true gives dayCount 0
     * with eyes closed, so this returns true; day 2 gives dayCount 1 and returns false.
     */
    public boolean isStartTurn() {
        return dayCount == 0 && isEyesClosed();
    }

    /**
     * 添加游戏监听器.
     *
     * @param listener 监听器实例
     * @see {@link #removeListener(GameListener)}
     */
    public final void addListener(GameListener listener) {
        // Removing first keeps each listener registered at most once, so adding it again does not
        // make it fire twice.
        removeListener(listener);
        listeners.add(listener);
    }

    /**
     * 删除游戏监听器.
     *
     * @param listener 监听器实例
     * @see {@link #addListener(GameListener)}
     */
    public final void removeListener(GameListener listener) {
        listeners.remove(listener);
    }

    /**
     * The config comes from the caller here, while createFromRecover takes it from the recover
     * message's state.
     */
    public static WerewolfGame createFromJoin(long avatarId,
                                              TimerFactory pool,
                                              long myAccId,
                                              PrivateJoin join, GameMode config) {
        WerewolfGame res = new WerewolfGame(avatarId, config, pool, myAccId);
        res.loadGameInfo(join.getTeamInfo());
        return res;
    }

    public static WerewolfGame createFromRecover(long avatarId, TimerFactory pool,
                                                 long myAccId, PrivateWolfRecover ex) {
        WerewolfGame res = new WerewolfGame(avatarId, ex.getState(), pool, myAccId);
        res.loadGameInfo(ex.getTeamInfo());
        return res;
    }

    /**
     * A null map leaves history unchanged.
     */
    public void applyRecord(Map<Long, Long> records) {
        if (records != null) {
            history.restorePairs(records);
        }
    }

    /**
     * Must run before any seat lookup: getAvatarCount, describeSeats and both indexOf methods read
     * avatars without a null check.
     */
    private void loadGameInfo(RoomInfo info) {
        gameInfo = info.getRoomDetail();
        // Sized by the room's max size rather than the member count, so a seat number can be used
        // directly as an index.
        avatars = new AvatarUser[gameInfo.getMaxSize()];
        for (Map.Entry<Integer, AvatarUser> entry : gameInfo.getMembers().entrySet()) {
            int index = entry.getKey();
            AvatarUser user = entry.getValue();
            // A member whose seat number is at or beyond the max size is skipped instead of
            // growing the array.
            if (index < avatars.length) {
                avatars[index] = user;
            }
        }
        // Teachers listed in the room detail are added to history; a null list adds nothing.
        if (gameInfo.getTeachers() != null) {
            history.addMembers(gameInfo.getTeachers());
        }
    }

    public final GroupInfo getGameInfo() {
        return gameInfo;
    }

    public final long getGameId() {
        // Returns 0 before loadGameInfo has set gameInfo.
        return gameInfo != null ? gameInfo.getId() : 0;
    }

    public final int getAvatarCount() {
        return avatars.length;
    }

    /**
     * Out-of-range indices, including the -1 that the indexOf methods return on a miss, give null
     * instead of throwing, so the chained lookups below return null for unseated avatars.
     */
    public final AvatarUser getAvatar(int index) {
        return avatars != null && index >= 0 && index < avatars.length ?
                avatars[index]
                : null;
    }

    /**
     * Linear scan over the seats that skips empty ones; returns null when no seat holds the id or
     * the table is empty.
     */
    public AvatarUser findAvatarById(long id) {
        if (avatars == null || avatars.length == 0) {
            return null;
        }
        for (AvatarUser user : avatars) {
            if (user != null && user.getAvatarId() == id) {
                return user;
            }
        }
        return null;
    }

    /**
     * Boxed so that an empty or out-of-range seat can be reported as null.
     */
    public final Long getAvatarIdAt(int index) {
        AvatarUser u = getAvatar(index);
        return u != null ? u.getAvatarId() : null;
    }

    public final Long getAccIdAt(int index) {
        AvatarUser u = getAvatar(index);
        return u != null ? u.getAccid() : null;
    }

    /**
     * True only when the seat is taken and roleRecord already holds a role for that avatar; roles
     * known only through a phase or myRole do not count here.
     */
    public final boolean hasRoleAt(int index) {
        AvatarUser u = getAvatar(index);
        return u != null && roleRecord.getRole(u.getAvatarId()) != null;
    }

    /**
     * Resolves a seat's role in this order: a target known to wolfPhase is a wolf; in mentor mode
     * the teacher gets the teacher role, and when that teacher is a wolf any id in the mentor's
     * wolf list is a wolf; then the local avatar gets myRole; otherwise the revealed role from
     * roleRecord, which is null while unknown. Example: as a wolf, a teammate among the wolf
     * targets returns WOLF even with no roleRecord entry.
     */
    public final Role getRoleAt(int index) {
        Role res;
        AvatarUser user = getAvatar(index);
        if (user == null) {
            res = null;
        } else {
            long targetId = user.getAvatarId();
            if (wolfPhase != null && wolfPhase.containsTarget(targetId)) {
                res = Role.WOLF;
            } else {
                // a mentor knows its own role and, when it is a wolf, its teammates
                if (mentorPhase != null) {
                    if (targetId == mentorPhase.getTeacherId()) {
                        return mentorPhase.getTeacherRole();
                    }
                    if (mentorPhase.getTeacherRole() == Role.WOLF && mentorPhase.containsWolfId(targetId)) {
                        return Role.WOLF;
                    }
                }
                // Past the checks above, this resolves to myRole for the local avatar, or else to
                // the role revealed in roleRecord.
                res = hasMentor() && targetId == getMentorAvatarId() ? getMentorRole()
                        : myAvatarId == targetId ? myRole : roleRecord.getRole(targetId);
            }
        }
        return res;
    }

    /**
     * Only a prophet game has check results; for other roles, empty seats or unchecked avatars the
     * result is null.
     */
    public final Judgement getRoleInfoAt(int index) {
        Judgement res = null;
        if (prophetPhase != null) {
            AvatarUser user = getAvatar(index);
            res = user != null ? prophetPhase.findCheck(user.getAvatarId()) : null;
        }
        return res;
    }

    /**
     * Reads the status stored on the seat's AvatarUser, which applyDeathReport updates.
     */
    public final PlayerState getSkillAt(int index) {
        AvatarUser u = getAvatar(index);
        return u != null ? u.getAvatarStatus()
                : null;
    }

    /**
     * Unlike getSkillAt, this reads the state kept by history and is keyed by avatar id, not seat.
     */
    public final PlayerState getRecord(long avatarId) {
        return history.getState(avatarId);
    }

    /**
     * Writes one line per seat and prints null ids for empty seats; onStudentJoin logs it
     * verbosely.
     */
    public String describeSeats() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < avatars.length; i++) {
            builder.append("position:").append(i).append(",avatarId:").append(getAvatarIdAt(i))
                    .append(",accId:").append(getAccIdAt(i)).append("\n");
        }
        return builder.toString();
    }

    /**
     * Returns the first seat that holds the id, or -1. An id of 0 counts as no avatar, so a miss
     * on 0 skips the seat dump that every other miss triggers.
     */
    public final int indexOfAvatar(long avatarId) {
        int res = -1;
        for (int i = 0; i < avatars.length; ++i) {
            if (avatars[i] != null && avatars[i].getAvatarId() == avatarId) {
                res = i;
                break;
            }
        }

        if (avatarId != 0 && res == -1) {
            logAvatars();
        }
        return res;
    }

    /**
     * The same scan keyed by account id, but a miss is not logged.
     */
    public final int indexOfAccId(long accId) {
        int res = -1;
        for (int i = 0; i < avatars.length; ++i) {
            if (avatars[i] != null && avatars[i].getAccid() == accId) {
                res = i;
                break;
            }
        }
        return res;
    }

    /**
     * Returns the seat's head image string, or null for an empty or out-of-range seat.
     */
    public final String getNicknameAt(int index) {
        AvatarUser u = getAvatar(index);
        return u == null ? null : u.getHeadImg();
    }

    /**
     * A -1 from indexOfAvatar becomes null through getAvatar, so an unseated id gives null.
     */
    public final String getNicknameOfAvatar(long avatarId) {
        return getNicknameAt(indexOfAvatar(avatarId));
    }

    public final Long findAccIdOfAvatar(long avatarId) {
        return getAccIdAt(indexOfAvatar(avatarId));
    }

    private void logAvatars() {
        if (avatars == null) {
            LogUtils.error("WWGame", "avatars null");
            return;
        }
        StringBuilder builder = new StringBuilder("");
        for (AvatarUser user : avatars) {
            builder.append(user != null ? user.getAvatarId() : null).append(" ");
        }
    }

    public final long getMyAvatarId() {
        return myAvatarId;
    }

    public final Role getMyRole() {
        return myRole;
    }

    /**
     * Null unless the local role is Mentor, because only then is mentorPhase created.
     */
    public Role getMentorRole() {
        return mentorPhase == null ? null : mentorPhase.getTeacherRole();
    }

    public long getAccIdOf(long avatarId) {
        return history.getAccountId(avatarId);
    }

    public List<AvatarUser> getAllRecords() {
        return history.getMembers();
    }

    public boolean hasMentorFlag() {
        return mentorPhase != null && mentorPhase.isTeacherNotWolf();
    }

    public boolean hasMentorTalk() {
        return mentorPhase != null && mentorPhase.isTeacherInWolfIds();
    }

    /**
     * Looks up roleRecord by getMentorAvatarId(), not by myAvatarId; outside mentor mode that id
     * is -1.
     */
    public boolean isMyAvatarRecorded() {
        return roleRecord.getRole(getMentorAvatarId()) != null;
    }

    public MentorSession getMentorPhase() {
        return mentorPhase;
    }

    /**
     * In mentor mode, returns the account id of the teacher's seat, or 0 when the teacher is not
     * seated. Otherwise it takes history's mentor entry for this avatar, 0 when there is none, and
     * maps it through getAccIdOf.
     */
    public long getTeacherAvatar() {
        long res = 0;
        if (hasMentor()) {
            Long accId = findAccIdOfAvatar(getMentorAvatarId());
            if (accId != null) {
                res = accId;
            }
        } else {
            Long mentor = history.getMentorOf(myAvatarId);
            if (mentor != null) {
                res = mentor;
            }
            res = getAccIdOf(res);
        }
        return res;
    }

    public Long getMentorAccId() {
        return history.getMentorOf(myAvatarId);
    }

    /**
     * True in mentor mode, or when history reports the local avatar as online.
     */
    public boolean hasPendingAction() {
        return hasMentor() || history.isSelfOnline();
    }

    /**
     * True only outside mentor mode, and only when history finds no mentor for this avatar.
     */
    public boolean isSpectator() {
        return !hasMentor() && history.isMentorMissing(myAvatarId);
    }

    public boolean hasMentor() {
        return mentorPhase != null;
    }

    /**
     * Returns -1 outside mentor mode. getMentorIndex then passes -1 to indexOfAvatar, which misses
     * and, since -1 is not 0, also logs the seats.
     */
    public long getMentorAvatarId() {
        return mentorPhase == null ? -1L : mentorPhase.getTeacherId();
    }

    public long getMyTeacherAccId() {
        Long accId = history.getMentorOf(myAvatarId);
        return accId == null ? -1L : accId;
    }

    public int getMentorIndex() {
        return indexOfAvatar(getMentorAvatarId());
    }

    /**
     * True when roleRecord holds any role for the local avatar.
     */
    public boolean isAlive() {
        return roleRecord.getRole(myAvatarId) != null;
    }

    /**
     * The initial -1 is reported as 0, so the count reads 0 both before the game starts and on the
     * first night.
     */
    public final int getDayCount() {
        return dayCount < 0 ? 0 : dayCount;
    }

    public final boolean isEyesClosed() {
        return eyesClosed;
    }

    /**
     * Needs the phases to exist, because eyePhase is null until startWolf or applyStatus runs.
     */
    public final long getCurrentSpeakerAvatarId() {
        return getEyePhase().getSpeakState().getStartTime();
    }

    public final int getCurrentAvatarIndex() {
        return getEyePhase().getSpeakState().getPhase();
    }

    public boolean isMyTurn() {
        // Compares this avatar id with the speaker's avatar id.
        return myAvatarId == getCurrentSpeakerAvatarId();
    }

    /**
     * Unboxes only after the null check, so an empty seat returns false instead of throwing.
     */
    public boolean isMineAt(int index) {
        Long avatarId = getAvatarIdAt(index);
        return avatarId != null && avatarId == getMyAvatarId();
    }

    public final DayPhase getEyePhase() {
        return eyePhase;
    }

    /**
     * Phases are added mentor first, then side, then role phases, then day. This returns
     * mentorPhase in mentor mode, otherwise the single role phase, or null when the role has no
     * phase of its own.
     */
    public final PhaseController getOtherPhase() {
        for (PhaseController phase : phases) {
            if (phase != eyePhase && phase != sidePhase) {
                return phase;
            }
        }
        return null;
    }

    public final WolfRole getWolfPhase() {
        return wolfPhase;
    }

    public final ProphetRole getProphetPhase() {
        return prophetPhase;
    }

    public final CountdownState getHunterPhase() {
        return hunterPhase;
    }

    public GuardState getGuardPhase() {
        return guardPhase;
    }

    public WitchRole getWitchPhase() {
        return witchPhase;
    }
    
    public VoteState2 getSidePhase() {
        return sidePhase;
    }

    /**
     * Used for a fresh start. myRole is set before initPhases because createPhase picks
     * controllers from it, and a mentor session is handed a null status here. The speaker from the
     * start message reaches the day phase last.
     */
    public final void startWolf(WolfStartMethod ex,
                                RoleChangeListener stateHolder,
                                TimeCalibrator calibrator) {
        myRole = ex.getStartInfo().getRole();
        initPhases(stateHolder, calibrator, null);
        turnId = ex.getStartInfo().getWolfId();
        applyWolfStart(ex);
    }

    /**
     * Rebuilds state from a full status snapshot. The order matters: myRole must be set before
     * initPhases picks the phases, every phase must exist before the dispatch steps, and the day
     * phase gets the status last, after the snapshot's dead roles are merged.
     */
    final void applyStatus(GameStatus info,
                           RoleChangeListener stateHolder,
                           TimeCalibrator calibrator, TimerState state) {
        myRole = info.getRole();
        initPhases(stateHolder, calibrator, info);
        turnId = info.getWolfId();
        updateDayState(info);
        dispatchRoleStatus(info);
        dispatchSideStatus(info);
        mergeEndRoles(info);
        dispatchDayStatus(info);
    }

    private void dispatchDayStatus(GameStatus info) {
        if (eyePhase != null) {
            eyePhase.onPhaseEnd(info);
        }
    }

    private void dispatchSideStatus(GameStatus info) {
        if (sidePhase != null) {
            sidePhase.onGameStatus(info);
        }
    }

    /**
     * Creates the phase controllers and wires each to one shared MatchListener, which turns
     * ability-ready and ability-expired callbacks into notifyListeners. The day and side phases
     * are always created. Every non-null phase is appended to phases in a fixed order that sets
     * the priority in findPhasedTask.
     */
    private void initPhases(RoleChangeListener stateHolder,
                            TimeCalibrator calibrator,
                            GameStatus info) {
        MatchRoom.MatchListener matchListener = new MatchRoom.MatchListener() {
            @Override
            public void onAbilityReady(MatchRoom.Ability ability) {
                notifyListeners();
            }

            @Override
            public void onAbilityExpired(MatchRoom room, MatchRoom.Ability ability) {
                notifyListeners();
            }
        };
        createPhase(myRole, calibrator, matchListener, stateHolder);
        // mentorPhase is set by the createPhase call above when myRole is Mentor; the session gets
        // the status before the teacher role's phase is created.
        if (mentorPhase != null) {
            mentorPhase.applyGameStatus(info);
            createPhase(mentorPhase.getTeacherRole(),
                    calibrator, matchListener,
                    stateHolder);
            phases.add(mentorPhase);
        }
        // Each speech tick first calls onAvatarStateChanged on every listener, then dispatches an
        // AccountSession built from the same tick values.
        eyePhase = new DayPhase(this, context, calibrator, gameInfo.getMaxSize()) {
            @Override
            protected void onSpeechTick(long timeLeft, int readyIndex, long lastTalkAccId, int pkIndices, boolean pendingState) {
                notifyAvatarStateChanged(timeLeft, pendingState);
                dispatchEvent(new AccountSession(timeLeft, readyIndex, lastTalkAccId, pkIndices, pendingState));
            }
        };
        eyePhase.getController().addListener(matchListener);
        eyePhase.setStateHolder(stateHolder);
        sidePhase = new VoteState2(this, context, calibrator);
        sidePhase.getController().addListener(matchListener);
        sidePhase.setStateHolder(stateHolder);
        if (sidePhase != null) {
            phases.add(sidePhase);
        }
        if (wolfPhase != null) {
            phases.add(wolfPhase);
        }
        if (prophetPhase != null) {
            phases.add(prophetPhase);
        }
        if (hunterPhase != null) {
            phases.add(hunterPhase);
        }
        if (guardPhase != null) {
            phases.add(guardPhase);
        }
        if (witchPhase != null) {
            phases.add(witchPhase);
        }
        if (eyePhase != null) {
            phases.add(eyePhase);
        }
    }

    /**
     * Builds at most one controller per call, chosen by role, and wires it like the others, with
     * the shared match listener and the state holder. Any role without a case here creates
     * nothing.
     */
    private void createPhase(Role role, TimeCalibrator calibrator, MatchRoom.MatchListener matchListener, RoleChangeListener stateHolder) {
        if (role == Role.WOLF) {
            wolfPhase = new WolfRole(this, context, calibrator);
            wolfPhase.getController().addListener(matchListener);
            wolfPhase.setStateHolder(stateHolder);
        } else if (role == Role.PROPHET) {
            prophetPhase = new ProphetRole(this, context, calibrator);
            prophetPhase.getController().addListener(matchListener);
            prophetPhase.setStateHolder(stateHolder);
        } else if (role == Role.HUNTER) {
            hunterPhase = new CountdownState(this, context, calibrator);
            hunterPhase.getController().addListener(matchListener);
            hunterPhase.setStateHolder(stateHolder);
        } else if (role == Role.GUARD) {
            guardPhase = new GuardState(this, context, calibrator);
            guardPhase.getController().addListener(matchListener);
            guardPhase.setStateHolder(stateHolder);
        } else if (role == Role.WITCH) {
            witchPhase = new WitchRole(this, context, calibrator);
            witchPhase.getController().addListener(matchListener);
            witchPhase.setStateHolder(stateHolder);
        } else if (role == Role.Mentor) {
            mentorPhase = new MentorSession(this, context, calibrator);
            mentorPhase.getController().addListener(matchListener);
            mentorPhase.setStateHolder(stateHolder);
            // Registers the session with history, whose own events reach eyePhase through the
            // constructor's override.
            history.setMentor(mentorPhase);
        }
    }

    private void updateDayState(GameStatus info) {
        // Server days count from 1 while dayCount counts from 0: day 3 becomes 2.
        dayCount = info.getDay() - 1;
        eyesClosed = info.isNight();
    }

    private void dispatchRoleStatus(GameStatus info) {
        // Only wolves and prophets get role-specific status. The matching phase exists here
        // because initPhases created it from the same myRole.
        switch (myRole) {
            case WOLF:
                wolfPhase.onVoteTargetsSync(info);
                break;
            case PROPHET:
                prophetPhase.applyState(info);
                break;
            default:
                break;
        }
    }

    private void mergeEndRoles(GameStatus info) {
        roleRecord.mergeRolesOnEnd(info.getDeadRoles());
    }

    /**
     * Gives the start message to the day phase, then refreshes listeners.
     */
    private void applyWolfStart(WolfStartMethod ex) {
        eyePhase.onSpeakerChanged(ex);
        notifyListeners();
    }

    /**
     * Forwards the game-over message, with whether it concerns the local player, to the day phase;
     * listeners are not notified here.
     */
    public final void applyGameOver(GameOverMethod ex, boolean isMe) {
        eyePhase.onDeathReport(ex, isMe);
    }

    /**
     * Updates the status on the matching seat, records the change in history, and refreshes
     * listeners. If the seat table was never loaded nothing happens, not even the history update.
     */
    public final void applyDeathReport(SessionStatusMethod ex) {
        if (avatars != null) {
            for (AvatarUser user : avatars) {
                if (user != null && user.getAvatarId() == ex.getAvatarId()) {
                    user.setAvatarStatus(ex.getSessionStatus());
                    break;
                }
            }
            history.onStateChanged(ex);
            notifyListeners();
        }
    }

    /**
     * Logs the join and the seat table, lets history record the join, then refreshes listeners.
     */
    public void onStudentJoin(JoinStInfo info) {
        LogUtils.debug("WWGame", "mentor join in,student avatarId:" + info.getTeacherAccid() +
                ",mentor accId:" +
                info.getStudent() +
                ",myAccid:" + myAccId + ",myAvatarId:" + myAvatarId +
                ",mentorAvatarId:" + info.getTeacherAvatarId());
        LogUtils.verbose("WWGame", describeSeats());
        history.onStudentJoin(info);
        notifyListeners();
    }

    /**
     * Logs the exit, including the teacher's account id from history, lets history record it, then
     * refreshes listeners.
     */
    public void onMentorExit(StExit ex) {
        LogUtils.debug("WWGame", "mentor exit,student avatarId:" + ex.getStudentId() +
                ",teacherId:" + ex.getTeacherId() +
                ",myAccid:" + myAccId +
                ",myAvatarId:" + myAvatarId + ",teacherAccId" + getAccIdOf(ex.getTeacherId()));
        history.onMentorExit(ex);
        notifyListeners();
    }

    /**
     * This overload does not depend on mentor mode; it asks history whether the given avatar is
     * online.
     */
    public boolean hasMentorFlag(long avatarId) {
        return history.isOnline(avatarId);
    }

    /**
     * Appends each phase's required actions to the caller's list, in phase order.
     */
    public final void addRequiredActions(List<ActionType> list) {
        for (PhaseController phase : phases) {
            phase.addRequiredActions(list);
        }
    }

    /**
     * Edits a caller-owned set of avatar ids in place to build target lists. Steps can be chained:
     * for example, addAliveAvatars then removeSelf leaves every other seated avatar.
     */
    public final class PlayerSetHelper {
        /**
         * Adds every seated avatar id; it does not consult roleRecord.
         */
        public final void addAliveAvatars(Set<Long> set) {
            for (int i = 0; i < getAvatarCount(); i++) {
                AvatarUser user = getAvatar(i);
                if (user != null) {
                    set.add(user.getAvatarId());
                }
            }
        }

        public final void removeSelf(Set<Long> set) {
            set.remove(getMyAvatarId());
        }

        /**
         * Removes every id that roleRecord reports through getPlayerIds.
         */
        public final void removeSpectators(Set<Long> set) {
            set.removeAll(roleRecord.getPlayerIds());
        }

        /**
         * Without a wolf phase the set is left as it is.
         */
        public final void removeWolfRecords(Set<Long> set) {
            if (wolfPhase != null) {
                set.removeAll(wolfPhase.getVoteTargets());
            }
        }

        public final void removeProphetBlocked(Set<Long> set) {
            if (prophetPhase != null) {
                set.removeAll(prophetPhase.getStore().goodKeys());
            }
        }

        /**
         * Keeps only ids among the prophet store's bad keys, using the iterator's remove so the
         * set can change while it is walked. Example: the set {3,5,7} with bad keys {5} becomes
         * {5}. Without a prophet phase nothing is removed.
         */
        public final void retainProphetChecked(Set<Long> set) {
            if (prophetPhase != null) {
                Set<Long> checked = prophetPhase.getStore().badKeys();
                Iterator<Long> iter = set.iterator();
                while (iter.hasNext()) {
                    if (!checked.contains(iter.next())) {
                        iter.remove();
                    }
                }
            }
        }

        /**
         * Drops every id in the prophet store's keys; without a prophet phase the set is
         * unchanged.
         */
        public final void removeProphetKnown(Set<Long> set) {
            if (prophetPhase != null) {
                set.removeAll(prophetPhase.getStore().keys());
            }
        }
    }

    /**
     * The helper is an inner instance, so each call reads this game's current fields rather than a
     * snapshot.
     */
    public final PlayerSetHelper newPlayerSetHelper() {
        return new PlayerSetHelper();
    }

    /**
     * Collects every phase's required actions, keeps only the first, and returns the first phase's
     * task for it. Example: with phases [side, wolf, day], if side adds nothing and wolf adds A
     * then B, only A is used; side, wolf and day are asked for A in turn and the first non-null
     * task wins. Returns null when nothing is required or no phase has a task.
     */
    public final PhasedTask findPhasedTask() {
        // Cleared first because the list is shared between calls.
        voteRecords.clear();
        addRequiredActions(voteRecords);
        if (!voteRecords.isEmpty()) {
            ActionType action = voteRecords.get(0);
            for (PhaseController phase : phases) {
                PhasedTask task = phase.getPhaseState(action);
                if (task != null) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * False before the phases exist, since sidePhase is null then.
     */
    public boolean isSideSelected() {
        return sidePhase != null && sidePhase.containsSelector(myAvatarId);
    }

    @MessageHandler
    public final void closeEye(CloseEyeMethod ex) {
        // Nightfall: eyes close and the count advances before the day phase starts speech
        // handling, so listeners see the new count.
        eyesClosed = true;
        dayCount += 1;
        eyePhase.startSpeech(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void openEye(OpenEyeMethod ex) {
        // Dawn: the day phase opens voting and, in a wolf game, the wolf phase gets the same
        // message before listeners refresh.
        eyesClosed = false;
        eyePhase.onVoteOpen(ex);
        if (wolfPhase != null) {
            wolfPhase.onVoteConfirm(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void prophetCheck(WolfProphetCheckMethod ex) {
        // Like the other role handlers, a missing phase skips only the forwarding; listeners are
        // still notified.
        if (prophetPhase != null) {
            prophetPhase.onProphetCheck(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void prophetCheckResult(com.netease.pangu.werewolf.service.method.game.room.ProphetCheckMethod ex, com.netease.pangu.werewolf.service.method.game.action.ProphetCheckMethod request) {
        // Request and response pair: only a successful response is forwarded with the original
        // request, and a failed one neither updates the phase nor notifies listeners.
        if (ex.isSuccess()) {
            if (prophetPhase != null) {
                prophetPhase.handleResultData(ex, request);
            }
            notifyListeners();
        }
    }

    @MessageHandler
    public final void prophetRandomCheckResult(WolfProphetRecheckResultMethod ex) {
        if (prophetPhase != null) {
            prophetPhase.handleResult(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void wolfKill(WolfKillingMethod ex) {
        if (wolfPhase != null) {
            wolfPhase.onWolfKilling(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void wolfVote(WolfKillVoteMethod ex) {
        if (wolfPhase != null) {
            wolfPhase.applyVoteRecord(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public void wolfVoteResult(WolfVoteRequest result,
                               WolfVoteMethod request) {
        // A successful wolf vote updates the phase but, unlike most handlers, does not notify
        // listeners.
        if (result.isSuccess() && wolfPhase != null) {
            wolfPhase.onWolfVoteRequest(result, request);
        }
    }

    @MessageHandler
    public final void wolfKillResult(WolfKillResultMethod ex) {
        if (wolfPhase != null) {
            wolfPhase.onWolfVoteSelect(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void wolfBlow(BlowMethod defaultData) {
        if (eyePhase != null) {
            // A wolf that blows up reveals itself. After the day phase starts the last words, its
            // id is merged into roleRecord as WOLF with the start rule, and the day phase is given
            // it as the speaker.
            eyePhase.onLastWordsStart(defaultData);
        }
        // Single-entry map, so the ArrayMap is sized for one.
        Map<Long, Role> recordMap = new ArrayMap<>(1);
        recordMap.put(defaultData.getWolfId(), Role.WOLF);
        roleRecord.mergeRolesOnStart(recordMap);
        eyePhase.sendSpeakerId(defaultData.getWolfId());
        notifyListeners();
    }

    @MessageHandler
    public final void hunterKilledAtNight(HunterBeKilledMethod ex) {
        if (hunterPhase != null) {
            hunterPhase.onHunterBeKilled(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public void hunterKilledByWitch(HunterBeKilledByWitchMethod ex) {
        if (hunterPhase != null) {
            hunterPhase.onHunterBeKilledByWitch(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void hunterNotKilled(HunterSkillNotTriggerMethod ex) {
        if (hunterPhase != null) {
            hunterPhase.onHunterSkillNotTrigger(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void hunterShoot(com.netease.pangu.werewolf.service.method.wolfevent.HunterShootMethod ex) {
        // The shooter's role is now known, so it is merged into roleRecord with the vote rule
        // before the day and hunter phases see the shot.
        Map<Long, Role> killedRoles = new ArrayMap<>();
        killedRoles.put(ex.getHunterId(), Role.HUNTER);
        roleRecord.mergeRolesOnVote(killedRoles);
        if (eyePhase != null) {
            eyePhase.onHunterShoot(ex);
        }
        if (hunterPhase != null) {
            hunterPhase.onHunterShoot(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void hunterShootResult(com.netease.pangu.werewolf.service.method.game.room.HunterShootMethod result, com.netease.pangu.werewolf.service.method.game.action.HunterShootMethod request) {
        if (result.isSuccess()) {
            if (hunterPhase != null) {
                hunterPhase.onHunterShootTimed(result, request);
            }
            notifyListeners();
        }
    }

    @MessageHandler
    public final void guardProtecting(GuardProtectingMethod ex) {
        if (guardPhase != null) {
            guardPhase.onGuardProtect(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public void guardSkillNotUsed(GuardSkillNotUseMethod ex) {
        if (guardPhase != null) {
            guardPhase.onSkillNotUse(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void notifyGuardProtecting(SyncProtectInfoMethod ex) {
        if (guardPhase != null) {
            guardPhase.onSyncProtectInfo(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void witchDrug(WitchActionMethod ex) {
        if (witchPhase != null) {
            witchPhase.onWitchAction(ex);
        }
        notifyListeners();
    }

    @MessageHandler
    public final void notifyWitchDrug(SyncWitchInfoMethod ex) {
        // The witch info sync updates only the witch phase and does not notify listeners.
        if (witchPhase != null) {
            witchPhase.onWitchInfoSync(ex);
        }
    }

    @MessageHandler
    public final void selectionTalk(SelectionTalkMethod ex) {
        // Election talk goes to the day phase first, then to the side phase.
        eyePhase.onSelectionSpeech(ex);
        sidePhase.onSelectionTalk(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void selectionTalkPk(SelectionPkTalkMethod ex) {
        eyePhase.onPkSpeech(ex);
        sidePhase.onSelectionPkTalk(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void selectionAttend(com.netease.pangu.werewolf.service.method.wolfevent.AttendSelectionMethod ex) {
        // From here on sidePhase is used without a null check, so these handlers need initPhases
        // to have run.
        sidePhase.onAttendSelection(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void selectionAttendRealTime(AttendSelectionResultMethod ex) {
        sidePhase.onAttendResult(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void selectionAttendResp(com.netease.pangu.werewolf.service.method.game.room.AttendSelectionMethod ex) {
        // Only a successful attend response is forwarded; a failed one leaves state and listeners
        // untouched.
        if (ex.isSuccess()) {
            sidePhase.onAttendConfirm(ex);
            notifyListeners();
        }
    }

    @MessageHandler
    public final void selectionExit(com.netease.pangu.werewolf.service.method.wolfevent.ExitSelectionMethod ex) {
        sidePhase.onExitSelection(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void selectionExitRealTime(ExitSelectionResultMethod ex) {
        sidePhase.onExitResult(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void selectionAttendRealTime(ExitSelectionAnytimeMethod ex) {
        // Leaving the election at any time is passed to both the day phase and the side phase.
        eyePhase.onExitSelectionAnytime(ex);
        sidePhase.onExitAnytime(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void selectionExitResp(com.netease.pangu.werewolf.service.method.game.room.ExitSelectionMethod ex) {
        if (ex.isSuccess()) {
            sidePhase.onExitCancel(ex);
            notifyListeners();
        }
    }

    @MessageHandler
    public final void selectionVote(com.netease.pangu.werewolf.service.method.wolfevent.SelectionVoteMethod ex) {
        sidePhase.onSelectionVote(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void selectionVote2(SecondSelectionVoteMethod ex) {
        sidePhase.onSecondSelectionVote(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void selectionResult(SelectionResultMethod ex) {
        sidePhase.onSelectionResult(ex);
        notifyListeners();
    }

    @MessageHandler
    public void selectionVoteResp(com.netease.pangu.werewolf.service.method.game.room.SelectionVoteMethod request, com.netease.pangu.werewolf.service.method.game.action.SelectionVoteMethod ex) {
        // A successful election vote goes to the side phase together with the action request.
        if (request.isSuccess()) {
            sidePhase.onRoomSelectionVote(request, ex);
            notifyListeners();
        }
    }

    @MessageHandler
    public void selectionVote2Resp(com.netease.pangu.werewolf.service.method.game.room.SelectionSecondVoteMethod request, com.netease.pangu.werewolf.service.method.game.action.SelectionSecondVoteMethod ex) {
        if (request.isSuccess()) {
            sidePhase.onRoomSecondSelectionVote(request, ex);
            notifyListeners();
        }
    }

    @MessageHandler
    public final void selectionVoteResult(SelectionVoteResultMethod ex) {
        sidePhase.onSelectionVoteResult(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void selectionVote2Result(SecondSelectionVoteResultMethod ex) {
        sidePhase.onSecondSelectionVoteResult(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void transferBadge(com.netease.pangu.werewolf.service.method.wolfevent.TransferBadgeMethod ex) {
        sidePhase.onTransferBadge(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void transferBadgeResult(TransferBadgeResultMethod ex) {
        sidePhase.onTransferBadgeResult(ex);
        notifyListeners();
    }

    @MessageHandler
    public void tearBadge(TearBadgeMethod ex) {
        sidePhase.onTearBadge(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void transferBadgeResp(com.netease.pangu.werewolf.service.method.game.room.TransferBadgeMethod request, com.netease.pangu.werewolf.service.method.game.action.TransferBadgeMethod ex) {
        // On success the badge transfer response updates the side phase, but listeners are not
        // notified.
        if (request.isSuccess()) {
            sidePhase.onRoomTransferBadge(request, ex);
        }
    }

    @MessageHandler
    public final void witchRescueResp(RescueMethod request) {
        // The witch rescue and poison responses and the guard protect response share one pattern:
        // forward on success when the phase exists, without notifying listeners.
        if (request.isSuccess() && witchPhase != null) {
            witchPhase.onRescue(request);
        }
    }

    @MessageHandler
    public final void witchIntoxicateResp(IntoxicateMethod request) {
        if (request.isSuccess() && witchPhase != null) {
            witchPhase.onIntoxicate(request);
        }
    }

    @MessageHandler
    public final void witchSkillNotUsed(WitchSkillNotUseMethod ex) {
        if (witchPhase != null) {
            witchPhase.onPoisonResult(ex);
        }
    }

    @MessageHandler
    public final void guardProtectResp(ProtectMethod request) {
        if (request.isSuccess() && guardPhase != null) {
            guardPhase.onProtect(request);
        }
    }

    @MessageHandler
    public final void selectSideResp(com.netease.pangu.werewolf.service.method.game.room.SelectSideMethod request) {
        if (request.isSuccess() && sidePhase != null) {
            sidePhase.onRoomSelectSide(request);
        }
    }

    @MessageHandler
    public final void shootResult(HunterShootResultMethod ex) {
        // The roles killed by the shot are merged first; then the day phase starts the follow-up
        // talk and is given the shooter's id.
        roleRecord.mergeRolesOnVote(ex.getKilledRoleMap());
        getEyePhase().onPkTalkStart(ex);
        eyePhase.sendSpeakerId(ex.getShooterId());
        notifyListeners();
    }

    @MessageHandler
    public final void hunterDeadTalk(HunterDeadTalkMethod ex) {
        getEyePhase().onHunterDeadSpeech(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void nightKillResult(NightKillResultMethod ex) {
        // The day phase sees the night result before roleRecord merges the killed roles with the
        // night rule; then the phase receives the same killed-role map.
        eyePhase.onNightKillResult(ex);
        roleRecord.mergeRolesOnNight(ex.getKilledRoles());
        eyePhase.sendPlayerIds(ex.getKilledRoles());
        notifyListeners();
    }

    @MessageHandler
    public final void talkDead(DeadTalkMethod ex) {
        eyePhase.onDeadSpeech(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void voteTalkPk(PkTalkMethod ex) {
        eyePhase.onPkSpeech(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void talk(TalkMethod ex) {
        // A normal speech turn first times out any open side selection, then passes the speech to
        // the day phase.
        sidePhase.onSideSelectTimeout();
        eyePhase.onSpeech(ex);
        notifyListeners();
    }

    @MessageHandler
    public void selectSide(com.netease.pangu.werewolf.service.method.wolfevent.SelectSideMethod ex) {
        sidePhase.onSelectSide(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void vote(com.netease.pangu.werewolf.service.method.wolfevent.VoteMethod ex) {
        eyePhase.onVoteRequest(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void voteResp(VoteRequest request, com.netease.pangu.werewolf.service.method.game.action.VoteMethod response) {
        // Forwards the response and request to the day phase without checking isSuccess and
        // without notifying listeners.
        eyePhase.onVoteSelected(request, response);
    }

    @MessageHandler
    public final void voteResult(VoteResultMethod ex) {
        // Roles revealed by the day vote are merged before the day phase handles the result, and
        // the same map is then sent to the day phase.
        roleRecord.mergeRolesOnDay(ex.getRoleMap());
        eyePhase.onSpeakerAssigned(ex);
        eyePhase.sendPlayerIds(ex.getRoleMap());
        notifyListeners();
    }

    @MessageHandler
    public final void vote2(com.netease.pangu.werewolf.service.method.wolfevent.SecondVoteMethod ex) {
        eyePhase.onVoteResult(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void vote2Resp(SecondVoteRequest request, com.netease.pangu.werewolf.service.method.game.action.SecondVoteMethod response) {
        // Like voteResp, this forwards the second-vote pair with no success check and no
        // notification.
        eyePhase.onPkVoteSelected(request, response);
    }

    @MessageHandler
    public final void vote2Result(SecondVoteResultMethod ex) {
        // Same order as voteResult: merge the revealed roles, let the day phase handle the result,
        // then send it the map.
        roleRecord.mergeRolesOnDay(ex.getRoleMap());
        eyePhase.onSpeakerGroupSet(ex);
        eyePhase.sendPlayerIds(ex.getRoleMap());
        notifyListeners();
    }

    @MessageHandler
    public final void vote2Nodead(SecondVoteNodeadMethod ex) {
        eyePhase.onSpeechAllowed(ex);
        notifyListeners();
    }

    @MessageHandler
    public final void voteKillResult(VoteKillResultMethod ex) {
        // Here the day phase is prompted first and the killed roles are merged afterwards, the
        // reverse of voteResult.
        eyePhase.onTalkStartPrompt(ex);
        roleRecord.mergeRolesOnDay(ex.getKilledRoles());
        eyePhase.sendPlayerIds(ex.getKilledRoles());
        notifyListeners();
    }

    @MessageHandler
    public void finishTalk(FinishTalkMethod ex) {
        // Speech-finish and added-time messages are forwarded without notifying listeners.
        eyePhase.onFinishTalk(ex);
    }

    @MessageHandler
    public void addSpeakTime(AddSpeakTimeMethod ex) {
        eyePhase.onAddSpeakTime(ex);
    }

    public void notifyListeners() {
        // Listeners must not add or remove listeners from inside onChanged, because the LinkedList
        // is iterated directly and would throw ConcurrentModificationException.
        for (GameListener listener : listeners) {
            listener.onChanged();
        }
    }

    private void notifyAvatarStateChanged(long refuseCode, boolean timeLeft) {
        // Passes the two values from a day phase speech tick on to every listener.
        for (GameListener listener : listeners) {
            listener.onAvatarStateChanged(refuseCode, timeLeft);
        }
    }

    /**
     * Only stored for callers; nothing in this class reads it.
     */
    public Role getCurrentRole() {
        return currentRole;
    }

    public void setCurrentRole(Role currentRole) {
        this.currentRole = currentRole;
    }

    public GameMode getConfig() {
        return config;
    }

    public long getTurnId() {
        return turnId;
    }

    /**
     * In mentor mode, asks history for the account of the local avatar. Otherwise it reads the
     * account id of the local seat, or 0 when the avatar is not seated.
     */
    public Long getTeacherAccIdOrZero() {
        Long mentorId = 0L;
        if (hasMentor()) {
            mentorId = getAccIdOf(myAvatarId);
        } else {
            Long id = getAccIdAt(indexOfAvatar(myAvatarId));
            mentorId = id == null ? 0 : id;
        }
        return mentorId;
    }

    /**
     * False until startWolf or applyStatus sets a non-zero turn id.
     */
    public boolean hasTurnId() {
        return turnId != 0;
    }

    /**
     * onChanged follows most handled messages and every phase ability change; onAvatarStateChanged
     * follows each speech tick of the day phase.
     */
    public interface GameListener {
        void onChanged();
        void onAvatarStateChanged(long refuseCode, boolean timeLeft);
    }
}
