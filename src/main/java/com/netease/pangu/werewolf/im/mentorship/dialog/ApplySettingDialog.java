/*
 * Builds a dialog listing social setting rows for one user. The constructor fills settingItems
 * through SettingItemBuilder.addSocialSettings. onDialogCreated then turns each item into a view
 * holder, appends its view to the list container followed by a spacer, and binds the item to it.
 */
package com.netease.pangu.werewolf.im.mentorship.dialog;

import android.app.Dialog;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.ui.setting.BaseViewHolder;
import com.netease.pangu.werewolf.ui.setting.SettingItem;
import com.netease.pangu.werewolf.ui.setting.SettingItemBuilder;

import im.yixin.device.util.ScreenUtil;

import java.util.LinkedList;
import java.util.List;

public class ApplySettingDialog extends WWDialog {

    /**
     * Filled in the constructor, before any view exists, so that onDialogCreated has the full list
     * to render.
     */
    private List<SettingItem> settingItems = new LinkedList<>();

    public ApplySettingDialog(long userId) {
        super("ApplySettingDialog");

        SettingItemBuilder.addSocialSettings(settingItems, userId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_apply_setting;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.dialog_setting_list);
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Converts the 13 dp gap into pixels once, and every spacer reuses the result.
        int height = ScreenUtil.dpToPx(13.0F);
        for (SettingItem settingItem : settingItems) {
            BaseViewHolder viewHolder = SettingItemBuilder.createViewHolder(settingItem, list);
            // An item with no view holder is skipped entirely, so it gets neither a row nor a
            // spacer.
            if (viewHolder != null) {
                list.addView(viewHolder.getView());
                // This is ViewGroup.addView(child, width, height), so the spacer is 1 px wide and
                // 13 dp tall. A spacer follows every row, including the last one.
                list.addView(new Space(list.getContext()), 1, height);
                viewHolder.bind(settingItem);
            }
        }
    }

    @Override
    public void onSessionCode(int errorCode) {

    }
}
