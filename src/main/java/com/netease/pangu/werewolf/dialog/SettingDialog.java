/*
 * Shows the in-game settings panel, built from the setting items computed for the given user at
 * construction. When the dialog view is created, each item gets a view holder, which is added to
 * the list container followed by a spacer and then bound to its item. The close button, the
 * feedback entry and a hidden tap counter that opens build info are wired up at the same time. An
 * analytics event records that settings were entered from within a game.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.BuildInfoActivity;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.home.dialog.FeedbackDialogFactory;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.ui.setting.SettingItem;
import com.netease.pangu.werewolf.ui.setting.SettingItemBuilder;
import com.netease.pangu.werewolf.ui.setting.BaseViewHolder;
import im.yixin.device.util.ScreenUtil;

import java.util.LinkedList;
import java.util.List;

public class SettingDialog extends WWDialog {
    private final Scene callback;
    private long userId;
    private int clickCount;
    /**
     * Filled once in the constructor by SettingItemBuilder; onDialogCreated only reads it.
     */
    private List<SettingItem> items = new LinkedList<SettingItem>();

    public SettingDialog(Scene scene, long userId) {
        super("SettingDialog");
        this.callback = scene;
        this.userId = userId;
        SettingItemBuilder.addSettings(items, userId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialog.findViewById(R.id.dialog_setting_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showDialog(FeedbackDialogFactory.newInstance());
            }
        });
        ViewGroup viewGroup = (ViewGroup) dialog.findViewById(R.id.dialog_setting_list);
        int space = ScreenUtil.dpToPx(4.0F);
        for (SettingItem i : items) {
            BaseViewHolder viewHolder = SettingItemBuilder.createViewHolder(i, viewGroup);
            // Items for which the builder returns no holder are skipped, so they get neither a
            // view nor a spacer.
            if (viewHolder != null) {
                viewGroup.addView(viewHolder.getView());
                // Adds a spacer 1 px wide and 4 dp tall after every item view, so the last item
                // also gets trailing space.
                viewGroup.addView(new Space(viewGroup.getContext()), 1, space);
                viewHolder.bind(i);
            }
        }
        // Every sixth tap on "more" opens the build info screen.
        dialog.findViewById(R.id.dialog_setting_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // The counter is reset before the activity starts: taps one to five only count up,
                // tap six launches, and the next launch needs six more taps.
                if (clickCount > 5) {
                    clickCount = 0;
                    BuildInfoActivity.start(v.getContext());
                }
            }
        });
        Analytics.getInstance().trackEventWithValue("Setting",
                "EnterSetting", "Refer", "游戏中进入");
    }

    /**
     * This dialog ignores session codes.
     */
    @Override
    public void onSessionCode(int c) {

    }
}
