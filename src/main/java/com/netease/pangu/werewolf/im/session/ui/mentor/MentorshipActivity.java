/*
 * Dialog-style screen that hosts the mentorship list, choosing the mentor or disciple provider
 * from the intent and wiring it to a MentorshipPage. It routes the location permission result to
 * the page and stops locating when destroyed.
 */
package com.netease.pangu.werewolf.im.session.ui.mentor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.util.WindowUtil;

public class MentorshipActivity extends BaseDialogActivity {
    private MentorContract<MentorshipPage> presenter;
    private MentorshipPage view;

    public static void startDisciple(Context context) {
        Intent intent = new Intent(context, MentorshipActivity.class);
        // The key_type extra read in onCreate picks the provider; 1 here yields DiscipleProvider.
        intent.putExtra("key_type", 1);
        context.startActivity(intent);
    }

    public static void startMentor(Context context) {
        Intent intent = new Intent(context, MentorshipActivity.class);
        intent.putExtra("key_type", 0);
        context.startActivity(intent);
    }

    @Override
    protected DialogManager createDialogManager() {
        return new DialogManager(MentorshipActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowUtil.enableTransparentStatus(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentorship);
        WindowUtil.setFullScreenFlag(getWindow());
        // A missing extra defaults to 0, which opens the mentor list.
        presenter = createMentorContract(getIntent().getIntExtra("key_type", 0));
        // The page is built after the presenter because its constructor takes it.
        view = new MentorshipPage(this, presenter);
    }

    @Override
    protected void onHelperCallback(int requestCode, boolean isGranted) {
        super.onHelperCallback(requestCode, isGranted);
        // 16 is the request code used by requestPermissions below
        switch (requestCode) {
            case 16:
                if (isGranted) {
                    // Granted permission lets the page continue locating; a denial just dismisses
                    // its hint.
                    view.onLocationReady();
                } else {
                    view.dismissHint();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        view.onDestroy();
        // Stopping also removes a pending location timeout, which would otherwise call into the
        // page after it is destroyed.
        presenter.stopLocate();
        super.onDestroy();
    }

    public void requestPermissions(String[] permissions) {
        // Uses code 16 so the result lands in the matching case of onHelperCallback.
        requestPermissionsCompat(16, permissions);
    }

    // type 0 lists mentors, anything else lists disciples
    private MentorContract<MentorshipPage> createMentorContract(int type) {
        if (type == 0) {
            return new MentorProvider(this, getDialogManager());
        }
        return new DiscipleProvider(this, getDialogManager());
    }
}
