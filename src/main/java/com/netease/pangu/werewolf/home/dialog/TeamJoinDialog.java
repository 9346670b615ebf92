/*
 * Reads a numeric room id typed by the user and asks the current service to join that team.
 * Confirm resets team settings first and leaves the dialog open. Cancel hides the keyboard and
 * closes it.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;

import im.yixin.util.KeyboardUtils;

public class TeamJoinDialog extends WWDialog implements View.OnClickListener {
    /**
     * Input field holding the room id text; parseRoomId reads it on confirm.
     */
    private TextView editor;

    public TeamJoinDialog() {
        super("TeamJoinDialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_team_join;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.dialog_join_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.dialog_join_confirm).setOnClickListener(this);
        editor = (TextView) dialog.findViewById(R.id.dialog_team_join_editor);
    }

    public void onReset() {
    }

    @Override
    public void onSessionCode(int code) {
    }

    @Override
    public void onClick(View v) {
        // Both branches hide the keyboard from the editor before acting.
        switch (v.getId()) {
            case R.id.dialog_join_confirm:
                KeyboardUtils.hideKeyboard(editor);
                long roomId = parseRoomId();
                BaseWerewolfService service = WWServiceManager.getCurrentService();
                if (service != null) {
                    // The reset happens whenever a service exists, even if the id turns out to be
                    // invalid.
                    if (service.getSettings() != null) {
                        service.getSettings().reset();
                    }
                    // Empty input, input that is not all digits, or input of 0 resets the team but
                    // sends no join request. Digit strings too long for a long are treated the
                    // same way.
                    if (roomId != 0l) {
                        service.createTask().joinTeam(roomId);
                    }
                }
                break;
            case R.id.dialog_join_cancel:
                KeyboardUtils.hideKeyboard(editor);
                dismissDialog();
                break;
        }
    }

    /**
     * 读取输入框中的数字
     */
    private long parseRoomId() {
        // Examples: "12345" returns 12345, "12a" and "" return 0, and a twenty-digit string passes
        // the digit check but overflows in parseLong and returns 0.
        String string = editor.getText() != null ? editor.getText().toString() : null;
        if(!TextUtils.isEmpty(string) && TextUtils.isDigitsOnly(string)) {
            try {
                return Long.parseLong(string);
            } catch (NumberFormatException e) {
                return 0l;
            }
        } else {
            return 0l;
        }
    }
}
