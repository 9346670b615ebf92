/*
 * Shows one account's together-game messages through a FightListHelper bound to the "account" and
 * "tag" arguments. It keeps that list current through the IM client's friend listener, registered
 * with the view and removed with it. Matching new records are appended, and removals are passed on
 * by type and id. The filter given to the helper accepts every record, so narrowing to the account
 * is done by bind and by the account check on arrival.
 */
package com.netease.pangu.werewolf.im.session.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.provider.fight.FightListAdapter;
import com.netease.pangu.werewolf.im.ui.fight.FightListHelper;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.chat.kit.filter.MessageFilter;
import com.netease.pangu.ww.chat.kit.listener.FriendListener;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.ui.base.BaseFragment;

/**
 * History of the messages exchanged with one mentor or apprentice during games played together.
 * Arguments (from FightTogetherActivity): "account" is the other side, "tag" the box the messages
 * were kept under.
 */
public class FightTogetherFragment extends BaseFragment implements FriendListener {

    private FightListHelper fightList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_chat_fragment_recent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments leave both values null, and bind then receives nulls.
        String account = args != null ? args.getString("account") : null;
        String tag = args != null ? args.getString("tag") : null;

        // The filter passes every record; selection is left to bind and onMessageReceived.
        MessageFilter<ChatRecord> filter = new MessageFilter<ChatRecord>() {
            @Override
            public boolean accept(ChatRecord item) {
                return true;
            }
        };
        fightList = new FightListHelper((ViewGroup) view, filter, new FightListAdapter());
        // an empty tag lists the messages of every game played with that account
        fightList.bind(account, tag);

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
        // accept is false until fightList exists, so no type is wanted before the view is created.
        return fightList != null && fightList.acceptsType(type);
    }

    @Override
    public void onMessageReceived(ChatRecord record) {
        // TextUtils.equals treats two nulls as equal, so with no account argument a record without
        // an account is still added; records from any other account are dropped here.
        if (fightList != null && TextUtils.equals(fightList.getAccount(), record.getAccount())) {
            fightList.onNewItem(record);
        }
    }

    @Override
    public void onMessageRemoved(MessageType type, long id) {
        // Removals are forwarded without an account check; the helper receives every removed id of
        // an accepted type.
        if (fightList != null) {
            fightList.removeItem(type, id);
        }
    }
}
