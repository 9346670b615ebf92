/*
 * Drives a PermissionRequester subclass that records each settled request as "code:allGranted",
 * with some permissions granted up front. setUp registers a base intent with PermissionIntents so
 * the started screen can be recognised by its action, and tearDown clears it again. The tests walk
 * one request through pending, ignored results and settlement, check that a request with nothing
 * missing settles without starting anything, and carry a pending request through a saved Bundle
 * into a new requester.
 */
package im.yixin.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A request starts the permission screen (the intent registered with PermissionIntents) for just
 * the missing permissions, and the flagged result from that screen settles it; requests with
 * nothing missing settle at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private Activity activity;
    /**
     * Settled requests in order; comparing its toString checks both the count and the content.
     */
    private final List<String> results = new ArrayList<String>();

    private PermissionRequester newRequester() {
        return new PermissionRequester(activity) {
            @Override
            protected void onPermissionResult(int requestCode, boolean allGranted) {
                results.add(requestCode + ":" + allGranted);
            }
        };
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every permission screen intent starts from this action, which lets the test recognise
        // the started activity.
        PermissionIntents.setBaseIntent(new Intent("test.action.PERMISSION"));
    }

    @After
    public void tearDown() {
        PermissionIntents.setBaseIntent(null);
    }

    @Test
    public void missingPermissionsGoToTheScreenAndItsResultSettlesTheRequest() {
        // AUDIO is already granted, so only CAMERA should be requested.
        shadowOf(activity.getApplication()).grantPermissions(AUDIO);
        PermissionRequester requester = newRequester();

        requester.requestPermissions(7, new String[]{CAMERA, AUDIO});
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals("test.action.PERMISSION", started.intent.getAction());
        // The intent lists only the missing permission, not the one already granted.
        assertArrayEquals(new String[]{CAMERA}, PermissionIntents.getPermissions(started.intent));

        // while pending, a second request is dropped
        requester.requestPermissions(8, new String[]{CAMERA});
        // No activity was started for request 8.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // results without the flag or for another code leave it pending
        requester.onActivityResult(7, Activity.RESULT_OK, new Intent());
        // The result is flagged, but code 9 does not match the pending code 7.
        requester.onActivityResult(9, Activity.RESULT_OK, PermissionChecker.markPermissionFlag(null));
        // Neither of the two results above settled the request.
        assertEquals(0, results.size());

        // A flagged result for code 7 settles the request, and RESULT_CANCELED makes allGranted
        // false.
        requester.onActivityResult(7, Activity.RESULT_CANCELED, PermissionChecker.markPermissionFlag(null));
        assertEquals("[7:false]", results.toString());
        // settled: a repeat result is ignored and a new request goes out again
        requester.onActivityResult(7, Activity.RESULT_OK, PermissionChecker.markPermissionFlag(null));
        requester.requestPermissions(8, new String[]{CAMERA});
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // The repeated result added no second entry, and request 8 started a new screen.
        assertEquals(1, results.size());
    }

    @Test
    public void nothingMissingSettlesAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, AUDIO);
        // Both permissions are held, so no screen starts and the result true arrives during the
        // call itself.
        newRequester().requestPermissions(3, new String[]{CAMERA, AUDIO});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("[3:true]", results.toString());
    }

    @Test
    public void aPendingRequestSurvivesSavedState() {
        PermissionRequester before = newRequester();
        before.requestPermissions(5, new String[]{CAMERA});
        Bundle state = new Bundle();
        // true saves the pending request into the bundle; false restores it into the new
        // requester.
        before.saveOrRestoreState(true, state);

        PermissionRequester after = newRequester();
        after.saveOrRestoreState(false, state);
        // The restored requester settles code 5 even though a different instance started it;
        // RESULT_OK gives true.
        after.onActivityResult(5, Activity.RESULT_OK, PermissionChecker.markPermissionFlag(null));
        assertEquals("[5:true]", results.toString());
    }
}
