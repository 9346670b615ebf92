/*
 * Shows a dialog listing IM messages for one account in a dark style, with the current game handed
 * to the message config. When the dialog is created, it wires the close button and builds a
 * MsgRecyclerHelper over the dialog_content view. It then starts the helper, which finds the list
 * views and runs the first history search. Between onDialogShown and onDialogDismissed, the
 * listener is registered on the current IM client, and each update redraws the helper's rows. The
 * helper exists only after onDialogCreated, so the listener ignores updates that come earlier.
 */
package com.netease.pangu.werewolf.im.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.im.list2.ContactAdapter.ImStyle;
import com.netease.pangu.werewolf.im.adapter.msg.ImMsgConfig;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.e.b.observer.MainThreadDispatcher.Listener;
import com.netease.pangu.ww.ui.base.recycler2.PlaceholderHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

import java.util.List;

public class GameMsgDialog extends WWDialog
{

    /**
     * Passed into the ImMsgConfig built in onDialogCreated.
     */
    private final WerewolfGame game;
    /**
     * Account whose message history the helper searches.
     */
    private final String account;
    /**
     * Null until onDialogCreated runs, so the listener checks it before use.
     */
    private MsgRecyclerHelper msgHelper;
    /**
     * Kept in a field so the same object is passed to both addChangeListener and
     * removeChangeListener.
     */
    private Listener listener = new Listener()
    {
        @Override
        public void onUpdate(List<String> changed)
        {
            if (msgHelper != null)
            {
                // Only redraws the rows already bound; it does not run a new history search the
                // way reload does.
                msgHelper.notifyChanged();
            }
        }
    };

    public GameMsgDialog(WerewolfGame game, String account)
    {
        super("IMGameMsgDialog");
        this.game = game;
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

        // This container must hold the im_ptr and im_recycler_view views that
        // MsgRecyclerHelper.start looks up.
        ViewGroup contentView = (ViewGroup) dialogImLocationMsg.findViewById(R.id.dialog_content);
        // The anonymous config fixes the category that removeMessage uses to find a row, and
        // overrides createEmptyHolder to inflate the game-specific empty layout.
        msgHelper = new MsgRecyclerHelper(contentView,
                account,
                new ImMsgConfig(ImStyle.DarkBg, game, "游戏中")
                {
                    @Override
                    public int getCategory()
                    {
                        return 7;
                    }

                    @Override
                    protected BaseViewHolder createEmptyHolder(ViewGroup container)
                    {
                        return new PlaceholderHolder(container, R.layout.dialog_im_msg_game_empty_vh);
                    }
                });
        // Must follow construction: start finds the list views, creates the adapter and runs the
        // first search.
        msgHelper.start();
    }

    @Override
    protected void onDialogShown(WWDialog dialog)
    {
        super.onDialogShown(dialog);
        // If currentImClient returns null, no listener is added and the list is not redrawn on
        // later changes.
        ChatKit client = Session.currentImClient();
        if (client != null)
        {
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
            // Stops updates from reaching the helper of a dismissed dialog.
            client.removeChangeListener(listener);
        }
    }

    @Override
    public void onSessionCode(int code)
    {

    }
}
