/*
 * Checks that the Application built from the manifest is the app's own class and that its start-up
 * has set up the shared singletons, the permission screen and an upload of earlier crash logs, all
 * read back after onCreate has run.
 */
package com.netease.pangu.werewolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.netease.pangu.werewolf.feedback.CrashUploadService;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.ww.debug.AppInfo;
import com.netease.pangu.ww.debug.DeviceId;

import im.yixin.app.AppContext;
import im.yixin.permission.PermissionIntents;
import im.yixin.storage.StorageRoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The runner creates the manifest's Application before the test method, so every assertion sees
 * the state its start-up left.
 */
@RunWith(RobolectricTestRunner.class)
public class WerewolfApplicationTest {

    @Test
    public void manifestApplicationSetsUpTheAppsSingletons() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WerewolfApplication);
        // assertSame compares identity, so AppContext must hold this exact Application object and
        // not merely an equal one.
        assertSame(app, AppContext.getContext());
        // The test build is expected to report version code exactly 1.
        assertEquals(1, AppInfo.getVersionCode());
        assertNotNull(DeviceId.getDeviceId());
        assertNotNull(StorageRoot.rootPath);
        // Only presence is checked here; AppStorage must already exist without the test calling
        // init itself.
        assertNotNull(AppStorage.getInstance());
        // ActivityTracker registered the permission screen, so a permission request can be built.
        assertNotNull(PermissionIntents.createIntent(app,
                Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION)));
        // crash logs of an earlier run go out at start
        assertEquals(CrashUploadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
