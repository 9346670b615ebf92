package com.netease.pangu.werewolf.k.statistics;

import android.text.TextUtils;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.ww.e.b.event.status.UserStatus;

import im.yixin.json.b_2;

/**
 * Packs and unpacks the status extension string, using the keys "lv", "teamID" and "state".
 */
public class StatisticsHelper {
    
    /**
     * "lv" is included only when a session exists, and "teamID" only when both a service and a
     * team manager exist.
     */
    public static String buildReport(int state) {
        b_2 objectWrapper = new b_2();
        
        Session session = SessionManager.getInstance().getSession();
        if(session != null) {
            objectWrapper.a("lv", session.getExploit().getGrade());
        }
        
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        if (service != null) {
            TeamManager tm = service.getTeamManager();
            if (tm != null) {
                objectWrapper.a("teamID", tm.getTeamId());
            }
        }
        
        objectWrapper.a("state", state);
        
        return objectWrapper.b();
    }
    
    /**
     * Returns null for null or empty input. lastState is not read here.
     */
    public static UserStatus parseReport(String extensionString, int lastState) {
        if(TextUtils.isEmpty(extensionString)) {
            return null;
        }
        b_2 objectWrapper = new b_2(extensionString);
        int grade = objectWrapper.d("lv");
        int state = objectWrapper.d("state");
        long teamId = objectWrapper.h("teamID");
        return new UserStatus(grade, state, teamId);
    }
}
