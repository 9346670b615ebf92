package com.netease.pangu.werewolf.webview.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.netease.pangu.werewolf.activity.FUPreviewActivity;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.webview.GlobalWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The links the app opens: a web join link (https or its lrs163: form) opens home with the room to
 * join, a local action link opens its screen, other pages open in the web view; a join link
 * without a usable room id opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {
    private Activity app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        // the app opens links from its screens
        app = Robolectric.buildActivity(Activity.class).setup().get();
        shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.clearNextStartedActivities();
    }

    private Intent next() {
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void joinLinksOpenHomeWithTheRoom() {
        UrlRouter.getInstance().openSilently(app, Uri.parse("lrs163://www.game.example/share?action=join&roomId=1234"));
        Intent intent = next();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1234, intent.getIntExtra("roomId", -1));

        UrlRouter.getInstance().openUrl(app, "https://www.game.example/share?action=join&roomId=77&from=x");
        assertEquals(77, next().getIntExtra("roomId", -1));

        UrlRouter.getInstance().openUrl(app, "http://test.game.example/?action=join&roomId=5");
        assertEquals(5, next().getIntExtra("roomId", -1));
    }

    @Test
    public void joinLinkWithoutRoomOpensNothing() {
        assertTrue(UrlRouter.getInstance().tryHandlers(app, Uri.parse("https://www.game.example/?action=join&roomId=-5")));
        assertTrue(UrlRouter.getInstance().tryHandlers(app, Uri.parse("https://www.game.example/?action=join")));
        assertNull(next());
        assertEquals(-1, WebUrlHandler.parseIntOr("99999999999", -1));
        assertEquals(12, WebUrlHandler.parseIntOr("12", -1));
    }

    @Test
    public void localActionOpensItsScreen() {
        UrlRouter.getInstance().openUrl(app, "lrs163://local_action/beauty");
        assertEquals(FUPreviewActivity.class.getName(), next().getComponent().getClassName());
        // An unknown local action is taken and dropped: no web view.
        UrlRouter.getInstance().openUrl(app, "lrs163://local_action/nothing");
        assertNull(next());
    }

    @Test
    public void otherPagesOpenInTheWebView() {
        String page = "https://www.game.example/help.html";
        assertFalse(UrlRouter.getInstance().tryHandlers(app, Uri.parse(page)));
        UrlRouter.getInstance().openUrl(app, page);
        Intent intent = next();
        assertEquals(GlobalWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page, intent.getStringExtra("url"));
        // Silently: a page no handler takes is dropped.
        UrlRouter.getInstance().openSilently(app, Uri.parse(page));
        assertNull(next());
    }
}
