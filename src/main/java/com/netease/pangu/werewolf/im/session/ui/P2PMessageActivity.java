package com.netease.pangu.werewolf.im.session.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.im.event.TextEvent;
import com.netease.pangu.werewolf.im.session.SessionState;
import com.netease.pangu.werewolf.im.session.chat.ChatFragment;
import com.netease.pangu.werewolf.im.session.widget.IMP2PToolbar;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.im.LoginController;
import com.netease.pangu.werewolf.util.WindowUtil;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.UidSetListener;

import java.util.Set;

public class P2PMessageActivity extends BaseDialogActivity {

    static void start(Context context, String contactId, String myAccount, SessionState customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("account_myself", myAccount);
        intent.putExtra("customization", customization);
        intent.putExtra("type", SessionTypeEnum.P2P);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        // 设置FLAG_ACTIVITY_CLEAR_TOP标记，说明：
        // 1、若设置了该标记，且创建的Task已存在，那么它之上的Activity都将结束，并把此Intent传递到Top Activity的onNewIntent中；
        // 2、若设置了该标记，且Touch的Task已存在，但是Launch Mode设置为multiple，那么它之上的Activity都将结束，重新创建Touch的Activity实例；
        // 3、若没有设置该标记：
        //     a） Standard和SingTop模式都会新创建一个Touch的Activity实例
        //     b） SingleTask和SingleInstance若Touch的Task不存在，则创建Task和Touch的Activity实例，
        //         若Touch的Task存在，则会把创建Touch的Activity实例压入到该Task中
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private static String messageFragmentTag = "MessageFragment";
    private UidSetListener friendChangeListener = new UidSetListener() {
        @Override
        public void onChanged(Set<String> uids) {
            if (uids.contains(account)) {
                refreshOnlineStatus();
            }
        }
    };
    private IMP2PToolbar toolbar;
    private String account;

    @Override
    protected DialogManager createDialogManager() {
        return new DialogManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //p2p聊天界面透明状态栏
        WindowUtil.enableTransparentStatus(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_activity_p2p);
        //p2p聊天界面全屏
        WindowUtil.setFullScreenFlag(getWindow());

        account = getIntent().getStringExtra("account");
        // message fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(messageFragmentTag) == null) {
            ChatFragment chatFragment = createFragment();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.im_chat_fragment_container, chatFragment, messageFragmentTag);
            transaction.commit();
        }

        // init toolbar
        initToolbar();

        // init user
        loadUserInfo();

        ChatKit im = Session.currentImClient();
        if (im != null) {
            im.addUidListener(friendChangeListener);
        }

        refreshOnlineStatus();
    }

    /**
     * A chat opened while this one is on top (SINGLE_TOP | CLEAR_TOP) comes here: show its contact.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        account = intent.getStringExtra("account");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.im_chat_fragment_container, createFragment(), messageFragmentTag).commit();
        loadUserInfo();
        refreshOnlineStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatKit im = Session.currentImClient();
        if (im != null) {
            im.removeUidListener(friendChangeListener);
        }
    }

    private void refreshOnlineStatus() {
        toolbar.setOnline(LoginController.getStatusText(account));
    }

    private void loadUserInfo() {
        ChatKit im = Session.currentImClient();
        if (im != null && !TextUtils.isEmpty(account)) {
           im.getContactStore().fetchUserInfo(account, new RequestCallbackWrapper() {
                @Override
                public void onResult(int code, Object result, Throwable exception) {
                    onUserInfoLoaded(code, (NimUserInfo) result, exception);
                }

                public void onUserInfoLoaded(int code, NimUserInfo uinfo, Throwable exception) {
                    if (code == 200) {
                        toolbar.setTitle(uinfo.getName());
                    }
                }
            });
        }
    }

    private void initToolbar() {
        toolbar = (IMP2PToolbar) findViewById(R.id.im_chat_toolbar);
        toolbar.addActionIcon(R.drawable.im_chat_note, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Analytics.getInstance().trackEvent("User", "UserPage", Pair.create("Refer", "IM消息"));
                WWServiceManager.addCallback(Session.currentAccountId(), new TextEvent(account));
			}
		});
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowUtil.enableKeyboardFix(getWindow());
    }

    @Override
    protected void onStop() {
        super.onStop();
        WindowUtil.disableKeyboardFix(getWindow());
    }

    @Override
    public void onBackPressed() {
        Fragment chatFragment = getSupportFragmentManager().findFragmentByTag(messageFragmentTag);
        if(chatFragment != null && chatFragment instanceof ChatFragment) {
            ChatFragment fragment = (ChatFragment) chatFragment;
            if (fragment.isVisibleActive() && fragment.isClosable()) {
                return;
            }
        }
        super.onBackPressed();
    }

    private ChatFragment createFragment() {
        Bundle arguments = getIntent().getExtras();
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(arguments);
        return chatFragment;
    }
}
