/*
 * Keeps the signed-in user's teacher relationship (currentMentorship) and relationship list
 * (mentorships), both loaded by a MimeRequest to the werewolf service and replaced whole on each
 * successful reply. init must run first: it captures the service, subscribes to the chat client's
 * friend, uid and change events, then loads the data. The finish and break operations send an RPC
 * and, on success, patch the cache right away and then fetch again. Chat events either reset entry
 * delegates and call onRefresh, or trigger a new fetch. Every onError handler does nothing, so a
 * failed call leaves the cache as it was.
 */
package com.netease.pangu.werewolf.session;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.UidSetListener;
import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.RelationshipInfo;
import com.netease.pangu.werewolf.service.game.LoopResult;
import com.netease.pangu.werewolf.service.method.mentor.request.MimeRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.StudentBreakRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.StudentFinishRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.TeacherBreakRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.TeacherFinishRequest;
import com.netease.pangu.werewolf.service.method.stlifecycle.StMime;
import com.netease.pangu.werewolf.service.method.stlifecycle.StudentBreak;
import com.netease.pangu.werewolf.service.method.stlifecycle.StudentFinish;
import com.netease.pangu.werewolf.service.method.stlifecycle.TeacherBreak;
import com.netease.pangu.werewolf.service.method.stlifecycle.TeacherFinish;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.chat.kit.listener.FriendListener;
import com.netease.pangu.ww.e.b.observer.MainThreadDispatcher;

import im.yixin.log.LogUtils;
import im.yixin.util.ToastUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 师徒关系管理
 *
 */
public class MentorManager implements FriendListener, UidSetListener, MainThreadDispatcher.Listener {
    /**
     * Observers that are told about data changes and refreshes; they are iterated directly, so
     * adding or removing a listener from inside a callback touches the list being walked.
     */
    private List<MentorListener> listeners = new LinkedList<MentorListener>();

    /**
     * Stays null until init; fetchMentorships checks it, but the finish and break paths call it
     * without a check.
     */
    private BaseWerewolfService service;

    /**
     * Holds StMime.getTeacher() from the latest successful fetch, and is set to null after a
     * successful teacher break or unregister.
     */
    private RelationshipInfo currentMentorship;
    /**
     * Holds StMime.getStudents() from the latest fetch; it is null before the first success.
     */
    private List<RelationshipInfo> mentorships;

    /**
     * Order matters: the service must be set before the fetch, or fetchMentorships silently does
     * nothing.
     */
    public void init() {
        service = WWServiceManager.getCurrentService();
        registerCallbacks();
        fetchMentorships();
    }

    /**
     * With no IM client nothing is registered, so chat-driven refreshes never arrive for this
     * instance.
     */
    private void registerCallbacks() {
        ChatKit chatKit = Session.currentImClient();
        if (chatKit != null) {
            chatKit.addFriendListener(this);
            chatKit.addUidListener(this);
            chatKit.addChangeListener(this);
        }
    }

