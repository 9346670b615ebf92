/*
 * Shows upgrade notes with a confirm action and, unless the upgrade is forced, an underlined
 * ignore action. Both actions run an optional listener supplied by the caller. Ignore always
 * dismisses; confirm dismisses only when not forced, so a forced dialog stays up after confirm.
 * The back press is consumed whenever the dialog is not cancelable.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

public class UpgradeDialog extends WWDialog {
    private final String content;
    private final boolean forced;
    /**
     * Both listeners are optional and read at click time, so they can be set any time before a
     * click.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener ignoreListener;

    public UpgradeDialog(String content, boolean forced) {
        super("UpgradeDialog");
        this.content = content;
        this.forced = forced;
        // Keep-alive is enabled for every upgrade dialog, forced or not.
        setKeepAlive(true);
    }

    @Override
    protected boolean interceptBack() {
        // Back is swallowed exactly when the dialog is not cancelable.
        return !isCancelable();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upgrade;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        TextView ignoreView = (TextView) dialog.findViewById(R.id.dialog_upgrade_ignore);
        TextView contentView = (TextView) dialog.findViewById(R.id.dialog_upgrade_content);
        thirdparty.android.ui.scroll.overscroll.OverScrollHelper.setUpOverScroll((ScrollView) dialog.findViewById(R.id.dialog_upgrade_content_scroll));
        View confirmView = dialog.findViewById(R.id.dialog_upgrade_confirm);
        ignoreView.setPaintFlags(ignoreView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // A forced upgrade hides the ignore link entirely.
        ignoreView.setVisibility(forced ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        ignoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ignoreListener != null) {
                    ignoreListener.onClick(v);
                }
                dismissDialog();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                // In forced mode confirm runs the listener and leaves the dialog open.
                if (!forced) {
                    dismissDialog();
                }
            }
        });
    }

    @Override
    public void onSessionCode(int code) {

    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setIgnoreListener(View.OnClickListener ignoreListener) {
        this.ignoreListener = ignoreListener;
    }
}
