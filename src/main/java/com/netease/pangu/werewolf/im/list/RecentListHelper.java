/*
 * Shows recent IM sessions in a RecyclerView, with the rows and sections supplied by a
 * RecentContactsList. start finds the views, builds a PullUpManager from that callback and
 * subscribes. Subscribing asks the callback to add the system section and registers the observer
 * on the current IM client. Each observer event queries the recent contacts, and on code 200 the
 * callback adds them as a section. scheduleRefresh reruns subscribe on the main thread after a 300
 * ms delay.
 */
package com.netease.pangu.werewolf.im.list;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.im.contact.recent.RecentContactsList;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.chat.kit.ChatKit;

import java.util.List;

public class RecentListHelper
{

    private PullUpManager adapter;
    private ViewGroup container;
    private YXFPtrLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Supplies the adapter's rows as well as the sections added in subscribe and loadRecent.
     */
    private RecentContactsList callback;
    /**
     * Bound to the main looper, so reloadTask runs on the main thread whichever thread calls
     * scheduleRefresh.
     */
    private Handler handler;
    /**
     * Registered with the client in subscribe; every event triggers a new recent-contacts query.
     */
    Observer<ChatKit> observer = new Observer<ChatKit>()
    {
        @Override
        public void onEvent(ChatKit client)
        {
            handleEvent(client);
        }

        public void handleEvent(ChatKit client)
        {
            loadRecent(client);
        }
    };
    /**
     * Reruns subscribe, which adds the system section again and registers the observer again.
     */
    private Runnable reloadTask = new Runnable()
    {
        @Override
        public void run()
        {
            subscribe();
        }
    };

    public RecentListHelper(ViewGroup container, RecentContactsList callback)
    {
        this.callback = callback;
        this.container = container;
        handler = new Handler(Looper.getMainLooper());
    }

    public void start()
    {
        refreshLayout = (YXFPtrLayout) container.findViewById(R.id.im_ptr);
        recyclerView = (RecyclerView) container.findViewById(R.id.im_recycler_view);

        setupRefresh();
        setupList();
        // Needs the adapter from setupList, so it must come last.
        subscribe();
    }

    private void setupRefresh()
    {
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
        adapter = new PullUpManager(callback, refreshLayout);
        recyclerView.setAdapter(adapter);
        OverScrollHelper.setUpOverScroll(recyclerView, 0);
    }

    private void refresh()
    {
    }

    private void subscribe()
    {
        callback.addSystemSection(adapter);
        ChatKit client = Session.currentImClient();
        if (client != null)
        {
            // Subscribing loads no recent contacts itself; those rows arrive only through observer
            // events.
            client.addObserver(observer);
        }
    }

    private void loadRecent(ChatKit client)
    {
        client.getRecentSessions().queryRecentContacts2(new RequestCallbackWrapper()
        {
            @Override
            public void onResult(int code, Object result, Throwable exception)
            {
                // The result is cast to a list of RecentContact without a check.
                onRecentLoaded(code, (List<RecentContact>) result, exception);
            }

            public void onRecentLoaded(int code, final List<RecentContact> recentContacts, Throwable exception)
            {
                // Any other code leaves the list unchanged, and the exception is ignored.
                if (code == 200)
                {
                    callback.addRecentSection(recentContacts, adapter);
                }
            }
        });
    }

    // Repeated requests within 300 ms collapse into one reload.
    public void scheduleRefresh()
    {
        // Removing the pending task restarts the delay: a call at 0 ms and another at 200 ms give
        // a single run at 500 ms.
        handler.removeCallbacks(reloadTask);
        handler.postDelayed(reloadTask, 300);
    }


    public void notifyChanged()
    {
        // Must only run after start, because adapter stays null until setupList.
        adapter.notifyDataSetChanged();
    }
}
