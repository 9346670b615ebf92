package com.netease.pangu.werewolf.im.session.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.im.session.SessionState;
import com.netease.pangu.werewolf.im.session.chat.ChatFragment;
import com.netease.pangu.werewolf.im.session.widget.IMSimpleToolbar;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.k.friendrequest.profile.SystemProfile;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.util.WindowUtil;

public class OfficialMessageActivity extends BaseDialogActivity {

    private UserProfile userProfile = SystemProfile.getInstance();

    private IMSimpleToolbar toolbar;


    static void start(Context context, String contactId, String myAccount, SessionState customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("account_myself", myAccount);
        intent.putExtra("customization", customization);
        intent.putExtra("type", SessionTypeEnum.System);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, OfficialMessageActivity.class);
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

    @Override
    protected DialogManager createDialogManager() {
        return new DialogManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //im聊天页透明状态栏
        WindowUtil.enableTransparentStatus(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_activity_base);
        //im聊天页全屏
        WindowUtil.setFullScreenFlag(getWindow());

        // message fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("MessageFragment") == null) {
            ChatFragment chatFragment = createFragment();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.im_chat_fragment_container, chatFragment, "MessageFragment");
            transaction.commit();
        }

        // init toolbar
        initToolbar();
    }

    private void initToolbar() {
        toolbar = (IMSimpleToolbar) findViewById(R.id.im_chat_toolbar);
        toolbar.setTitle(userProfile.getNickname());
    }

    private ChatFragment createFragment() {
        Bundle arguments = getIntent().getExtras();
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(arguments);
        return chatFragment;
    }
}
