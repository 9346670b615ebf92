/*
 * Drives a PtrLayout with synthetic touch drags and checks its refresh lifecycle through the
 * listener callbacks, which are recorded in order in a list. setUp builds the layout with a header
 * and one full-size content child, installs the recording listener, and measures and lays the
 * layout out at 480x800 so drags have real geometry. drag sends one down, ten moves and one up,
 * then runs the main looper so posted work finishes. Each test reads isRefreshing and the event
 * list after those drags.
 */
package com.netease.pangu.ww.ui.base.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.ww.ui.base.ptr.impl.DefaultLoadingLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Pulling the content down past the header starts one refresh only while pull-down is enabled;
 * refreshComplete ends it and retracts the header to 0.
 */
@RunWith(RobolectricTestRunner.class)
public class PtrLayoutTest {

    private PtrLayout layout;
    /**
     * Log of listener callbacks in arrival order; JUnit makes a new test instance per test method,
     * so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        layout = new PtrLayout(context);
        layout.setHeaderView(new DefaultLoadingLayout(context));
        // The content child fills the layout (-1 is MATCH_PARENT), giving the drag something to
        // pull.
        layout.addView(new View(context), new ViewGroup.LayoutParams(-1, -1));
        layout.setOnPullRefreshListener(new PtrLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onComplete(boolean refreshSuccess, boolean delayRefresh) {
                events.add("complete");
            }

            @Override
            public void onPullDistance(int offset) {
                // Only offset 0 is logged, so "retracted" marks the header fully back rather than
                // every distance along the way.
                if (offset == 0) {
                    events.add("retracted");
                }
            }

            @Override
            public void onPullEnable(boolean roll) {
                events.add("roll:" + roll);
            }
        });
        // Without an exact measure and layout the view has zero size, and no drag could pull past
        // the header.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Evenly spaced moves: for a drag from 50 to 600, step i puts y at 50 + 55 * i, so
            // 105, 160 and so on up to 600.
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs one second of queued main-looper work so the release animation and any posted
        // callbacks finish before the assertions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void pullPastHeaderRefreshesUntilComplete() {
        drag(50, 600);
        assertTrue(layout.isRefreshing());
        // Counting rather than checking contains proves that one long drag fires refresh exactly
        // once.
        assertEquals(1, events.stream().filter("refresh"::equals).count());
        assertTrue(events.contains("roll:true"));

        layout.refreshComplete();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(layout.isRefreshing());
        // The last event must be offset 0, so the retraction after refreshComplete ends the
        // sequence.
        assertEquals("retracted", events.get(events.size() - 1));
        assertTrue(events.contains("complete"));
    }

    @Test
    public void shortOrDisabledPullDoesNotRefresh() {
        // A 30-pixel pull, which the test expects to be too short to start a refresh.
        drag(50, 80);
        assertFalse(layout.isRefreshing());

        // With pull-down disabled, the same 550-pixel drag that refreshes in the other test must
        // start nothing.
        layout.setPullDownEnable(false);
        drag(50, 600);
        assertFalse(layout.isRefreshing());
        assertFalse(events.contains("refresh"));
    }
}
