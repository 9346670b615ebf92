/*
 * Opens a room page through UrlRouter into GlobalWebViewActivity and writes a 60 by 60 PNG into
 * the cache directory. It then sends a shareToYixin bridge call whose imgUrl points at that file.
 * After the share flow starts an activity, it reads the message YixinApp last received and checks
 * the title, description, page link and the thumbnail's width. The started intent must target
 * YXEntryActivity, which finishes itself when built from it. openPage sets the server property and
 * tearDown clears it.
 */
package com.netease.pangu.werewolf.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.webview.bridge.JsBridge;
import com.netease.pangu.werewolf.webview.router.UrlRouter;
import com.netease.pangu.werewolf.yxapi.YXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import im.yixin.share.api.MessageData;
import im.yixin.share.api.WebPageMessageData;
import im.yixin.standin.YixinApp;

/**
 * A web page shares itself to a Yixin chat through the bridge's shareToYixin: Yixin (its stand-in)
 * takes the page's title, text, picture and link, and answers through YXEntryActivity, which hands
 * the answer to the share and closes, back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class YixinShareTest {
    /**
     * Used both as the URL the router opens and as the page URL given to onJsPrompt.
     */
    private static final String PAGE = "https://www.game.example/room.html";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    /** The page as the app's links open it, in the app's web view screen. */
    private WebView openPage() {
        // No server is started, so this loopback address only keeps server calls local; it must be
        // set before the screen is built.
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        // The router starts the screen from a throwaway activity; the started intent is read from
        // the application and used to build the screen whose web view is returned.
        UrlRouter.getInstance().openUrl(Robolectric.buildActivity(Activity.class).setup().get(), PAGE);
        return Robolectric.buildActivity(GlobalWebViewActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().findViewById(R.id.web_view);
    }

    @Test
    public void thePageIsSharedToAYixinChat() throws Exception {
        WebView web = openPage();
        File picture = new File(app.getCacheDir(), "room.png");
        // A plain 60 by 60 picture; its width is what the decoded thumbnail is checked against.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value has no effect on the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String request = "{\"jsonrpc\":\"2.0\",\"method\":\"shareToYixin\",\"params\":{\"title\":\"Room 5\","
                + "\"desc\":\"join us\",\"imgUrl\":\"file://" + picture.getPath() + "\","
                + "\"link\":\"https://www.game.example/share?action=join&roomId=5\"}}";
        JsPromptResult result = new JsPromptResult(r -> { });
        // The same encoding the bridge script uses, base64 without line breaks after URL_DISPATCH;
        // true means the prompt was taken as a bridge call.
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, PAGE, JsBridge.URL_DISPATCH
                + Base64.encodeToString(request.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "", result));

        // Loading the picture and sharing run asynchronously, so the loop idles the main looper
        // for up to five seconds; peek leaves the intent for getNextStartedActivity.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(app).peekNextStartedActivity() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The received message carries title and description directly, and the link inside its web
        // page media object.
        MessageData shared = YixinApp.getLastShared();
        assertEquals("Room 5", shared.title);
        assertEquals("join us", shared.description);
        assertEquals("https://www.game.example/share?action=join&roomId=5",
                ((WebPageMessageData) shared.mediaObject).webPageUrl);
        // the page's picture is the message's thumbnail
        assertEquals(60, BitmapFactory.decodeByteArray(shared.thumbData, 0, shared.thumbData.length).getWidth());

        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(YXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Built from the reply intent, the callback screen hands on the answer and finishes.
        assertTrue(Robolectric.buildActivity(YXEntryActivity.class, answer).setup().get().isFinishing());
    }
}
