/*
 * Caches which account ids already have a stored grade. The id set lives in memory, while the
 * grades live in GradePrefs, reached through the current session's game service. reportAll sends
 * only unknown ids in one getUsersInfo call; on success it stores each grade, adds the id and
 * notifies listeners. loadReports seeds the set from the stored keys; clearReports empties the set
 * but leaves stored grades alone.
 */
package com.netease.pangu.werewolf.session;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.prefs.GradePrefs;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.ExploitBean;
import com.netease.pangu.werewolf.service.method.main.result.WolfBriefBatch;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 已查询账号及其等级的缓存
 */
public class ReportCache {
    // 已缓存的账号
    private Set<String> reportedAccounts = new HashSet<>();
    /**
     * Registered observers; they are notified through a snapshot in pendingListeners.
     */
    private List<ReportListener> listeners = new LinkedList<ReportListener>();
    /**
     * A reused buffer holding a copy of listeners during notification; it is empty between calls.
     */
    private List<ReportListener> pendingListeners = new LinkedList<ReportListener>();

    /**
     * With no session there is no storage, so nothing is loaded.
     */
    public void loadReports() {
        GradePrefs gradePrefs = getGradeStorage();
        if (gradePrefs != null) {
            Set<String> reports = gradePrefs.getGradeKeys();
            reportedAccounts.addAll(reports);
        }
    }

    public void clearReports() {
        reportedAccounts.clear();
    }

    public boolean isReported(String accId) {
        return reportedAccounts.contains(accId);
    }

    /**
     * The id is added even when storage is missing, so isReported turns true while getGrade2 still
     * returns the default.
     */
    public void markReported(String accId, int grade) {
        reportedAccounts.add(accId);

        GradePrefs gradePrefs = getGradeStorage();
        if (gradePrefs != null) {
            gradePrefs.setGrade(accId, grade);
        }
    }

    /**
     * 获取账号等级，无存储时返回1
     *
     * @param accId
     */
    public int getGrade2(String accId) {
        // Falls back to 1 when there is no session; with storage, 1 is also the default passed for
        // an account that has no stored grade.
        GradePrefs gradePrefs = getGradeStorage();
        return gradePrefs != null ? gradePrefs.getGrade(accId, 1) : 1;
    }

    /**
     * Returns null when no session is active.
     */
    GradePrefs getGradeStorage() {
        WerewolfPrefsManager werewolfPrefsManager = Session.currentGameService();
        return werewolfPrefsManager != null ? werewolfPrefsManager.getGradePrefs() : null;
    }

    /**
     * uids must be non-null. Ids already in the set are skipped; if all are known, no request is
     * sent.
     */
    public void reportAll(Set<String> uids) {
        Set<String> needCheck = new HashSet<>();
        for (String acc : uids) {
            if (!isReported(acc)) {
                needCheck.add(acc);
            }
        }

        if (needCheck.size() == 0) {
            return;
        }

        BaseWerewolfService werewolfService = WWServiceManager.getCurrentService();
        if (werewolfService != null) {
            werewolfService.createTask().getUsersInfo(needCheck, new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse response) {
                    // A failed or unexpected reply marks nothing, so the same ids are requested
                    // again on the next call.
                    if (response.isSuccess() && response instanceof WolfBriefBatch) {
                        Set<Map.Entry<String, ExploitBean>> entrySet = ((WolfBriefBatch) response).getBriefs().entrySet();
                        for (Map.Entry<String, ExploitBean> entry : entrySet) {
                            markReported(entry.getKey(), entry.getValue().getGrade());
                        }
                        notifyListeners();
                    }
                }

                @Override
                public void onError(CallError error) {

                }
            });
        }
    }

    /**
     * Iterating a copy means listeners can add or remove themselves in onChanged without changing
     * the loop.
     */
    private void notifyListeners() {
        pendingListeners.clear();
        pendingListeners.addAll(listeners);
        for (ReportListener reportListener : pendingListeners) {
            reportListener.onChanged();
        }
        pendingListeners.clear();
    }

    public void addListener(ReportListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ReportListener listener) {
        listeners.remove(listener);
    }

    public interface ReportListener {

        void onChanged();
    }
}
