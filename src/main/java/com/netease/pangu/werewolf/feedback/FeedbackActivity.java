/*
 * Shows a feedback form whose counter and submit button follow the text length, and sends the text
 * through FeedbackReporter on submit. onCreate finds the views first, because the listener and
 * text watcher setup use those fields. Each result callback shows a toast, and only a successful
 * send closes the screen.
 */
package com.netease.pangu.werewolf.feedback;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.BaseActivity;

import im.yixin.log.LogUtils;
import im.yixin.util.ToastUtils;
import im.yixin.util2.StringUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText feedbackInput;
    private Button submitButton;
    private TextView lengthTip;
    /**
     * Keeps the reporter of the latest submission referenced after submitFeedback returns.
     */
    private FeedbackReporter pendingReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        initToolbar();
        initListeners();
        // Must follow initViews, since the watcher uses feedbackInput, lengthTip and submitButton.
        setupTextWatcher();
    }

    private void initViews() {
        feedbackInput = (EditText) findViewById(R.id.feed_back_input_box);
        submitButton = (Button) this.findViewById(R.id.submit_btn);
        lengthTip = (TextView) this.findViewById(R.id.length_tip);
    }

    private void initListeners() {
        this.submitButton.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
    }

    private void setupTextWatcher() {
        // 观察可编辑文本框字数变化
        feedbackInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter and the button's enabled state track the current length. For
                // example, 15 characters show 15/200 and enable submit, while clearing the box
                // shows 0/200 and disables it. The 200 is label text only; this code does not cap
                // the input.
                int len = s != null ? s.length() : 0;
                lengthTip.setText(len + "/200");
                submitButton.setEnabled(len > 0);
            }
        });
        // Sets the initial state, because the watcher fires only after a change.
        lengthTip.setText("0/200");
        this.submitButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.submit_btn:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        Editable editable = feedbackInput.getEditableText();
        String text = editable.toString();
        // Checked here as well, even though the button is disabled for empty text: empty input
        // shows a toast and sends nothing.
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showText(this, FeedbackActivity.this.getString(R.string.feedback_empty));
        } else {
            pendingReport = FeedbackReporter.create(FeedbackActivity.this, text, new FeedbackReporter.FeedbackListener() {
                @Override
                public void onError() {
                    ToastUtils.showText(FeedbackActivity.this, FeedbackActivity.this.getString(R.string.feedback_fail_try_again));
                    LogUtils.debug("Feedback", "onError");
                }

                @Override
                public void onEnd() {
                    ToastUtils.showText(FeedbackActivity.this, FeedbackActivity.this.getString(R.string.feedback_success));
                    LogUtils.debug("Feedback", "onEnd");
                    // Only success closes the activity; an error or cancel leaves the text in
                    // place for another try.
                    FeedbackActivity.this.finish();
                }

                @Override
                public void onCancel() {
                    ToastUtils.showText(FeedbackActivity.this, FeedbackActivity.this.getString(R.string.feedback_cancel));
                    LogUtils.debug("Feedback", "onCancel");
                }
            });
            pendingReport.submit();
        }
    }

}
