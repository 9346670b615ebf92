/*
 * Confirmation dialog that deletes one friend by account id through the current IM client. The
 * title is hidden, the buttons read cancel and delete, and only the confirm button starts the
 * deletion, whose outcome is shown as a toast.
 */
package com.netease.pangu.werewolf.im.ui.friend;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.dialog.ConfirmDialog2;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.ResultCallback;

import im.yixin.util.ToastUtils;

public class DeleteFriendDialog extends ConfirmDialog2 {//删除好友弹窗
    /**
     * Fixed at construction, so every confirm deletes this same account.
     */
    private final String accountId;

    public DeleteFriendDialog(String accountId) {
        super("IMDelConfirmDialog");
        this.accountId = accountId;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleVisibility(View.GONE);
        setContent("确定删除好友？");
        setCancelText("取消");
        setConfirmText("删除");
        alignContentText();
        setConfirmListener(new View.OnClickListener() {//删除按钮
            @Override
            public void onClick(View v) {
                deleteFriend(accountId);
            }
        });
    }

    private void deleteFriend(String accountId) {
        ChatKit imClient = Session.currentImClient();
        // With no current IM client the click does nothing and no toast appears.
        if (imClient != null) {
            // The outcome arrives later in the callback.
            imClient.deleteFriend2(accountId, new ResultCallback<Void>() {
                @Override
                public void onResult(int code, Void result, String msg, Throwable exception) {
                    // Code 200 counts as success; any other code shows the returned message after
                    // the failure text.
                    if (code == 200) {
                        ToastUtils.showText(getContext2(), "删除成功");
                    } else {
                        ToastUtils.showText(getContext2(), "删除失败:" + msg);
                    }
                }
            });
        }
    }
}
