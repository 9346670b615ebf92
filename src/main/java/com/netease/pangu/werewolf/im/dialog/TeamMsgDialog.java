/*
 * Shows one account's message list with the same flow as the game dialog, using the same
 * dialog_im_game_msg layout. Its config is built without a game and does not override
 * createEmptyHolder. The helper is created and started in onDialogCreated. The update listener is
 * registered on the IM client only between onDialogShown and onDialogDismissed, and it redraws the
 * rows on each change.
 */
package com.netease.pangu.werewolf.im.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.im.list2.ContactAdapter.ImStyle;
import com.netease.pangu.werewolf.im.adapter.msg.ImMsgConfig;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.e.b.observer.MainThreadDispatcher.Listener;

import java.util.List;

public class TeamMsgDialog extends WWDialog
{

    private final String account;
    /**
     * Null until onDialogCreated, so the listener checks it first.
     */
    private MsgRecyclerHelper msgHelper;

    private Listener listener = new Listener()
    {
        @Override
        public void onUpdate(List<String> changed)
        {
            if (msgHelper != null)
            {
                msgHelper.notifyChanged();
            }
        }
    };

    public TeamMsgDialog(String account)
    {
        super("IMTeamMsgDialog");
        this.account = account;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.dialog_im_game_msg;
    }

    @Override
    protected void onDialogCreated(Dialog dialogImLocationMsg)
    {

        dialogImLocationMsg.findViewById(R.id.dialog_close).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissDialog();
                    }
                });

        ViewGroup contentView = (ViewGroup) dialogImLocationMsg.findViewById(R.id.dialog_content);
        msgHelper = new MsgRecyclerHelper(contentView,
                account,
                new ImMsgConfig(ImStyle.DarkBg, "组队中")
                {
                    @Override
                    public int getCategory()
                    {
                        // Same category as GameMsgDialog, so removeMessage looks up rows the same
                        // way.
                        return 7;
                    }
                });
        msgHelper.start();
    }

    @Override
    protected void onDialogShown(WWDialog dialog)
    {
        super.onDialogShown(dialog);
        ChatKit client = Session.currentImClient();
        if (client != null)
        {
            // If currentImClient returns null, no listener is added and later changes are not
            // redrawn.
            client.addChangeListener(listener);
        }
    }

    @Override
    protected void onDialogDismissed(WWDialog dialog)
    {
        super.onDialogDismissed(dialog);
        ChatKit client = Session.currentImClient();
        if (client != null)
        {
            // Removes the listener added in onDialogShown.
            client.removeChangeListener(listener);
        }
    }

    @Override
    public void onSessionCode(int code)
    {

    }
}
