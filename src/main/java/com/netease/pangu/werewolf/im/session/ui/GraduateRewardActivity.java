package com.netease.pangu.werewolf.im.session.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.im.session.widget.IMSimpleToolbar;
import com.netease.pangu.werewolf.reward.graduate.list.GraduateListFragment;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.util.WindowUtil;
import com.netease.pangu.ww.ui.base.BaseFragment;

public class GraduateRewardActivity extends BaseDialogActivity {
        public static void start(Context context, long accId, String nick) {
            Intent intent = new Intent(context, GraduateRewardActivity.class);
            intent.putExtra("accId", accId);
            intent.putExtra("nick", nick);
            context.startActivity(intent);
        }

    @Override
    protected DialogManager createDialogManager() {
        return new DialogManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        WindowUtil.enableTransparentStatus(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_activity_base);
        WindowUtil.setFullScreenFlag(getWindow());

        // init toolbar
        initToolbar();

        showRewardFragment();

    }

    private void initToolbar() {

        IMSimpleToolbar  toolbar = (IMSimpleToolbar) findViewById(R.id.im_chat_toolbar);
        toolbar.setTitle(getTitleText());
    }

    private String getTitleText() {
        long accId = getIntent().getLongExtra("accId", 0);
        if (isSelf(accId)) {
            return "我的出师任务";
        }
        return "徒弟的出师任务";
    }

    private void showRewardFragment() {

        FragmentManager fragManager = getSupportFragmentManager();
        if (fragManager.findFragmentByTag("MentorRewardFragment") == null) {
            BaseFragment chatFragment = createRewardFragment();

            FragmentTransaction transaction = fragManager.beginTransaction();
            transaction.add(R.id.im_chat_fragment_container, chatFragment, "MentorRewardFragment");
            transaction.commit();
        }

    }

    private BaseFragment createRewardFragment() {
        GraduateListFragment fragment = new GraduateListFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;

    }

    private boolean isSelf(long id) {
        return id == Session.currentAccountId();
    }

}
