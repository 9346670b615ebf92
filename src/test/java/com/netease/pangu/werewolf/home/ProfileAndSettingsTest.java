/*
 * Runs home against a local test server whose storage URL is set as the nos.server.url property,
 * and follows two flows from start to finish. The avatar flow goes from the profile form's change
 * button to the action sheet's album row, then to PickImageActivity and a faked gallery result. It
 * relies on the Uploaded subscriber to catch the HeadImageEvent carrying the uploaded address,
 * which the form's save must store in the session, on the server and in the header's image
 * request. The settings flow clicks the two radio buttons of the first settings row and reads
 * SettingsStorage after each. setUp mounts external storage and gives it a size; tearDown restores
 * the storage state, the property, the uploader config and video mode.
 */
package com.netease.pangu.werewolf.home;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.WelcomeActivity;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.storage.impl.SettingsStorage;
import com.netease.pangu.ww.util.imagepicker.activity.PickImageActivity;
import com.netease.proxy.config.ProxyConfig;
import com.netease.proxy.config.ProxyUploader;

import com.netease.pangu.werewolf.myself.HeadImageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Home's profile and settings: changing the avatar in the first-start profile form ("change" opens
 * the picker's action sheet, the album row opens the picker, whose picture is uploaded to the
 * storage stand-in; the form's save keeps the new address on the server and home's header shows
 * it), and the speaking mode in the settings, whose choice is stored for the game's call (which
 * reads it when it starts: VideoCallSession mutes the local video for voice).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsTest {
    /**
     * One fixed account serves both tests; logging in with it again in the avatar test reads back
     * what the server keeps.
     */
    private static final String PHONE = "13000000211";
    private StandInServer server;
    private Application app;
    private long accId;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInAccounts.use(StandInServer.start(0, 100));
        // The storage URL is set as a system property and the uploader is re-initialised with a
        // new ProxyConfig afterwards; tearDown clears the property and re-initialises again, so
        // later tests see neither.
        System.setProperty("nos.server.url", server.getStorageUrl());
        ProxyUploader.init(new ProxyConfig());
        SessionManager.getInstance().clearSession();
        // a phone with its storage mounted: the picker writes the picture there
        storageState = Environment.getExternalStorageState();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        // ShadowStatFs returns the registered figures for the storage root, so size queries on
        // that path get fixed values.
        ShadowStatFs.registerStats(im.yixin.storage.StorageRoot.rootPath, 100000, 50000, 50000);
        // the silent placeholder music can't be opened under Robolectric on this JVM
        AppStorage.getInstance().getSettingsStorage().setMusicEnabled(false);
        AppStorage.getInstance().getSettingsStorage().setSoundEnabled(false);
        // The login is made on the server here; openHome then starts the app from the saved
        // session.
        accId = StandInAccounts.logIn(app, PHONE).user.getAccId();
    }

    /**
     * Read in setUp before storage is forced to mounted and restored in tearDown.
     */
    private String storageState;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.get().getDialogManager().dismissAll();
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        WWServiceManager.release(accId);
        EventBus.getDefault().unregister(uploaded);
        HomeDialogHelper.getInstance().releaseDialogs();
        SessionManager.getInstance().clearSession();
        System.clearProperty("nos.server.url");
        ProxyUploader.init(new ProxyConfig());
        // Video mode is turned back on so the next test starts from that setting whatever this one
        // chose.
        AppStorage.getInstance().getSettingsStorage().setVideoEnabled(true);
        ShadowEnvironment.setExternalStorageState(storageState);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        StandInAccounts.stop(server);
    }

    /**
     * One subscriber per test instance, registered only by the avatar test and unregistered in
     * tearDown.
     */
    private final Uploaded uploaded = new Uploaded();

    /** Home opened from the launcher screen with the saved login, as the app starts. */
    private HomeActivity openHome() throws Exception {
        // Returns home right after setup without waiting; each test then waits for the dialog or
        // session it needs.
        SessionManager.getInstance().init(app);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return controller.get();
    }

    @Test
    public void aPickedPictureIsUploadedKeptAndShownInTheHeader() throws Exception {
        EventBus.getDefault().register(uploaded);
        HomeActivity home = openHome();
        // On this account's first start home brings up PerfectInfoDialog, the profile form.
        waitFor(() -> home.getDialogManager().findDialog("PerfectInfoDialog") != null, 5000);

        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.iv_change).performClick();
        // The action sheet holds exactly two rows; the one at index 1 is the album row.
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_list_view);
        assertEquals(2, rows.getAdapter().getCount());
        // the album row opens the picker, which asks the gallery for a picture
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        ShadowActivity.IntentForResult toPicker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PickImageActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        // The picker is built from the intent home launched and starts its own request to the
        // gallery, whose intent is kept so it can be answered.
        Activity picker = Robolectric.buildActivity(PickImageActivity.class, toPicker.intent).setup().get();
        Intent toGallery = shadowOf(picker).getNextStartedActivityForResult().intent;

        // A 40×30 red PNG written to the cache directory serves as the picked picture and is
        // returned as a file Uri in the gallery's result.
        File picture = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picker finishes once it has the picture; its result code and intent are handed back
        // to home as the answer to the intent home sent.
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        shadowOf(home).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), picked);

        // the picture goes up to the storage stand-in; its address is what the form saves
        waitFor(() -> uploaded.url != null, 10000);
        assertTrue(uploaded.url, uploaded.url.startsWith(server.getStorageUrl()));
        // Saving must close PerfectInfoDialog, and the address must then be both in the session's
        // user and in the user the server returns on a fresh login.
        form.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> home.getDialogManager().findDialog("PerfectInfoDialog") == null, 5000);
        assertEquals(uploaded.url, SessionManager.getInstance().getSession().getUser().getHeadImg());
        assertEquals(uploaded.url, StandInAccounts.logIn(app, PHONE).user.getHeadImg());
        // the header's image request (Glide's, kept on the view) loads it
        Object request = home.findViewById(R.id.home_uinfo_avatar).getTag();
        // Reflection reads the request's private model field, which must be the uploaded address
        // parsed as a Uri.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(Uri.parse(uploaded.url), model.get(request));
    }

    /** Hears the address the upload answers, as the profile form does. */
    public static class Uploaded {
        /**
         * Stays null until a HeadImageEvent arrives; the test polls it with waitFor.
         */
        String url;

        /**
         * MAIN delivery means url is written on the main thread, the one the test's looper drives.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(HeadImageEvent event) {
            url = event.getHeadImgUrl();
        }
    }

    @Test
    public void choosingVoiceOrVideoStoresIt() throws Exception {
        HomeActivity home = openHome();
        // The session must exist before the settings control works; the profile form is then
        // dismissed so the settings dialog comes up alone.
        waitFor(() -> home.getGameSession() != null, 5000);
        home.getDialogManager().dismissAll();
        home.findViewById(R.id.home_action_setting).performClick();
        waitFor(() -> home.getDialogManager().findDialog("HomeSettingDialog") != null, 5000);
        // The first row of the settings list is the speaking-mode row, holding the two radio
        // buttons.
        View mode = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_list)).getChildAt(0);
        SettingsStorage stored = AppStorage.getInstance().getSettingsStorage();

        // The second button turns video off in storage at once and is marked selected; the first
        // turns it back on.
        mode.findViewById(R.id.dialog_setting_vh_radio_btn2).performClick();
        assertFalse(stored.isVideoEnabled());
        assertTrue(mode.findViewById(R.id.dialog_setting_vh_radio_btn2).isSelected());
        mode.findViewById(R.id.dialog_setting_vh_radio_btn1).performClick();
        assertTrue(stored.isVideoEnabled());
    }
}
