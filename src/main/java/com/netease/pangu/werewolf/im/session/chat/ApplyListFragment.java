/*
 * Lists pending requests through a MsgRecyclerHelper and keeps that list in step with the IM
 * client. The fragment registers itself as a FriendListener once the view exists and unregisters
 * when the view goes away. New records are forwarded as a full reload, and removals as a
 * single-item removal. Which message types it answers is left to the helper's accepts check.
 */
package com.netease.pangu.werewolf.im.session.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.adapter.msg.ImMsgConfig;
import com.netease.pangu.werewolf.im.dialog.MsgRecyclerHelper;
import com.netease.pangu.werewolf.im.list2.ContactAdapter.ImStyle;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.chat.kit.listener.FriendListener;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.ui.base.BaseFragment;

/**
 * The "new requests" page: every pending friend, mentor and apprentice request, each answered in
 * its row; the list follows requests arriving or answered elsewhere.
 */
public class ApplyListFragment extends BaseFragment implements FriendListener {

    private MsgRecyclerHelper msgHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_chat_fragment_recent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        msgHelper = new MsgRecyclerHelper((ViewGroup) view, null,
                new ImMsgConfig(ImStyle.LightBg, "新的申请") {
                    @Override
                    public int getCategory() {
                        // the request rows of the light style
                        return 1060;
                    }
                });
        // start is called before the friend listener is added below, so the helper is running
        // before any live update can reach it.
        msgHelper.start();

        // The client may be null; then no live updates arrive and the list keeps only what the
        // helper shows on its own.
        ChatKit client = Session.currentImClient();
        if (client != null) {
            client.addFriendListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChatKit client = Session.currentImClient();
        if (client != null) {
            client.removeFriendListener(this);
        }
    }

    @Override
    public boolean accept(MessageType type) {
        // Returning false while msgHelper is unset tells the client this fragment wants no message
        // type at all.
        return msgHelper != null && msgHelper.accepts(type);
    }

    @Override
    public void onMessageReceived(ChatRecord record) {
        if (msgHelper != null) {
            // A new record triggers a reload of the whole list rather than an insert, leaving
            // placement to the helper.
            msgHelper.reload();
        }
    }

    @Override
    public void onMessageRemoved(MessageType type, long id) {
        if (msgHelper != null) {
            // Removal goes by type and id, so only the matching row is dropped and the rest stay
            // in place.
            msgHelper.removeMessage(type, id);
        }
    }
}
