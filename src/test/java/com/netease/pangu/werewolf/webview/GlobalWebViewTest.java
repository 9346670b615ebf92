/*
 * Opens a page through UrlRouter, builds GlobalWebViewActivity from the intent the router started,
 * and then plays the page's side of the JsonRPC bridge. Each call is base64-encoded after
 * JsBridge.URL_DISPATCH and handed to the web chrome client's onJsPrompt, and the answer is read
 * back as the last JavaScript evaluated on the web view. setUp clears the session and sets the
 * server property, and tearDown undoes both, so each test starts logged out. Share tests poll
 * until the share flow starts its callback activity, then build that activity and check that it
 * finishes.
 */
package com.netease.pangu.werewolf.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.activity.FUPreviewActivity;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.third.platform.PlatformRegistry;
import com.netease.pangu.werewolf.webview.bridge.JsBridge;
import com.netease.pangu.werewolf.webview.router.UrlRouter;
import com.netease.pangu.werewolf.wxapi.WXEntryActivity;
import com.netease.pangu.werewolf.yxapi.YXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * A page the app opens in its web view: the screen loads it and, once loaded, injects the JsonRPC
 * bridge; the page's bridge calls are answered (user info, version, api check), drive the screen
 * (links, back capture, close), share the page to WeChat and Yixin (their stand-ins
 * answer through WXEntryActivity and YXEntryActivity), and a logged-out user or a request of another JsonRPC version gets
 * no user data.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalWebViewTest {
    /**
     * An https page with no join or local-action parameters, so the router opens it in the web
     * view; it is also the page URL given to onJsPrompt.
     */
    private static final String PAGE = "https://www.game.example/help.html";

    private Application app;
    private GlobalWebViewActivity screen;
    private WebView web;

    @Before
    public void setUp() {
        // No server is started here, so any server calls the screen makes go to a loopback port
        // this test does not serve.
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        app = RuntimeEnvironment.getApplication();
        // Clearing first makes logged out the default state, which the no-user-data test relies
        // on.
        SessionManager.getInstance().clearSession();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.getInstance().openUrl(from, PAGE);
        // The intent the router started, carrying the page URL, is taken from the application's
        // record and used to build the screen.
        Intent open = shadowOf(app).getNextStartedActivity();
        // setup runs the whole start-up lifecycle, so the screen has already loaded the page
        // before any test body runs.
        screen = Robolectric.buildActivity(GlobalWebViewActivity.class, open).setup().get();
        web = screen.findViewById(R.id.web_view);
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().clearSession();
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    /** The page's bridge call as the injected script makes it; returns the last script the app ran. */
    private String call(String request) {
        // NO_WRAP keeps the encoded request on one line inside the prompt URL, the same form the
        // bridge script sends.
        String url = JsBridge.URL_DISPATCH
                + Base64.encodeToString(request.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Its receiver does nothing, because answers are read from the evaluated JavaScript rather
        // than from the prompt result.
        JsPromptResult result = new JsPromptResult(r -> { });
        // true means the chrome client took the prompt as a bridge call; idling the main looper
        // then lets answers posted there run before the last script is read.
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, PAGE, url, "", result));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void loadsThePageAndInjectsTheBridge() {
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // onPageFinished is called by hand because Robolectric's WebView loads no content; the
        // bridge injection then shows up as the ready() call.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals("javascript:window.jsonRPC.ready()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void answersThePagesCalls() {
        // Credentials JSON first, then connection JSON; init runs after saving, and the answer
        // below shows the saved accid and nick.
        SessionManager.getInstance().saveCredentials("{\"accid\":1001,\"nick\":\"Wolf\",\"token\":\"tk\"}",
                "{\"url\":\"ws://127.0.0.1:9/ws\"}");
        SessionManager.getInstance().init(app);

        String answer = call("{\"jsonrpc\":\"2.0\",\"id\":7,\"method\":\"getCurrentUserInfo\",\"params\":{}}");
        // Answers are wrapped in window.jsonRPC.onMessage and echo the request's id; the user id
        // comes back under accId even though it was saved as accid.
        assertTrue(answer, answer.startsWith("javascript:window.jsonRPC.onMessage("));
        assertTrue(answer, answer.contains("\"id\":7"));
        assertTrue(answer, answer.contains("\"accId\":1001"));
        assertTrue(answer, answer.contains("\"nick\":\"Wolf\""));

        answer = call("{\"jsonrpc\":\"2.0\",\"id\":8,\"method\":\"getWebViewVersion\",\"params\":{}}");
        assertTrue(answer, answer.contains("\"version\":1"));

        answer = call("{\"jsonrpc\":\"2.0\",\"id\":9,\"method\":\"checkJsApi\",\"params\":{\"jsApiList\":[\"toast\",\"storageRead\"]}}");
        // checkJsApi maps each requested name to whether the bridge supports it: toast is true
        // here and storageRead false.
        assertTrue(answer, answer.contains("\"toast\":true"));
        assertTrue(answer, answer.contains("\"storageRead\":false"));
    }

    @Test
    public void thePageDrivesTheScreen() {
        // A call without an id gets routed like any link, so the local action URL opens
        // FUPreviewActivity.
        call("{\"jsonrpc\":\"2.0\",\"method\":\"dispatch\",\"params\":{\"url\":\"lrs163://local_action/beauty\"}}");
        assertEquals(FUPreviewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a captured back goes to the page instead of closing the screen
        call("{\"jsonrpc\":\"2.0\",\"id\":11,\"method\":\"captureNextBackAction\",\"params\":{}}");
        // Because the back press was captured, the screen stays open and the page receives the
        // answer to call 11.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"id\":11"));

        // closeWebView finishes the screen through the bridge, without a back press.
        call("{\"jsonrpc\":\"2.0\",\"method\":\"closeWebView\",\"params\":{}}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePagesTitleAndItsOneButtonAlertShow() {
        call("{\"jsonrpc\":\"2.0\",\"method\":\"setTitle\",\"params\":{\"title\":\"Help\"}}");
        // setTitle puts the page's title on the support action bar.
        assertEquals("Help", screen.getSupportActionBar().getTitle());

        call("{\"jsonrpc\":\"2.0\",\"id\":12,\"method\":\"alert\",\"params\":{\"title\":\"Notice\","
                + "\"message\":\"Read it\",\"items\":[\"OK\"]}}");
        // A one-item alert shows a single positive button labelled with the item and no visible
        // negative button; the click is answered with id 12 and index 0 once the looper runs.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Button ok = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", ok.getText().toString());
        assertFalse(dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).isShown());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"id\":12") && answer.contains("\"index\":0"));
    }

    /** The page's share call; the platform's app (its stand-in) answers through the callback screen, which closes. */
    private void share(String method, Class<? extends Activity> callback) throws InterruptedException {
        // No id is given, so nothing is waited for on the page side; the test watches for the
        // started callback activity instead.
        call("{\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":{\"title\":\"Room\",\"desc\":\"join us\","
                + "\"link\":\"https://www.game.example/share?action=join&roomId=5\"}}");
        // The share reaches its callback activity asynchronously, so the loop idles the main
        // looper and sleeps for up to five seconds; peek leaves the intent in place for
        // getNextStartedActivity.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(app).peekNextStartedActivity() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(callback.getName(), reply.getComponent().getClassName());
        // Built from the reply, the callback activity handles it and finishes itself.
        assertTrue(Robolectric.buildActivity(callback, reply).setup().get().isFinishing());
    }

    @Test
    public void thePageSharesToWeChatAndYixin() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package makes the package manager report that platform as installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // the registry keeps its SDK clients for the process: this one starts with WeChat there
        Field platforms = PlatformRegistry.class.getDeclaredField("platforms");
        platforms.setAccessible(true);
        // The field is static, hence the null target; nulling it makes the registry build its
        // clients again after the package is installed, and the finally block nulls it again so
        // later tests build their own.
        platforms.set(null, null);
        try {
            share("shareToWechat", WXEntryActivity.class);
            share("shareToYixinTimeline", YXEntryActivity.class);
        } finally {
            platforms.set(null, null);
        }
    }

    @Test
    public void noUserDataWithoutLoginOrForAnotherVersion() {
        String answer = call("{\"jsonrpc\":\"2.0\",\"id\":3,\"method\":\"getCurrentUserInfo\",\"params\":{}}");
        // Logged out, getCurrentUserInfo answers with code 401 and no user id.
        assertTrue(answer, answer.contains("\"code\":401"));
        assertFalse(answer, answer.contains("accId"));

        answer = call("{\"jsonrpc\":\"1.0\",\"id\":4,\"method\":\"getWebViewVersion\",\"params\":{}}");
        // A jsonrpc 1.0 request gets no answer carrying its id, only the invokeFinish call.
        assertEquals("javascript:window.jsonRPC.invokeFinish()", answer);
    }
}
