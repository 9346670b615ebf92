/*
 * A reusable two-button confirm dialog. It shows the dialog_confirm layout, keeps the title and
 * content text views, and adds a ConfirmViewHolder to dialog_root with this dialog as its click
 * listener. Subclasses fill in the text and button visibility through the protected setters. Those
 * setters can only be used once onDialogCreated has stored the views. A click on confirm or cancel
 * first dismisses the dialog, unless the matching shouldDismiss hook returns false, and then runs
 * the listener the caller set.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.os.Build;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.ui.dialog.holder.ConfirmViewHolder;

public class ConfirmDialog2 extends WWDialog implements View.OnClickListener{

    private TextView titleView;
    private TextView contentView;

    private ConfirmViewHolder messagePanel;

    protected View.OnClickListener confirmListener, cancelListener;

    public ConfirmDialog2(String clipSetId) {
        super(clipSetId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        titleView = (TextView)dialog.findViewById(R.id.dialog_title);
        contentView = (TextView)dialog.findViewById(R.id.dialog_content);

        ViewGroup dialogLayout = (ViewGroup) dialog.findViewById(R.id.dialog_root);
        // Passing this as the listener sends confirm and cancel clicks from the holder to onClick
        // below.
        messagePanel = new ConfirmViewHolder(dialogLayout, this);

        dialogLayout.addView(messagePanel.getView());
    }

    /**
     * Listeners are read when a click happens, so they can be set before or after the dialog is
     * created.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Precondition: onDialogCreated must have run, because messagePanel, titleView and contentView
     * are only assigned there.
     */
    protected void setConfirmText(String text) {
        messagePanel.setConfirmText(text);
    }

    protected void setCancelText(String text) {
        messagePanel.setCancelText(text);
    }

    protected void setCancelVisibility(int visibility) {
        messagePanel.setCancelVisibility(visibility);
    }

    protected void setConfirmVisibility(int visibility) {
        messagePanel.setConfirmVisibility(visibility);
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected void setContent(String content) {
        contentView.setText(content);
    }

    protected void setContentSpanned(Spanned content) {
        contentView.setText(content);
    }

    protected void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * setTextAlignment exists only from API 17 (JELLY_BEAN_MR1), so older devices keep the
     * alignment from the layout.
     */
    protected void alignContentText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            contentView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
    }

    @Override
    public void onSessionCode(int code) {

    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and are ignored. On each button the dismiss
        // check comes before the listener call.
        switch (v.getId()) {
            case R.id.dialog_confirm:
                if (shouldDismissOnConfirm()) {
                    dismissDialog();
                }

                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }

                break;
            case R.id.dialog_cancel:
                if (shouldDismissOnCancel()) {
                    dismissDialog();
                }

                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }

                break;
        }
    }

    /**
     * Subclasses can return false to keep the dialog open after a button press; the listener still
     * runs in that case.
     */
    protected boolean shouldDismissOnConfirm() {
        return true;
    }

    protected boolean shouldDismissOnCancel() {
        return true;
    }

    /**
     * This returns only the confirm button, not the whole panel.
     */
    public View getPanelView() {
        return messagePanel.getConfirmButton();
    }
}
