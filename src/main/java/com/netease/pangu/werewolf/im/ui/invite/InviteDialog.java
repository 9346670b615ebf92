/*
 * Dialog that lists users to invite, backed by a UserListHelper built in its content area. The
 * close button dismisses it. While it is shown, the helper listens to the ReportCache so report
 * changes redraw the list, and it stops listening on dismiss; that registration needs
 * onDialogCreated to have built the helper first.
 */
package com.netease.pangu.werewolf.im.ui.invite;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.session.ReportCache;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.sound.WWDialog;

public class InviteDialog extends WWDialog {
    //字段域
    private UserListHelper presenter;
    /**
     * Handed on to UserListHelper, which gives it to the UserProvider for the rows.
     */
    private final ContactItem inviteListener;

    public InviteDialog(ContactItem invitation) {//构造方法
        super("IMInviteDialog");
        this.inviteListener = invitation;//结合invate 监听 初始化
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_im_invite;
    }

    /**
     * Session codes are not handled by this dialog.
     */
    @Override
    public void onSessionCode(int sessionCode) {

    }

    @Override
    protected void onDialogCreated(Dialog dialog) {//用户列表 容器view
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {//视图初始化
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        ViewGroup container = (ViewGroup) dialog.findViewById(R.id.dialog_content);//扩展内容区
        // The helper takes over the RecyclerView inside the content area and loads the users
        // during init.
        presenter = new UserListHelper(WWServiceManager.getCurrentService(), container, inviteListener);//用户系统列表
        presenter.init();//初始化
    }

    @Override
    protected void onDialogShown(WWDialog dialog) {
        super.onDialogShown(dialog);
        ReportCache reportCache = Session.currentReportCache();
        if (null != reportCache) {
            // The listener lives only from shown to dismissed, paired with the removal below.
            reportCache.addListener(presenter);
        }
    }

    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        super.onDialogDismissed(dialog);
        ReportCache reportCache = Session.currentReportCache();
        if (null != reportCache) {
            reportCache.removeListener(presenter);
        }
    }
}
