package com.netease.pangu.werewolf.im.session.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.im.session.chat.FightTogetherFragment;
import com.netease.pangu.werewolf.im.session.widget.IMSimpleToolbar;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.util.WindowUtil;
import com.netease.pangu.ww.ui.base.BaseFragment;

public class FightTogetherActivity extends BaseDialogActivity {
        public static void start(Context context, String account, String myAccount,String tag) {
            Intent intent = new Intent(context,FightTogetherActivity.class);
            intent.putExtra("account",account);
            intent.putExtra("account_myself",myAccount);
            intent.putExtra("tag",tag);
            context.startActivity(intent);
        }

        @Override
        protected DialogManager createDialogManager() {
            return new DialogManager(this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            WindowUtil.enableTransparentStatus(getWindow());
            super.onCreate(savedInstanceState);
            setContentView(R.layout.nim_activity_base);
            WindowUtil.setFullScreenFlag(getWindow());

            // init toolbar
            initToolbar();

            showFragment();

        }

        private void initToolbar() {

            IMSimpleToolbar  toolbar = (IMSimpleToolbar) findViewById(R.id.im_chat_toolbar);
            toolbar.setTitle(getIntent().getStringExtra("tag"));
        }
        private void showFragment() {

            FragmentManager fragManager = getSupportFragmentManager();
            if (fragManager.findFragmentByTag("ApplyFragment") == null) {
                BaseFragment chatFragment = createFragment();

                FragmentTransaction transaction = fragManager.beginTransaction();
                transaction.add(R.id.im_chat_fragment_container, chatFragment, "ApplyFragment");
                transaction.commit();
            }

        }

        private BaseFragment createFragment() {
            FightTogetherFragment ft = new FightTogetherFragment();
            ft.setArguments(getIntent().getExtras());
            return ft;

        }

    }
