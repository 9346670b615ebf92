package com.netease.pangu.werewolf.im.session.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.im.mentorship.dialog.ApplySettingDialog;
import com.netease.pangu.werewolf.im.session.chat.ApplyListFragment;
import com.netease.pangu.werewolf.im.session.widget.IMSimpleToolbar;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.util.WindowUtil;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.ui.base.BaseFragment;

public class ApplyMessageActivity extends BaseDialogActivity {

    static void start(Context context) {
        Intent intent = new Intent(context, ApplyMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected DialogManager createDialogManager() {
        return new DialogManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //申请页透明状态栏
        WindowUtil.enableTransparentStatus(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_activity_base);
        //申请页全屏
        WindowUtil.setFullScreenFlag(getWindow());

        // init toolbar
        initToolbar();

        //申请fragment
        showApplyFragment();

        ChatKit im = Session.currentImClient();
        if (im != null) {
            im.removeSession(null);
        }
    }

    private void initToolbar() {

        IMSimpleToolbar  toolbar = (IMSimpleToolbar) findViewById(R.id.im_chat_toolbar);
        toolbar.setTitle("新的申请");
        toolbar.addActionIcon(R.drawable.im_apply_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialogManager().showDialog(new ApplySettingDialog(Session.currentAccountId()));

            }
        });
    }
    private void showApplyFragment() {

        FragmentManager fragManager = getSupportFragmentManager();
        if (fragManager.findFragmentByTag("ApplyFragment") == null) {
            BaseFragment chatFragment = createApplyFragment();

            FragmentTransaction transaction = fragManager.beginTransaction();
            transaction.add(R.id.im_chat_fragment_container, chatFragment, "ApplyFragment");
            transaction.commit();
        }

    }

    private BaseFragment createApplyFragment() {
        return new ApplyListFragment();

    }

}
