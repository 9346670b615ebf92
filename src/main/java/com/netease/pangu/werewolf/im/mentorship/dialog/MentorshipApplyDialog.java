/*
 * One dialog serves both directions of a mentorship request, with its behaviour chosen by a
 * strategy. Because the constructor is private, instances come only from the two factory methods,
 * which set targetId and strategy before the dialog is shown. onDialogCreated takes the icon, the
 * prefilled text and the button label from the strategy, limits input with a length filter and
 * keeps a counter updated. The button passes the current text to strategy.submit, whose success
 * callback shows a toast and closes the dialog.
 */
package com.netease.pangu.werewolf.im.mentorship.dialog;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.ChineseAwareLengthFilter;
import com.netease.pangu.werewolf.widget.GameButton;

import im.yixin.util.ToastUtils;

import java.util.Locale;

public class MentorshipApplyDialog extends WWDialog {

    private EditText inputField;
    private GameButton submitButton;
    private ImageView titleView;
    private TextView limitView;
    private long targetId;
    /**
     * Created in onDialogCreated from the dialog's context. Strategies use it to show follow-up
     * dialogs such as QuestionDialog.
     */
    private DialogManager requestHost;
    /**
     * Set by both factory methods, and onDialogCreated dereferences it without a null check.
     */
    private ApplyStrategy strategy;

    public static MentorshipApplyDialog createApprenticeDialog(long targetId) {
        MentorshipApplyDialog mentorshipApplyDialog = new MentorshipApplyDialog();
        mentorshipApplyDialog.targetId = targetId;
        mentorshipApplyDialog.strategy = new ApprenticeApplyStrategy();
        return mentorshipApplyDialog;
    }

    public static MentorshipApplyDialog createMasterDialog(long targetId) {
        MentorshipApplyDialog mentorshipApplyDialog = new MentorshipApplyDialog();
        mentorshipApplyDialog.targetId = targetId;
        mentorshipApplyDialog.strategy = new TeacherApplyStrategy();
        return mentorshipApplyDialog;
    }

    private MentorshipApplyDialog() {
        super("ApplyDialog");
    }

    @Override
    protected int getThemeResId() {
        return R.style.WWDialogStyle_NoResize;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mentorship_apply;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        requestHost = new DialogManager(context);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        inputField = (EditText) dialog.findViewById(R.id.et);
        titleView = (ImageView) dialog.findViewById(R.id.iv_title);
        submitButton = (GameButton) dialog.findViewById(R.id.btn_action);
        limitView = (TextView) dialog.findViewById(R.id.tv_limit);

        titleView.setImageResource(strategy.getIconRes());
        // This is real text, not a hint, so submitting without editing sends this sentence.
        inputField.setText(strategy.getHintText());
        submitButton.setText(strategy.getButtonText());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApply(inputField.getText().toString());
            }
        });

        // Added after setText, so the prefilled text does not trigger it. The call at the end of
        // onDialogCreated sets the first count instead.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLimitHint();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping the content area takes focus away from the input field.
        dialog.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputField.clearFocus();
            }
        });

        inputField.requestFocus();
        // The filter is installed after setText, so the prefilled text is not filtered and only
        // later edits are held to the limit.
        InputFilter[] filters = new InputFilter[1];
        // The limit is 36 units as counted by ChineseAwareLengthFilter. updateLimitHint halves
        // that count and shows it out of 18.
        filters[0] = new ChineseAwareLengthFilter(36);
        inputField.setFilters(filters);

        updateLimitHint();
    }

    private void updateLimitHint() {
        int length = ChineseAwareLengthFilter.countLength(inputField.getText().toString());
        // The division is integer, so a count of 7 displays "3/18" and a count of 36 displays
        // "18/18".
        limitView.setText(String.format(Locale.CHINA, "%d/%d", (length / 2), 18));
    }

    private void submitApply(String msg) {
        strategy.submit(requestHost, targetId, msg, new Callback2<String>() {
            @Override
            public void onResult(String msg) {
                // Runs only when the strategy reports success, so a failed request leaves the
                // dialog open with the text intact.
                ToastUtils.showText(msg);
                dismissDialog();
            }
        });
    }

    @Override
    public void onSessionCode(int errorCode) {

    }

    @Override
    protected int getImageRadius() {
        return 4;
    }

}
