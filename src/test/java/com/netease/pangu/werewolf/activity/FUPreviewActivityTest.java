/*
 * Sets up a signed-in account with its game service, handles the beauty link from a plain
 * activity, then builds the preview from the intent that link started and moves the skin slider.
 * The set-up order matters: the saved credentials must exist before SessionManager.init reads
 * them, and the service is made from the session that init produced. tearDown releases the service
 * under the same account id 1001 used in the credentials and clears the session and server
 * setting.
 */
package com.netease.pangu.werewolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.d.BeautyConfig;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.webview.router.LocalActionHandler;
import com.netease.pangu.ww.storage.StoragePaths;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The beauty preview opens from its link, shows the camera container and its panels, and a moved
 * skin slider reaches the beauty settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FUPreviewActivityTest {
    /**
     * The manifest Application, used to register the media receiver and to read the activities it
     * was asked to start.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StoragePaths.registerMediaReceiver(app);
        AppStorage.init(app, true);
        // Clears the shared BeautyConfig so the levels read at the end come only from this test's
        // slider.
        BeautyConfig.instance = null;
        // Granting the camera lets any permission check in the preview pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the preview is reached from home, with an account signed in
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        SessionManager.getInstance().saveCredentials("{\"accid\":1001,\"nick\":\"Wolf\",\"token\":\"tk\"}",
                "{\"url\":\"ws://127.0.0.1:9/ws\"}");
        SessionManager.getInstance().init(app);
        // The service is keyed by account 1001, the id in the saved credentials, which is why
        // tearDown releases 1001.
        WWServiceManager.getOrCreate(app, SessionManager.getInstance().getSession(), null);
    }

    @After
    public void tearDown() {
        WWServiceManager.release(1001);
        SessionManager.getInstance().clearSession();
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    @Test
    public void theBeautyLinkOpensThePreviewWhoseSliderSetsTheSkinLevel() {
        // A plain Activity serves as the context the link is handled from; only the intent it
        // starts matters.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // handle answers true when it took the link, here by starting an activity rather than
        // failing.
        assertTrue(new LocalActionHandler().handle(home, Uri.parse("lrs163://local_action/beauty")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FUPreviewActivity.class.getName(), started.getComponent().getClassName());

        // Building with the started intent passes on whatever extras the link handler put in it.
        FUPreviewActivity activity = Robolectric.buildActivity(FUPreviewActivity.class, started).setup().get();
        assertNotNull(activity.findViewById(R.id.layout_preview));
        assertTrue(activity.findViewById(R.id.layout_preview) instanceof ViewGroup);

        DiscreteSeekBar skin = (DiscreteSeekBar) activity.findViewById(R.id.beauty_skin_level_seekbar);
        skin.setProgress(60);
        // 60 of 100 is whitening 0.6 and smoothing step 1 + 60/20 = 4
        assertEquals(0.6f, BeautyConfig.getInstance().getColorLevel(), 0.001f);
        // A delta of 0 demands the smoothing step be exactly 4.
        assertEquals(4f, BeautyConfig.getInstance().getBlurLevel(), 0f);
    }
}
