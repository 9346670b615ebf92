/*
 * The settings dialog for the home screen, bound to one user id. The constructor only stores the
 * activity and the uid; all wiring happens in onDialogCreated. That method underlines and links
 * the legal text, adds a close button and builds one row for each setting item from
 * SettingItemBuilder. It also makes the feedback and logout buttons queue service callbacks for
 * the uid, opens the app store page, adds a hidden build-info entry, shows the version and records
 * an analytics event for entering settings.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.BuildInfoActivity;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.service.event3.Emote;
import com.netease.pangu.werewolf.service.event3.Reconnect;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.ui.setting.BaseViewHolder;
import com.netease.pangu.werewolf.ui.setting.SettingItem;
import com.netease.pangu.werewolf.ui.setting.SettingItemBuilder;
import com.netease.pangu.werewolf.webview.router.UrlRouter;

import im.yixin.util.PackageUtils;
import im.yixin.log.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class HomeSettingDialog extends WWDialog {

    /**
     * Counts taps on the "more" view for the life of this dialog instance. It is reset only when
     * the threshold is passed.
     */
    private int clickCount;

    public HomeSettingDialog(Activity activity, long uid) {
        super("HomeSettingDialog");
        this.activity = activity;
        this.uid = uid;
    }

    private Activity activity;

    private long uid;

    /**
     * Filled by SettingItemBuilder.addSettings for this uid, then turned into rows one by one.
     */
    private List<SettingItem> settingItems = new LinkedList<SettingItem>();

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_home_setting;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        TextView userAgreement = (TextView)dialog.findViewById(R.id.dialog_setting_link);
        int flag = userAgreement.getPaintFlags();
        // OR-ing keeps the existing paint flags and adds the underline.
        userAgreement.setPaintFlags(flag | Paint.UNDERLINE_TEXT_FLAG);
        userAgreement.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                UrlRouter.getInstance().openUrl(view.getContext(), ServerUrls.getLegalUrl());
            }

        });

        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        SettingItemBuilder.addSettings(settingItems, uid);

        ViewGroup container = (ViewGroup)dialog.findViewById(R.id.dialog_setting_list);
        // An item for which createViewHolder returns null gets no row. Each view is added to the
        // container before its holder is bound.
        for (SettingItem item : settingItems) {
            BaseViewHolder holder = SettingItemBuilder.createViewHolder(item, container);
            if (holder != null) {
                container.addView(holder.getView());
                holder.bind(item);
            }
        }

        dialog.findViewById(R.id.dialog_home_setting_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback button queues a Reconnect callback for this uid through
                // WWServiceManager. The logout button below queues an Emote callback the same way.
                WWServiceManager.addCallback(uid, new Reconnect());
            }
        });

        dialog.findViewById(R.id.dialog_home_setting_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(v.getContext());
            }
        });

        dialog.findViewById(R.id.dialog_home_setting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWServiceManager.addCallback(uid, new Emote());
            }
        });


        // Hidden entry: more than five taps open the build info screen.
        dialog.findViewById(R.id.dialog_setting_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // Worked example: taps one to five only raise the count. The sixth tap makes it 6,
                // which is more than 5, so it resets to 0 and opens BuildInfoActivity. Each
                // further run of six taps opens it again.
                if (clickCount > 5) {
                    clickCount = 0;
                    BuildInfoActivity.start(v.getContext());
                }
            }
        });

        ((TextView)dialog.findViewById(R.id.dialog_home_setting_version)).setText(String.format("当前版本：%s", PackageUtils.getVersionName(getContext2())));

        // Recorded every time the dialog view is created, not once per dialog instance.
        Analytics.getInstance().trackEventWithValue("Setting", "EnterSetting", "Refer","首页进入");
    }

    @Override
    public void onSessionCode(int remainTime) {

    }

    /**
     * Builds a market details URI from the app's own package name, taken from getContext2, but
     * starts the activity with the context of the clicked view. If no app can handle the URI,
     * ActivityNotFoundException is logged and swallowed, so the tap does nothing.
     */
    private void openMarket(Context context) {
        try{
            String str = "market://details?id=" + getContext2().getPackageName();
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setData(Uri.parse(str));
            context.startActivity(localIntent);
        } catch (ActivityNotFoundException e){
            LogUtils.debugThrowable("HomeSettingDialog", "market not find", e);
        }
    }
}
