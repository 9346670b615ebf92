/*
 * Checks SceneHolder's scene switching with a Scene subclass that logs each lifecycle hook into
 * one shared list, so a test compares the exact order of calls as a string. The holder builds each
 * scene from its own scene id, so calling setSceneId before createScene picks the logged name. The
 * list is cleared between steps so each assertion sees only the calls of one switch.
 */
package com.netease.pangu.werewolf.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The game host swaps one scene for the next: the saved scene id wins over the launch one, the
 * old scene is paused and torn down before the new one enters, and the new one is resumed only
 * while the host is. Skip leaves a scene unless the scene handles leaving itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneHolderTest {

    /**
     * Every Recorded appends here; ArrayList.toString gives the "[a, b]" form the assertions
     * compare against.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Assigned in setUp; Recorded's constructor reads both fields, so a scene must not be built
     * before setUp runs.
     */
    private Activity activity;
    private ViewGroup container;

    /**
     * The resume and pause hooks call super first, so the base class's work runs before the entry
     * is logged.
     */
    private class Recorded extends Scene {
        private final String name;
        private final boolean handlesBack;

        /**
         * handlesBack is reported through isTransparent, which is the value the skip test switches
         * on.
         */
        Recorded(String name, boolean handlesBack) {
            super(activity, container);
            this.name = name;
            this.handlesBack = handlesBack;
        }

        @Override
        protected void createContent(Context context, ViewGroup container) {
            calls.add(name + ".enter");
        }

        @Override
        protected void onResume() {
            super.onResume();
            calls.add(name + ".resume");
        }

        @Override
        protected void onPause() {
            super.onPause();
            calls.add(name + ".pause");
        }

        /**
         * Logged as ".destroy"; the switching test expects it right after the old scene's pause
         * and before the new scene's enter.
         */
        @Override
        protected void onHide() {
            calls.add(name + ".destroy");
        }

        @Override
        public boolean isTransparent() {
            return handlesBack;
        }
    }

    private final SceneHolder holder = new SceneHolder() {
        @Override
        protected void onSceneChanged(Scene newScene) {
        }

        // The scene name is "s" plus the holder's id, so a holder that has not been given an id
        // yields "s0".
        @Override
        public Scene createScene(ViewGroup container) {
            return new Recorded("s" + getSceneId(), false);
        }
    };

    @Before
    public void setUp() {
        // A real, set-up Activity, so that skip can finish it and isFinishing reports that.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    @Test
    public void savedSceneIdWinsOverTheLaunchOne() {
        Intent launch = new Intent().putExtra("scene_id", 3);
        // With a launch id of 3 and no saved state the id is 3; the saved 2 then overrides it.
        holder.restoreState(launch, null);
        assertEquals(3, holder.getSceneId());
        Bundle saved = new Bundle();
        saved.putInt("scene_id", 2);
        holder.restoreState(launch, saved);
        assertEquals(2, holder.getSceneId());
    }

    @Test
    public void switchingTearsDownTheOldSceneAndResumesOnlyWhileResumed() {
        // Nothing has been resumed yet, so only the enter is logged.
        holder.setScene(holder.createScene(container));
        assertEquals("[s0.enter]", calls.toString());

        holder.resumeScene();
        holder.setSceneId(2);
        calls.clear();
        holder.setScene(holder.createScene(container));
        // The holder was resumed before the switch, so s2 is resumed right after it enters.
        assertEquals("[s0.pause, s0.destroy, s2.enter, s2.resume]", calls.toString());

        holder.pauseScene();
        holder.setSceneId(5);
        calls.clear();
        holder.setScene(holder.createScene(container));
        // Even though the holder is paused, the outgoing s2 still logs a pause; s5 enters but is
        // not resumed.
        assertEquals("[s2.pause, s2.destroy, s5.enter]", calls.toString());
    }

    @Test
    public void skipLeavesUnlessTheSceneHandlesLeaving() {
        new Recorded("asks", true).skip();
        assertFalse(activity.isFinishing());
        // Order matters: "asks" must skip first, because "plain" finishes the one activity both
        // scenes share.
        new Recorded("plain", false).skip();
        assertTrue(activity.isFinishing());
    }
}
