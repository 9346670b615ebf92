package com.netease.pangu.werewolf.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.storage.impl.AuthStorage;
import com.netease.pangu.ww.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start rests on these: a login saved for this server restores a started session (so the app
 * routes to home), no saved login or one saved for another server gives none (so it routes to the
 * entrance), and logging out stops the session and forgets the login. The session's modules open
 * the user's preferences at the start and close them at the stop.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private static final String USER = "{\"accid\":1001,\"nick\":\"Wolf\",\"token\":\"tk\"}";
    private static final String LINK = "{\"url\":\"ws://127.0.0.1:9000/ws\"}";

    private Context context;
    private SessionManager manager;

    @Before
    public void setUp() {
        // The server stand-in's address: the session's start asks it for the common config.
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:18080");
        context = RuntimeEnvironment.getApplication();
        // The order the Application uses: storage root, app storage, then the session.
        StoragePaths.registerMediaReceiver(context);
        AppStorage.init(context, true);
        manager = SessionManager.getInstance();
        manager.clearSession();
    }

    @After
    public void tearDown() {
        manager.clearSession();
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    @Test
    public void noSavedLoginMeansLoggedOut() {
        manager.init(context);
        assertFalse(manager.isLoggedIn());
        assertNull(manager.getSession());
        assertNull(Session.currentGameService());
        assertEquals(0L, Session.currentAccountId());
    }

    @Test
    public void aSavedLoginRestoresAStartedSession() {
        manager.saveCredentials(USER, LINK);
        manager.init(context);
        assertTrue(manager.isLoggedIn());
        Session session = manager.getSession();
        assertTrue(session.isStarted());
        assertEquals(1001L, session.getAccountId());
        assertEquals(1001L, Session.currentAccountId());
        assertEquals("Wolf", session.getUser().getNick());
        assertTrue(session.getLinkInfo().isSecure());
        assertEquals("ws://127.0.0.1:9000/ws", session.getLinkInfo().getUrl());
        // A second init keeps the running session.
        manager.init(context);
        assertSame(session, manager.getSession());
    }

    @Test
    public void aLoginSavedForAnotherServerIsDropped() {
        AuthStorage auth = AppStorage.getInstance().getAuthStorage();
        auth.setLastAuthedUserInfo(USER);
        auth.setLastAuthedUserLink(LINK);
        auth.setLastAuthedServer("http://other-server.invalid/api");
        manager.init(context);
        assertFalse(manager.isLoggedIn());
    }

    @Test
    public void logoutStopsTheSessionAndForgetsTheLogin() {
        manager.saveCredentials(USER, LINK);
        manager.init(context);
        Session session = manager.getSession();
        manager.clearSession();
        assertFalse(manager.isLoggedIn());
        assertFalse(session.isStarted());
        manager.init(context);
        assertFalse(manager.isLoggedIn());
    }

    @Test
    public void theSessionOpensTheUsersPreferencesAndClosesThemAtTheStop() {
        manager.saveCredentials(USER, LINK);
        manager.init(context);
        Session session = manager.getSession();
        WerewolfPrefsManager prefs = Session.currentGameService();
        assertNotNull(prefs);
        // The IM client logs in with the game account id.
        assertEquals("1001", Session.currentImClient().getAccount());
        // A user with no saved record starts from an empty one.
        assertEquals(0, session.getExploit().getGrade());
        prefs.getUserPrefs().setExploit("{\"grade\":4,\"win\":3,\"all\":5}");
        ReportCache reports = Session.currentReportCache();
        reports.markReported("2002", 6);
        assertTrue(reports.isReported("2002"));

        manager.clearSession();
        assertNull(session.getGameService());
        assertNull(session.getImClient());
        assertFalse(reports.isReported("2002"));

        // The next session of the same user loads the grades saved in their preferences.
        manager.saveCredentials(USER, LINK);
        manager.init(context);
        assertTrue(Session.currentReportCache().isReported("2002"));
        assertEquals(6, Session.currentReportCache().getGrade2("2002"));
        // ... and the record saved there.
        assertEquals(4, manager.getSession().getExploit().getGrade());
        assertEquals(5, manager.getSession().getExploit().getAll());
    }
}
