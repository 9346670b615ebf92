/*
 * Shows a dialog of one account's messages of the helper's request types, using the same
 * close-button and MsgRecyclerHelper setup as the other dialogs. While the dialog is shown, it
 * registers itself as a friend listener and registers an update listener on the current IM client.
 * A removed message drops only its row, and a received message reruns the whole history search. A
 * change notice only redraws the existing rows. accept answers, for a given message type, whether
 * the helper's type filter includes it.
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
import com.netease.pangu.ww.chat.kit.listener.FriendListener;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.e.b.observer.MainThreadDispatcher.Listener;

import java.util.List;

public class ImMsgDialog extends WWDialog implements FriendListener
{

    /**
     * Account whose message history the helper searches.
     */
    private final String account;
    /**
     * Null until onDialogCreated, so every callback checks it first.
     */
    private MsgRecyclerHelper msgHelper;

    /**
     * The same instance is passed to both addChangeListener and removeChangeListener.
     */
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

    public ImMsgDialog(String account)
    {
        super("IMMsgDialog");
        this.account = account;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.dialog_im_msg;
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
                new ImMsgConfig(ImStyle.DarkBg, "社交-新申请")
                {

                    @Override
                    public int getCategory()
                    {
                        // The category removeMessage uses to find rows; it differs from the 7 used
                        // by the game and team dialogs.
                        return 1060;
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
            // Both listeners are added together here and removed together in onDialogDismissed.
            client.addFriendListener(this);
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
            client.removeFriendListener(this);
            client.removeChangeListener(listener);
        }
    }

    public void onSessionCode(int code)
    {

    }

    @Override
    public void onMessageRemoved(MessageType type, long messageId)
    {
        if (msgHelper != null)
        {
            // Removes only the matching row without running a new search; events that come before
            // onDialogCreated are ignored.
            msgHelper.removeMessage(type, messageId);
        }
    }

    @Override
    public void onMessageReceived(ChatRecord record)
    {
        if (msgHelper != null)
        {
            // The record itself is not used; the list is rebuilt from a fresh search through
            // loadMessages.
            msgHelper.reload();
        }
    }

    @Override
    public boolean accept(MessageType type)
    {
        // False until the helper exists, so no type is accepted before onDialogCreated.
        return msgHelper != null && msgHelper.accepts(type);
    }

}
