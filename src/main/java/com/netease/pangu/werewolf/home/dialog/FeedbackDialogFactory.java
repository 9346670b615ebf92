/*
 * Collects free-text feedback and sends it. onDialogCreated finds the views and wires the close
 * button, the submit click and a length counter. submitFeedback checks the text, tags it with room
 * and build info and hands it to FeedbackReporter. While a request is out, the submit button is
 * disabled and a DialogMaker loading indicator shows. Each of the three reporter callbacks
 * re-enables the button and removes the indicator, and only success also closes this dialog.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.feedback.FeedbackReporter;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;

import im.yixin.util.KeyboardUtils;
import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;
import im.yixin.util2.StringUtils;

import java.util.Locale;

/**
 * Dialog for feedback.<br>
 */
public class FeedbackDialogFactory extends WWDialog implements View.OnClickListener {

    private EditText inputBox;
    private View submitButton;
    private TextView lengthTip;

    private FeedbackReporter feedbackRequest;

    /**
     * The constructor is private, so instances come only from newInstance, each with keep-alive
     * set.
     */
    private FeedbackDialogFactory() {
        super("FeedbackDialog");
        this.setKeepAlive(true);
    }

    public static FeedbackDialogFactory newInstance() {
        return new FeedbackDialogFactory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_feedback;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Any dismissal of this dialog also calls DialogMaker.dismiss, so a loading indicator left
        // by an unfinished submit is removed along with it.
        addDismissListener(new DismissListener() {
            @Override
            public void onDismissed(WWDialog closedDialog) {
                DialogMaker.dismiss();
            }
        });

        OverScrollHelper.setUpOverScroll((ScrollView) dialog.findViewById(R.id.dialog_scroll));

        inputBox = (EditText) dialog.findViewById(R.id.feed_back_input_box);
        submitButton = dialog.findViewById(R.id.submit_btn);
        lengthTip = (TextView) dialog.findViewById(R.id.length_tip);

        bindSubmit();
        bindTextWatcher();
    }

    private void bindSubmit() {
        submitButton.setOnClickListener(this);
    }

    private void bindTextWatcher() {
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 200; for example, 57 typed characters
                // give "57/200". This watcher only displays the limit and does not cut the text.
                int len = s == null ? 0 : s.length();
                lengthTip.setText(len + "/200");
            }
        });
        // The starting text is set directly because the watcher only reacts to later edits.
        lengthTip.setText("0/200");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                submitFeedback();

                break;
        }
    }

    private void submitFeedback() {
        // The keyboard is hidden before validation, so it is gone even when the empty-text toast
        // shows.
        KeyboardUtils.hideKeyboard(inputBox);
        String reason = inputBox.getEditableText().toString();
        // Empty text only shows a toast and sends nothing; what counts as empty is decided by
        // StringUtils.isEmpty.
        if (StringUtils.isEmpty(reason)) {
            ToastUtils.showResource(getContext2(), R.string.feedback_empty);
        } else {
            // Disabling submit keeps a second tap from starting another request while this one is
            // running.
            submitButton.setEnabled(false);
            DialogMaker.showLoading(getContext2());
            String text = appendBuildInfo(reason);
            feedbackRequest = FeedbackReporter.create(getContext2(), text, new FeedbackReporter.FeedbackListener() {
                @Override
                public void onError() {
                    ToastUtils.showResource(getContext2(), R.string.feedback_fail_try_again);
                    LogUtils.debug("FeedbackDialog", "onError");
                    submitButton.setEnabled(true);
                    DialogMaker.dismiss();
                }

                @Override
                public void onEnd() {
                    ToastUtils.showResource(getContext2(), R.string.feedback_success);
                    LogUtils.debug("FeedbackDialog", "onEnd");
                    dismissDialog();
                    submitButton.setEnabled(true);
                    DialogMaker.dismiss();
                }

                @Override
                public void onCancel() {
                    ToastUtils.showResource(getContext2(), R.string.feedback_cancel);
                    LogUtils.debug("FeedbackDialog", "onCancel");
                    submitButton.setEnabled(true);
                    DialogMaker.dismiss();
                }
            });

            feedbackRequest.submit();
        }
    }

    private String appendBuildInfo(String reason) {
        BaseWerewolfService service = WWServiceManager.getCurrentService();

        String reasonWithRoomState = reason;
        // The room tag is added only when there is a service with a room. For example, turn 12,
        // game 3 and the text "lag" give "[游戏=12 房间=3] lag". Locale.CHINA fixes how the numbers
        // are formatted.
        if (service != null && service.getRoom() != null) {
            reasonWithRoomState = String.format(Locale.CHINA, "[游戏=%d 房间=%d] %s",
                    service.getRoom().getTurnId(),
                    service.getRoom().getGameId(),
                    reason);
        }

        // The build stamp is appended to every report, with or without the room tag.
        return reasonWithRoomState + ",build_stamp:20171212_1142_GIT19d0200";
    }

    @Override
    public void onSessionCode(int statusMsg) {

    }
}
