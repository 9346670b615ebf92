/*
 * Builds and reads the status report JSON. buildReport writes the user's grade, the current team's
 * start time as teamID, and the given state. parseReport reads those three keys back into a
 * UserStatus, so the key names on both sides must stay the same.
 */
package com.netease.pangu.werewolf.k.statistics;

import android.text.TextUtils;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.ww.e.b.event.status.UserStatus;

import im.yixin.json.JsonObjectWrapper;

public class StatisticsHelper {
    
    public static String buildReport(int state) {
        JsonObjectWrapper objectWrapper = new JsonObjectWrapper();
        
        Session session = SessionManager.getInstance().getSession();
        // A key is skipped when no session or service is active, so a report may hold only the
        // state.
        if(session != null) {
            objectWrapper.put("lv", session.getExploit().getGrade());
        }
        
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        if (service != null) {
            TeamManager tm = service.getSettings();
            if (tm != null) {
                // The team id written here is the team manager's start time, which parseReport
                // reads back as a long.
                objectWrapper.put("teamID", tm.getStartTime());
            }
        }
        
        objectWrapper.put("state", state);
        
        return objectWrapper.toJsonString();
    }
    
    public static UserStatus parseReport(String extensionString, int lastState) {
        // Empty or null input yields null rather than a status.
        if(TextUtils.isEmpty(extensionString)) {
            return null;
        }
        JsonObjectWrapper objectWrapper = new JsonObjectWrapper(extensionString);
        int grade = objectWrapper.getInt("lv");
        int state = objectWrapper.getInt("state");
        long teamId = objectWrapper.getLong("teamID");
        return new UserStatus(grade, state, teamId);
    }
}
