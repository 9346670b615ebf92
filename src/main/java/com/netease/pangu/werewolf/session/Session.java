/*
 * Represents one signed-in user: it holds the user and link info and a fixed list of seven
 * SessionModule objects built in the constructor. The modules are started, stopped and given user
 * updates in list order. Five of them are also kept in typed fields so accessors can reach the
 * chat client, prefs manager, exploit bean, report cache and mentor manager. The static current*
 * helpers go through the SessionManager singleton and return null or 0 when no session exists.
 * start, stop and refreshUser are package-private and driven by SessionManager.
 */
package com.netease.pangu.werewolf.session;

import android.content.Context;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.service.bean.ExploitBean;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.startup.task.ExploitConfigTask;
import com.netease.pangu.werewolf.startup.task.HomeTask;
import com.netease.pangu.werewolf.startup.task.LoginTask;
import com.netease.pangu.werewolf.startup.task.RoomSessionTask;
import com.netease.pangu.werewolf.startup.task.RoomTask;
import com.netease.pangu.werewolf.startup.task.UserSessionHolderTask;
import com.netease.pangu.werewolf.startup.task.UserSessionTask;

import java.util.LinkedList;
import java.util.List;

/**
 * 当前登录用户
 *
 */
public class Session {
    private boolean started;
    /**
     * Insertion order below sets the order for start, stop and updateUser; stop does not reverse
     * it.
     */
    private List<SessionModule> modules = new LinkedList<SessionModule>();
    /**
     * Mutable through setUser; modules only see the new value after refreshUser.
     */
    private UserInfo user;
    private final LinkInfo linkInfo;
    private final RoomTask gameModule;
    private final LoginTask imModule;
    private final ExploitConfigTask exploitModule;
    private final UserSessionHolderTask reportModule;
    private final RoomSessionTask mentorModule;

    public Session(UserInfo user, LinkInfo linkInfo) {
        this.user = user;
        this.linkInfo = linkInfo;

        gameModule = new RoomTask();
        imModule = new LoginTask();
        exploitModule = new ExploitConfigTask();
        reportModule = new UserSessionHolderTask();
        mentorModule = new RoomSessionTask();
        modules.add(gameModule);
        modules.add(imModule);
        modules.add(exploitModule);
        modules.add(reportModule);
        modules.add(mentorModule);
        modules.add(new HomeTask());
        modules.add(new UserSessionTask());
    }

    /**
     * The flag is set before the modules start, so isStarted is already true while they run start.
     */
    final void start(Context context) {
        started = true;
        for (SessionModule sessionModule : modules) {
            sessionModule.start(context, user);
        }
    }

    /**
     * Modules stop in the same order they started, and the flag is cleared only after all of them.
     */
    final void stop() {
        for (SessionModule sessionModule : modules) {
            sessionModule.stop();
        }
        started = false;
    }

    /**
     * Sends the current user field to every module; SessionManager.refreshSession calls this after
     * setUser.
     */
    final void refreshUser() {
        for (SessionModule sessionModule : modules) {
            sessionModule.updateUser(user);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public UserInfo getUser() {
        return user;
    }

    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    /**
     * Throws if user is null, since there is no guard.
     */
    public long getAccountId() {
        return user.getAccId();
    }

    public static WerewolfPrefsManager currentGameService() {
        Session session = SessionManager.getInstance().getSession();
        return session != null ? session.getGameService() : null;
    }

    public WerewolfPrefsManager getGameService() {
        // Reaches the store through the RoomTask's controller and casts it to
        // WerewolfPrefsManager.
        return (WerewolfPrefsManager) gameModule.getRoomController().getStore();
    }

    public static long currentAccountId() {
        Session session = SessionManager.getInstance().getSession();
        // 0L means no one is signed in.
        return session != null ? session.getAccountId() : 0L;
    }

    public static ChatKit currentImClient() {
        Session session = SessionManager.getInstance().getSession();
        return session != null ? session.getImClient() : null;
    }

    public static ReportCache currentReportCache() {
        Session session = SessionManager.getInstance().getSession();
        // The report cache comes from reportModule.getSession().
        return session != null ? session.reportModule.getSession() : null;
    }

    public static MentorManager currentMentorManager() {
        Session session = SessionManager.getInstance().getSession();
        return session != null ? session.mentorModule.getRoomSessionTask() : null;
    }

    public void setUser(UserInfo myUser) {
        this.user = myUser;
    }

    public void setExploit(ExploitBean bean) {
        exploitModule.setExploitBean(bean);
    }

    public ExploitBean getExploit() {
        return exploitModule.getExploitBean();
    }

    public MentorManager getMentorManager() {
        return mentorModule.getRoomSessionTask();
    }

    public ChatKit getImClient() {
        return imModule.getLoginController();
    }
}