    /**
     * A successful StMime reply overwrites both fields and notifies listeners; any other type, a
     * failed reply or an error keeps the old data.
     */
    private void fetchMentorships() {
        if (service != null) {
            service.execute(new MimeRequest(new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse response) {
                    if (response instanceof StMime && response.isSuccess()) {
                        currentMentorship = ((StMime) response).getTeacher();
                        mentorships = ((StMime) response).getStudents();
                        notifyListeners();
                    }
                }

                @Override
                public void onError(CallError error) {

                }
            }));
        }
    }

    /**
     * Routes by isCurrentMentor: an id that matches the teacher entry, unless that entry is
     * FINISH_BREAK, goes to TeacherFinishRequest; every other id goes to StudentFinishRequest.
     */
    public void finishMentorship(long mentorshipId, final String mentorName, final Callback2<String> callback) {
        if (isCurrentMentor(mentorshipId)) {
            finishTeacher(mentorshipId, mentorName, callback);
        } else {
            finishStudent(mentorshipId, mentorName, callback);
        }
    }

    /**
     * On success the callback is always invoked, so a null callback is not allowed here.
     */
    private void finishTeacher(final long teacherId, final String mentorName, final Callback2<String> callback) {
        service.execute(new TeacherFinishRequest(teacherId, new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // A reply of another type is ignored and the callback is not called.
                if (response instanceof TeacherFinish) {
                    if (!response.isSuccess()) {
                        ToastUtils.showText(response.getCode().getMessage());
                    } else {
                        // The teacher is marked FINISH locally before the refetch, so isFinished
                        // returns true at once; refreshState then resets delegates and tells
                        // listeners.
                        if (currentMentorship != null) {
                            currentMentorship.setStatus(LoopResult.FINISH.getValue());
                            refreshState();
                        }
                        fetchMentorships();
                        callback.onResult(String.format(Locale.CHINA, "恭喜！\n你在%s的辛勤指导下成功出师！", mentorName));
                    }
                }
            }

            @Override
            public void onError(CallError error) {

            }
        }));
    }

    /**
     * Same flow as finishTeacher, but the local update targets the matching entry in mentorships.
     */
    private void finishStudent(final long studentId, final String name, final Callback2<String> callback) {
        service.execute(new StudentFinishRequest(studentId, new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                if (response instanceof StudentFinish) {
                    if (!response.isSuccess()) {
                        ToastUtils.showText(response.getCode().getMessage());
                    } else {
                        // If the id is not in the list, the local update is skipped, but the
                        // refetch and the callback still run.
                        RelationshipInfo mentor = findMentorById(studentId);
                        if (mentor != null) {
                            mentor.setStatus(LoopResult.FINISH.getValue());
                            refreshState();
                        }
                        fetchMentorships();
                        callback.onResult(String.format(Locale.CHINA, "恭喜！\n%s在您的辛勤教导下成功出师！", name));
                    }
                }
            }

            @Override
            public void onError(CallError error) {

            }
        }));
    }

    /**
     * Routes by account id alone, with no status check: only an id equal to the teacher's goes to
     * TeacherBreakRequest.
     */
    public void breakMentorship(final long mentorId, final Callback2<ResultCode> callback) {
        if (currentMentorship == null || currentMentorship.getAccid() != mentorId) {
            breakOtherMentorship(mentorId, callback);
        } else {
            breakCurrentMentorship(mentorId, callback);
        }
    }

    private void breakOtherMentorship(final long mentorId, final Callback2<ResultCode> callback) {
        service.execute(new StudentBreakRequest(mentorId, new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                if (response instanceof StudentBreak) {
                    // The entry is removed and listeners are notified before the refetch, so
                    // observers see the removal without waiting for the server.
                    if (response.isSuccess()) {
                        removeMentorFromList(mentorId);
                        notifyListeners();
                        fetchMentorships();
                    }
                    // The result code is passed on for success and failure alike; a null callback
                    // is allowed on the break paths.
                    if (callback != null) {
                        callback.onResult(response.getCode());
                    }
                }
            }

            @Override
            public void onError(CallError error) {

            }
        }));
    }

    private void breakCurrentMentorship(final long mentorId, final Callback2<ResultCode> callback) {
        service.execute(new TeacherBreakRequest(mentorId, new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                if (response instanceof TeacherBreak) {
                    if (response.isSuccess()) {
                        // Clearing the teacher makes isCurrentMentor and hasActiveMentor false
                        // until the refetch restores any server-side value.
                        currentMentorship = null;
                        notifyListeners();
                        fetchMentorships();
                    }
                    if (callback != null) {
                        callback.onResult(response.getCode());
                    }
                }
            }

            @Override
            public void onError(CallError error) {

            }
        }));
    }

    /**
     * Linear search of mentorships only; the teacher entry is never checked. Returns the first
     * match, or null when the list is missing, empty or has no match.
     */
    private RelationshipInfo findMentorById(long mentorId) {
        if (mentorships == null || mentorships.isEmpty()) {
            return null;
        }
        for (RelationshipInfo mentor : mentorships) {
            if (mentor.getAccid() == mentorId) {
                return mentor;
            }
        }
        return null;
    }

    /**
     * Removes only the first entry with the id. Going through the iterator lets it delete while
     * walking the list.
     */
    private void removeMentorFromList(long mentorId) {
        if (mentorships == null || mentorships.size() == 0) {
            return;
        }
        for (Iterator<RelationshipInfo> iterator = mentorships.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getAccid() == mentorId) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * A FINISH teacher still counts as current; only FINISH_BREAK excludes it.
     */
    public boolean isCurrentMentor(long userId) {
        return currentMentorship != null && currentMentorship.getAccid() == userId
                && currentMentorship.getStatus() != LoopResult.FINISH_BREAK.getValue();
    }

    /**
     * When the id matches the teacher, the teacher's status decides and the list is not checked;
     * otherwise the first list match decides. An unknown id gives false.
     */
    public boolean isFinished(long userId) {
        if (currentMentorship != null && currentMentorship.getAccid() == userId) {
            return currentMentorship.getStatus() == LoopResult.FINISH.getValue();
        } else if (mentorships != null) {
            for (RelationshipInfo mentor : mentorships) {
                if (mentor.getAccid() == userId) {
                    return mentor.getStatus() == LoopResult.FINISH.getValue();
                }
            }
        }
        return false;
    }

    /**
     * Checks membership in mentorships only, whatever the status, and ignores the teacher.
     */
    public boolean hasMentor(long userId) {
        if (mentorships == null || mentorships.size() == 0) {
            return false;
        }
        for (RelationshipInfo mentor : mentorships) {
            if (mentor.getAccid() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts list entries whose status is NORMAL; the teacher is not counted. For example,
     * statuses NORMAL, FINISH, NORMAL give 2.
     */
    public int countActive() {
        int count = 0;
        if (mentorships != null && !mentorships.isEmpty()) {
            for (RelationshipInfo mentor : mentorships) {
                if (mentor.getStatus() == LoopResult.NORMAL.getValue()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Re-fetches for the current session's manager; with no session it does nothing.
     */
    public static void refreshCurrent() {
        MentorManager mentorManager = Session.currentMentorManager();
        if (mentorManager != null) {
            mentorManager.fetchMentorships();
        }
    }

    /**
     * An account id of 0 is treated as having no teacher; FINISH and FINISH_BREAK also count as
     * inactive.
     */
    public boolean hasActiveMentor() {
        return currentMentorship != null && currentMentorship.getAccid() != 0
                && currentMentorship.getStatus() != LoopResult.FINISH.getValue()
                && currentMentorship.getStatus() != LoopResult.FINISH_BREAK.getValue();
    }

    public RelationshipInfo getCurrentMentor() {
        return currentMentorship;
    }

    /**
     * Returns the cached list itself, which the next successful fetch replaces.
     */
    public List<RelationshipInfo> getMentorships() {
        return mentorships;
    }

    public List<RelationshipInfo> getMentorshipPage(int pageSize) {
        return getMentorshipRange(pageSize, 0);
    }

    /**
     * Clamps the end to the list size. With 7 entries and pageSize 5: offset 5 gives entries 5–6,
     * offset 7 gives an empty list, and offset 8 or a negative offset gives null. The result is a
     * subList view of the cached list.
     */
    public List<RelationshipInfo> getMentorshipRange(int pageSize, int offset) {
        if (mentorships == null || offset < 0 || offset > mentorships.size()) {
            return null;
        }
        return offset + pageSize > mentorships.size() ? mentorships.subList(offset, mentorships.size())
                : mentorships.subList(offset, offset + pageSize);
    }

    public void addListener(MentorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MentorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Passes the current references, not copies, to each listener.
     */
    private void notifyListeners() {
        for (MentorListener listener : listeners) {
            listener.onMentorshipsChanged(currentMentorship, mentorships);
        }
    }

    /**
     * Unsubscribing, clearing listeners and dropping the cache all happen only when an IM client
     * is present.
     */
    public void unregister() {
        ChatKit chatKit = Session.currentImClient();
        if (chatKit != null) {
            chatKit.removeFriendListener(this);
            chatKit.removeUidListener(this);
            chatKit.removeChangeListener(this);
            listeners.clear();
            if (mentorships != null) {
                mentorships.clear();
            }
            currentMentorship = null;
        }
    }

    /**
     * onMentorshipsChanged follows a fetch or a break; onRefresh follows refreshState, which does
     * not hand over the data.
     */
    public interface MentorListener {
        void onMentorshipsChanged(RelationshipInfo currentMentorship, List<RelationshipInfo> mentorships);

        void onRefresh();
    }

    // 重置师徒数据的委托并通知监听者刷新
    private void refreshState() {
        if (currentMentorship != null) {
            currentMentorship.resetDelegate();
        }
        if (mentorships != null) {
            for (int i = 0; i < mentorships.size(); i++) {
                RelationshipInfo mentorInfo = mentorships.get(i);
                mentorInfo.resetDelegate();
            }
        }
        // Listeners get onRefresh here, not onMentorshipsChanged.
        for (MentorListener listener : listeners) {
            listener.onRefresh();
        }
    }

    /**
     * 在线状态变化
     *
     * @param keys 账号
     */
    @Override
    public void onChanged(Set<String> keys) {
        // Online-state changes only reset delegates; no refetch happens.
        log("onlineStateChange,dispatchInfoUpdate ,account:" + keys);
        refreshState();
    }

    /**
     * 用户资料更新
     *
     * @param accids 账号
     */
    @Override
    public void onUpdate(List<String> accids) {
        // Profile updates also reset delegates without fetching again.
        log("onUserInfoChanged,dispatchInfoUpdate ,account:" + accids);
        refreshState();
    }

    /**
     * The only message types accept returns true for.
     */
    private MessageType[] messageTypes = {
            MessageType.ACCEPT_TEACHER_APPLY,
            MessageType.ACCEPT_STUDENT_APPLY,
            MessageType.BREAK_TEACHER,
            MessageType.BREAK_STUDENT,
            MessageType.FINISH_TEACHER,
            MessageType.FINISH_STUDENT,
    };

    /**
     * 是否接收消息
     *
     * @param messageType 消息类型
     */
    @Override
    public boolean accept(MessageType messageType) {
        // Compares by reference against each listed type; a null or unlisted type gives false.
        if (messageType != null) {
            for (MessageType type : messageTypes) {
                if (messageType == type) {
                    log("accept valid type msg,need to refresh, type:" + type);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按类型接收的消息通知
     *
     * @param messageType 消息类型
     * @param bizId       业务ID
     */
    @Override
    public void onMessageRemoved(MessageType messageType, long bizId) {

    }

    /**
     * 消息接收处理
     *
     * @param record {@link ChatRecord}
     */
    @Override
    public void onMessageReceived(ChatRecord record) {
        // Any non-null record triggers a full refetch, whatever its type.
        if (record != null) {
            log("onMsgRecv id:" + record.getId() + ",type:" + record.getType() + ",account:"
                    + record.getAccount() + ",tag:" + record.getTag());
            fetchMentorships();
        }
    }

    private void log(Object o) {
        // A null message is logged as an empty string under the tag MentorKit.
        LogUtils.debug("MentorKit", o == null ? "" : o.toString());
    }
}
