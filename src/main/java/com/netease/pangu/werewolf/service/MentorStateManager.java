/*
 * Tracks teacher–student pairings for the local avatar. It keeps a pairs map, member records with
 * statuses, and an optional MentorSession whose presence marks the local side as the mentor.
 * Server messages for a student joining, a mentor exiting and session status changes update member
 * statuses. Each message is then checked against the local avatar with verifyMentor or
 * verifyApprentice before a UI event goes to the onEvent hook, which subclasses override. Member
 * lookups scan the list in order and return the first match. The fields have no synchronization.
 */
package com.netease.pangu.werewolf.service;

import android.support.v4.util.LongSparseArray;

import com.netease.pangu.werewolf.service.bean.AvatarUser;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.request.RequestFlagTrue;
import com.netease.pangu.werewolf.service.event.mentor.UiOfflineAction;
import com.netease.pangu.werewolf.service.event.mentor.UiQuitAction;
import com.netease.pangu.werewolf.service.event.mentor.UiStateAction;
import com.netease.pangu.werewolf.service.game.PlayerState;
import com.netease.pangu.werewolf.service.game2.MentorSession;
import com.netease.pangu.werewolf.service.method.stwolf.JoinStInfo;
import com.netease.pangu.werewolf.service.method.stwolf.StExit;
import com.netease.pangu.werewolf.service.method.wolfevent.SessionStatusMethod;
import im.yixin.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MentorStateManager {
    private static final String WW = "WWST";

    // student avatar id -> teacher avatar id
    private LongSparseArray<Long> pairs = new LongSparseArray<>();
    /**
     * A non-null value makes isMentor true and supplies getStudentId.
     */
    private MentorSession mentor;
    private final long avatarId;
    private final long accId;
    /**
     * The list can hold duplicates. addMembers and onStudentJoin append without checking, and
     * lookups take the first match.
     */
    private List<AvatarUser> members = new ArrayList<>();

    public MentorStateManager(long gameAvatar, long myAccountId) {
        avatarId = gameAvatar;
        accId = myAccountId;
    }

    boolean isSelfOnline() {
        return isOnline(avatarId);
    }

    /**
     * Map keys are ignored and the list is not cleared, so calling this twice appends every member
     * again.
     */
    void addMembers(Map<Integer,AvatarUser> memberMap){
        for(Map.Entry<Integer, AvatarUser> entry : memberMap.entrySet()){
            final AvatarUser avatarUser = entry.getValue();
            members.add(avatarUser);
        }
    }

    void restorePairs(Map<Long,Long> pairsMap){
        // The map is cleared first, so this replaces all pairs instead of merging them.
        pairs.clear();
        for(Map.Entry<Long,Long> entry : pairsMap.entrySet()){
            pairs.put(entry.getKey(),entry.getValue());
        }
    }

    /**
     * Returns 0 when no member has this avatar id.
     */
    long getAccountId(long avatarId){
        long accountId = 0;
        for(AvatarUser avatarUser : members){
            if(avatarUser.getAvatarId() == avatarId){
                accountId = avatarUser.getAccid();
                break;
            }
        }
        return accountId;
    }

    List<AvatarUser> getMembers(){
        return members;
    }

    private String describeState() {
        final StringBuilder sb = new StringBuilder();
        sb.append("stInfo:\n");
        for (int i = 0; i < pairs.size(); i++) {
            final long student = pairs.keyAt(i);
            sb.append("student:").append(student);
            sb.append(" teacher:").append(pairs.valueAt(i)).append("\n");
        }
        sb.append("===end===");
        return sb.toString();
    }


    void onStudentJoin(JoinStInfo joinStInfo) {
        // The new member takes the student's account id and the teacher's avatar id, so findMember
        // by the teacher avatar id finds this record.
        final AvatarUser avatarUser = new AvatarUser();
        avatarUser.setAccid(joinStInfo.getStudent());
        avatarUser.setAvatarId(joinStInfo.getTeacherAvatarId());
        avatarUser.setAvatarStatus(PlayerState.NORMAL);
        members.add(avatarUser);

        // The pair is keyed by the teacher account id from the message and maps to the teacher
        // avatar id.
        pairs.put(joinStInfo.getTeacherAccid(),joinStInfo.getTeacherAvatarId());

        // The teacher account id is compared with the local avatar id; a match emits
        // RequestFlagTrue(true).
        if (joinStInfo.getTeacherAccid() == getAvatarId()) {
            onEvent(new RequestFlagTrue(true));
            LogUtils.debug(WW, "you teacher join in");
        } else {
            LogUtils.warn(WW, String.format("is not your mentor,studentAvatarId:%s,teacherAvatarId:%s,MyAvatarId:%s " +
                    "teacherAccId:%s,MyAccId:%s", joinStInfo.getTeacherAccid(),
                    joinStInfo.getTeacherAvatarId(), getAvatarId(), joinStInfo.getStudent(), getAccId()));
        }
        LogUtils.debug(WW, describeState());
    }

    private long getAvatarId() {
        return avatarId;
    }

    private AvatarUser findMember(long avatarId){
        for(AvatarUser avatarUser : members){
            if(avatarUser.getAvatarId() == avatarId){
                return avatarUser;
            }
        }
        return null;
    }

    public PlayerState getState(long avatarId){
        AvatarUser member = findMember(avatarId);
        if(member == null){
            // With no member record, a positive id counts as GONE and zero or a negative id as
            // UNKNOWN; for example, getState(0) is UNKNOWN.
            return avatarId > 0 ? PlayerState.GONE : PlayerState.UNKNOWN;
        }
        return member.getAvatarStatus();
    }

    public void onMentorExit(StExit stExit) {
        final AvatarUser mentorMember = findMember(stExit.getTeacherId());
        // The exited mentor is marked GONE before the checks, so later isOnline and getState calls
        // see the departure.
        if(mentorMember != null){
            mentorMember.setAvatarStatus(PlayerState.GONE);
        }

        if (!isMentor()) {
            final Long mentorAId = getMentorOf(getAvatarId());
            // The Long is unboxed for comparison, so equal ids match numerically. A stored 0 never
            // matches.
            boolean shouldHandle = mentorAId != null && (mentorAId != 0 && mentorAId == stExit.getTeacherId());
            // The quit event fires when either the local pairing names this teacher or the
            // message's non-zero student id is the local avatar.
            if (!shouldHandle && !(stExit.getStudentId() != 0 && stExit.getStudentId() == getAvatarId())) {
                LogUtils.error(WW, String.format(Locale.CHINA, "the %s is not your mentor , you:%s ,studentId:%s",
                        stExit.getTeacherId(), getAvatarId(), stExit.getStudentId()));
            } else {
                LogUtils.debug(WW, "mentorExit UiQuitAction mentor gone");
                onEvent(new UiQuitAction(true));
            }
        } else {
            LogUtils.debug(WW, "mentor exit action should not effect on mentor");
        }
        LogUtils.debug(WW, describeState());
    }

    public boolean verifyMentor(SessionStatusMethod method) {
        // The pair stored under the local avatar id must equal the message's avatar id. An absent
        // pair fails verification and is logged.
        final Long record = pairs.get(getAvatarId());
        boolean verify = record != null && record == (method.getAvatarId());

        if (!verify) {
            LogUtils.error(WW, String.format(Locale.CHINA, "the %s is not your mentor , you:%s ,studentId:%s," +
                            "state:%s", method.getAvatarId(), getAvatarId(),
                    method.getStudentId(), method.getSessionStatus().toString()));
        }
        return verify;
    }

    boolean isOnline(long avatarId) {
        // On the mentor side, the session's id counts as online. Without a session, getStudentId
        // is -1, so only an avatar id of -1 would match, and 0 is excluded.
        if (avatarId == getStudentId() && avatarId != 0) {
            return true;
        }
        final Long aId = getMentorOf(avatarId);
        if (aId == null || aId == 0) {
            return false;
        } else {
            final AvatarUser mentorState = findMember(aId);
            //返回mentor在不在，在不在可以根据mentor的状态来判断
            return mentorState == null || mentorState.getAvatarStatus() != PlayerState.GONE;
        }
    }

    void onStateChanged(SessionStatusMethod sessionStatusMethod) {
        // Messages flagged with no student skip the status update and the UiStateAction, but they
        // still go through the switch below.
        if(!sessionStatusMethod.isNoStudent()){
            final AvatarUser mentorMember = findMember(sessionStatusMethod.getAvatarId());
            if(mentorMember != null){
                mentorMember.setAvatarStatus(sessionStatusMethod.getSessionStatus());
            }
            onEvent(new UiStateAction(sessionStatusMethod.getSessionStatus()));
        }
        LogUtils.debug(WW, String.format(Locale.CHINA, "mentorState,method studentId:%s,method teacherId:"
                        + "%s,myAccId:%s ,myAvatarId:%s,gameState:%s", sessionStatusMethod.getStudentId(),
                sessionStatusMethod.getAvatarId(), getAccId(), getAvatarId(), sessionStatusMethod.getSessionStatus
                        ()));
        // Status values other than GONE, KICKED, OFFLINE and NORMAL are ignored. A null status
        // throws NullPointerException here.
        switch (sessionStatusMethod.getSessionStatus()) {
            case GONE:
                handleGone(sessionStatusMethod);
                break;
            case KICKED:
            case OFFLINE:
                handleOffline(sessionStatusMethod);
                break;
            case NORMAL:
                handleOnline(sessionStatusMethod);
                break;
        }
        LogUtils.debug(WW, describeState());
    }

    private void handleGone(SessionStatusMethod method) {
        // Each handler follows the same pattern: the mentor side checks the apprentice and sends
        // false, and the other side checks the mentor and sends true.
        if (isMentor()) {
            if (verifyApprentice(method)) {
                LogUtils.debug(WW, "UiQuitAction apprentice gone");
                onEvent(new UiQuitAction(false));
            }
        } else if (verifyMentor(method)) {
            LogUtils.debug(WW, "UiQuitAction mentor gone");
            onEvent(new UiQuitAction(true));
        }
    }

    private void handleOffline(SessionStatusMethod method) {
        if (isMentor()) {
            if (verifyApprentice(method)) {
                LogUtils.debug(WW, "UiOfflineAction mentor offline");
                onEvent(new UiOfflineAction(false));
            }
        } else if (verifyMentor(method)) {
            LogUtils.debug(WW, "UiOfflineAction apprentice offline");
            onEvent(new UiOfflineAction(true));
        }
    }

    private void handleOnline(SessionStatusMethod method) {
        if (isMentor()) {
            if (verifyApprentice(method)) {
                LogUtils.debug(WW, "UiOnlineAction apprentice join");
                onEvent(new RequestFlagTrue(false));
            }
        } else if (verifyMentor(method)) {
            LogUtils.debug(WW, "UiOnline mentor join");
            onEvent(new RequestFlagTrue(true));
        }
    }

    /**
     * Receives every UI event this class produces; the base version drops them.
     */
    protected void onEvent(Event2 event) {
    }

    private boolean verifyApprentice(SessionStatusMethod method) {
        // Mirrors verifyMentor. The pair stored under the message's avatar id must point back to
        // the local avatar id.
        final Long record = pairs.get(method.getAvatarId());
        final boolean verify = record != null && record == (getAvatarId());
        if (!verify) {
            LogUtils.error(WW, String.format(Locale.CHINA, "the %s is not your apprentice , myStudent:%s,state:%s",
                    method.getAvatarId(), getStudentId(), method.getSessionStatus().toString()));
        }
        return verify;
    }

    public Long getMentorOf(long accId) {
        // Returns null when no pair has this key.
        return pairs.get(accId);
    }

    private long getAccId() {
        return accId;
    }

    private boolean isMentor() {
        return mentor != null;
    }


    private long getStudentId() {
        return mentor == null ? -1 : mentor.getTeacherId();
    }


    public void setMentor(MentorSession mentor) {
        this.mentor = mentor;
    }


    /**
     * True only when a non-zero mentor id is paired with the key but no member record has that
     * avatar id.
     */
    public boolean isMentorMissing(long accId) {
        final Long mentorAvatarId = getMentorOf(accId);
        return mentorAvatarId != null && mentorAvatarId != 0 && findMember(mentorAvatarId) == null;
    }
}
