/*
 * Starts the launcher screen with different saved-login states and launch intents and checks where
 * it sends the user. A plain Application replaces the app's own, so setUp does the storage set-up
 * and clears any session itself before each test.
 */
package com.netease.pangu.werewolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.ww.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/**
 * The cold start: the launcher screen routes to the entrance with no saved login, to home with
 * one, and a join link it was opened with goes to home with the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelcomeActivityTest {
    /**
     * The saved user record; accid 1001 and the token are what make a login count as saved.
     */
    private static final String USER = "{\"accid\":1001,\"nick\":\"Wolf\",\"token\":\"tk\"}";
    /**
     * The saved connection record stored alongside the user by saveCredentials.
     */
    private static final String LINK = "{\"url\":\"ws://127.0.0.1:9/ws\"}";

    private Application app;

    @Before
    public void setUp() {
        // The server setting is set before anything reads it and removed in tearDown so other
        // tests start without it.
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        app = RuntimeEnvironment.getApplication();
        StoragePaths.registerMediaReceiver(app);
        AppStorage.init(app, true);
        // Clearing first means a session left by an earlier test cannot send the no-login case
        // home.
        SessionManager.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().clearSession();
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    private Intent route(Intent launch) {
        // Builds the launcher with the given intent and runs it through setup.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // Idles the looper 600 ms so routing posted with a delay has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        // The launcher must finish itself once it has routed.
        assertTrue(controller.get().isFinishing());
        // Returns the first activity the app started, the routing target.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void noSavedLoginGoesToTheEntrance() {
        // init runs with nothing saved, so the session is empty.
        SessionManager.getInstance().init(app);
        Intent next = route(new Intent(app, WelcomeActivity.class));
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSavedLoginGoesHome() {
        // Credentials are saved before init so init loads the login.
        SessionManager.getInstance().saveCredentials(USER, LINK);
        SessionManager.getInstance().init(app);
        Intent next = route(new Intent(app, WelcomeActivity.class));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // A second route in the same test, from a view link with no component, carrying
        // action=join and roomId 42.
        next = route(new Intent(Intent.ACTION_VIEW, Uri.parse("lrs163://www.game.example/?action=join&roomId=42")));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The default -1 separates a missing roomId from a wrong one; the link's 42 must arrive as
        // an int extra.
        assertEquals(42, next.getIntExtra("roomId", -1));
    }
}
