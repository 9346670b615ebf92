/*
 * Builds the hidden build screen, checks its text and the pv switch's visibility, then clicks each
 * pv button and compares the stored value with the text shown.
 */
package com.netease.pangu.werewolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.ww.debug.AppInfo;
import com.netease.pangu.ww.debug.Environment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hidden build screen lists the build and lets testers switch the pv mode off the online
 * server; the line shown is the one read back from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildInfoActivityTest {

    @Test
    public void showsTheBuildAndSwitchesThePvMode() {
        // setup() runs create, start and resume, so the info text is filled before it is read.
        BuildInfoActivity activity = Robolectric.buildActivity(BuildInfoActivity.class).setup().get();
        TextView info = (TextView) activity.findViewById(R.id.build_info_text1);
        assertTrue(info.getText().toString().contains("version code\n" + AppInfo.getVersionCode()));
        // The pv switch is hidden on the online environment and shown on any other, so the
        // expected visibility follows Environment2.
        assertEquals(Environment2.isOnline() ? View.GONE : View.VISIBLE,
                activity.findViewById(R.id.pv_setting).getVisibility());

        activity.findViewById(R.id.pv_qa).performClick();
        // The value is read from the settings storage, not the screen, so the click must have
        // stored 10000 before the text check below.
        assertEquals(10000, AppStorage.getInstance().getSettingsStorage().getServerPv());
        assertTrue(info.getText().toString().contains("pv\n10000"));

        activity.findViewById(R.id.pv_normal).performClick();
        // Clicking the normal button brings the stored pv back to 2, and the text is rebuilt from
        // that value.
        assertEquals(2, AppStorage.getInstance().getSettingsStorage().getServerPv());
        assertTrue(info.getText().toString().contains("pv\n2"));
    }
}
