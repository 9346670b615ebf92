/*
 * Debug screen that only inflates the activity_test_view layout; start launches it from any
 * Context with no extra Intent flags.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.BaseActivity;

public class TestViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);

        setContentView(R.layout.activity_test_view);

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestViewActivity.class));
    }
}
