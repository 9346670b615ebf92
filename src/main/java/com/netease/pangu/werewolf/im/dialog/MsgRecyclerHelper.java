/*
 * Loads an account's message history of three request types into a RecyclerView and keeps the list
 * in step with later events. start must run once, after the container holds the im_ptr and
 * im_recycler_view views. It wires the pull layout, builds a PullUpManager from the ImMsgConfig
 * and runs the first search. The latest PagedResult is kept so that a load-more call can fetch the
 * page after it, and config turns each result into adapter rows. The dialogs call reload,
 * removeMessage and notifyChanged as IM events arrive, and call accepts to test the type filter.
 */
package com.netease.pangu.werewolf.im.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.im.adapter.msg.ImMsgConfig;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.chat.kit.notice.PagedResult;

public class MsgRecyclerHelper
{
    /**
     * Passed to search as the types to query, and checked by accepts.
     */
    private MessageType[] types = new MessageType[]{MessageType.ADD_FRIEND, MessageType.APPLY_TEACHER,
            MessageType.APPLY_STUDENT};

    private YXFPtrLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImMsgConfig config;
    private ViewGroup container;
    /**
     * Latest page; it stays null until loadMessages runs with a client, and fetchMore continues
     * from it.
     */
    private PagedResult<ChatRecord> result;
    /**
     * Created in setupList, so it is null before start.
     */
    private PullUpManager adapter;
    private final String account;

    public MsgRecyclerHelper(ViewGroup container, String account, ImMsgConfig config)
    {
        this.config = config;
        this.container = container;
        this.account = account;
    }

    public void start()
    {
        refreshLayout = (YXFPtrLayout) container.findViewById(R.id.im_ptr);
        recyclerView = (RecyclerView) container.findViewById(R.id.im_recycler_view);

        // setupList must run before loadMessages, because loadMessages attaches and fills the
        // adapter that setupList creates.
        setupRefresh();
        setupList();
        loadMessages();
    }

    private void setupRefresh()
    {
        // Both pull gestures are turned off; onLoadMore is still wired below to call refresh.
        refreshLayout.setPullUpEnable(false);
        refreshLayout.setPullDownEnable(false);
        refreshLayout.setOnRefreshListener(new YXFPtrLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {

            }

            @Override
            public void onLoadMore()
            {
                refresh();
            }
        });
    }

    private void setupList()
    {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new PullUpManager(config, refreshLayout);
        recyclerView.setAdapter(adapter);
        OverScrollHelper.setUpOverScroll(recyclerView, 0);
    }

    private void refresh()
    {
        ChatKit client = Session.currentImClient();
        if (client != null)
        {
            // Passing the previous result lets fetchMore continue after it, and the returned page
            // replaces the stored one.
            result = client.getHistoryLoader().fetchMore(result);
            config.appendResult(result, adapter);
            // Only reached when a client exists; with no client the layout is left in its current
            // state.
            refreshLayout.refreshComplete();
        }
    }

    private void loadMessages()
    {
        // Runs even without a client, so the adapter is linked to config before any result is
        // bound.
        config.attachAdapter(adapter);
        ChatKit client = Session.currentImClient();
        if (client != null)
        {
            // Replaces result with a fresh first page, which drops any pages that refresh fetched
            // earlier.
            result = client.getHistoryLoader().search(null, "", account, types);
            im.yixin.log.LogUtils.error("MsgRVHelper", "queryResult:" + result.getItems().size());
            config.bindResult(result, adapter);
            refreshLayout.refreshComplete();
        }
    }

    public void reload()
    {
        loadMessages();
    }

    public void removeMessage(MessageType type, long messageId)
    {
        // The type argument is not used: the row is found by the config's category and the message
        // id, and -1 means no row matched, so nothing changes.
        int position = adapter.findPosition(config.getCategory(), messageId);
        if (position != -1)
        {
            adapter.removeAt(position);
            adapter.notifyItemRemoved(position);
            if (adapter.getHelper().isDragEnabled())
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Without a type filter every message type is accepted.
    public boolean accepts(MessageType type)
    {
        if (types == null)
        {
            return true;
        }
        // Compares with ==, so APPLY_STUDENT matches the third entry and returns true, while any
        // type outside the array finishes the loop and returns false.
        for(MessageType candidate : types)
        {
            if (candidate == type)
            {
                return true;
            }
        }
        return false;
    }

    public void notifyChanged()
    {
        // Does nothing before start, while adapter is still null.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
