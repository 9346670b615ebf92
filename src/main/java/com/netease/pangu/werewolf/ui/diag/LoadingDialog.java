/*
 * Dialog with a loading view, an optional message line and a cancel button. The views are inflated
 * only in onCreate, so a message set before that is parked in pendingMessage and applied once the
 * views exist. create builds, configures and shows the dialog in one call, which triggers
 * onCreate.
 */
package com.netease.pangu.werewolf.ui.diag;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.widget.GameButton;

public class LoadingDialog extends AlertDialog {

    private TextView messageView;

    private View loadingView;

    private CharSequence pendingMessage;

    private GameButton cancelButton;

    /**
     * Applies the loadingDialog style.
     */
    protected LoadingDialog(Context context) {
        this(context, R.style.loadingDialog);
    }

    protected LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before the pending message is applied and the button is bound.
        // setView runs here, before super.onCreate builds the dialog content.
        initViews();
        // 设置pending的消息
        applyPendingMessage();
        // 取消按钮点击事件
        bindCancel();

        super.onCreate(savedInstanceState);
    }

    /**
     * 取消按钮点击事件
     */
    private void bindCancel() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, unlike dismiss, fires the OnCancelListener passed to create or set by
                // show2.
                cancel();
            }
        });
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.diag_loading_layout, null);
        loadingView = (View) view.findViewById(R.id.loading);
        messageView = (TextView) view.findViewById(R.id.message);
        cancelButton = (GameButton) view.findViewById(R.id.cancel_btn);
        setView(view);
    }

    /**
     * 设置视图创建前暂存的消息
     */
    private void applyPendingMessage() {
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
    }

    public static LoadingDialog create(Context context, CharSequence message, boolean cancelable,
                                       boolean canceledOutside, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog customProgressDialog = new LoadingDialog(context);
        customProgressDialog.setMessage(message);
        customProgressDialog.setCancelable(cancelable);
        customProgressDialog.setCanceledOnTouchOutside(canceledOutside);
        customProgressDialog.setOnCancelListener(cancelListener);
        // The first show runs onCreate, which applies the message parked by setMessage above.
        customProgressDialog.show();
        return customProgressDialog;
    }

    @Override
    public void setMessage(CharSequence message) {
        // loadingView is set only in initViews, so it marks whether the views exist yet. A null or
        // empty message hides the text line instead of showing a blank one.
        if (loadingView != null) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        } else {
            // Before onCreate, only the latest message is kept.
            pendingMessage = message;
        }
    }

}
