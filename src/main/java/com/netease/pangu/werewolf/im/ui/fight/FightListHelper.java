/*
 * Shows the fight-together chat records of one account and box in a pull-up list. bind stores the
 * account and box, then init finds the pull layout and RecyclerView in the container, wraps the
 * FightListAdapter in a PullUpManager and runs a history search. loadMore hands the last
 * PagedResult back to the history loader to get the next page. removeItem and onNewItem change the
 * shown list only while both account and box are non-empty, and a new item scrolls the list to the
 * bottom 200 ms later on the main thread. Every IM call goes through the current session client
 * and is skipped when there is none.
 */
package com.netease.pangu.werewolf.im.ui.fight;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.provider.fight.FightListAdapter;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.chat.kit.notice.PagedResult;
import com.netease.pangu.ww.chat.kit.filter.MessageFilter;

import im.yixin.log.LogUtils;

public class FightListHelper {//拉对战方法
    private ViewGroup container;
    /**
     * Supplies the list items; the RecyclerView shows them through the PullUpManager wrapper in
     * adapter.
     */
    private FightListAdapter callback;
    private MessageFilter<ChatRecord> queryCallback;
    private String boxId;
    private String account;
    private Handler handler;
    private YXFPtrLayout ptrLayout;
    private RecyclerView recyclerView;
    private PullUpManager adapter;
    /**
     * Last page from search or fetchMore; loadMore passes it back as the starting point for the
     * next page, so a search must have run first.
     */
    private PagedResult<ChatRecord> result;
    /**
     * acceptsType checks against this same array.
     */
    private MessageType[] types = {MessageType.FIGHT_TOGETHER};//一起对战
    public FightListHelper(ViewGroup container,
                           MessageFilter<ChatRecord> queryCallback,
                           FightListAdapter callback) {
        this.callback = callback;
        this.container = container;
        this.queryCallback = queryCallback;
        // Main-looper handler, so the delayed scroll runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * account and boxId are set before init because the search in query reads them.
     */
    public void bind(String account, String boxId) {//绑定到指定user操作
        this.account = account;
        this.boxId = boxId;
        init();
        reload();
    }

    public String getAccount() {
        return account;
    }

    public String getBoxId() {
        return boxId;
    }

    /**
     * ptrLayout, recyclerView and adapter stay null until this runs, so it must come before any
     * other method that uses them.
     */
    public void init() {
        ptrLayout = (YXFPtrLayout) container.findViewById(R.id.im_ptr);
        recyclerView = (RecyclerView) container.findViewById(R.id.im_recycler_view);
        setupPtr();
        setupRecycler();
        query();//加载历史
    }

    public void reload() {//重加载
        query();
    }

    private void setupPtr() {
        // Both gestures start disabled, so the load-more listener is wired but does not fire until
        // pull-up is enabled.
        ptrLayout.setPullUpEnable(false);
        ptrLayout.setPullDownEnable(false);
        ptrLayout.setOnRefreshListener(new YXFPtrLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onRefresh() {
            }
        });
    }

    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(manager);
        // The wrapper holds both the item callback and the pull layout; later add, remove and
        // position lookups all go through it.
        adapter = new PullUpManager(callback, ptrLayout);
        recyclerView.setAdapter(adapter);
        OverScrollHelper.setUpOverScroll(recyclerView, 0);
    }

    private void loadMore() {
        ChatKit imClient = Session.currentImClient();
        if (imClient != null) {
            // fetchMore continues from the previous result, addPage appends the new page, and
            // refreshComplete ends the pull indicator.
            result = imClient.getHistoryLoader().fetchMore(result);//拉历史
            callback.addPage(result, adapter);
            ptrLayout.refreshComplete();
        }
    }

    private void query() {
        // The callback is attached to the adapter before the new page is set into it.
        callback.attach(adapter);
        logState();
        ChatKit imClient = Session.currentImClient();
        if (imClient != null) {
            // A new search replaces result, so the next loadMore starts after this first page;
            // setPage then replaces the list contents, unlike addPage.
            result = imClient.getHistoryLoader().search(queryCallback, account, boxId, types);
            LogUtils.debug("FightRVHelper", "queryResult:" + result.getItems().size());
            callback.setPage(result, adapter);
            ptrLayout.refreshComplete();
        }
    }

    public void removeItem(MessageType type, long id) {
        // Without both account and box nothing was loaded, so there is nothing to remove.
        if (!hasAccount()) {
            return;
        }
        // Items are matched by type code plus id; -1 means the item is not in the list.
        int position = adapter.findPosition(type.getCode(), id);
        if (position != -1) {
            adapter.removeAt(position);
            adapter.notifyItemRemoved(position);
            // With drag enabled the whole list is redrawn as well, after the single-row removal
            // notice.
            if (adapter.getHelper().isDragEnabled()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public boolean acceptsType(MessageType type) {
        boolean accepts = true;
        // A null array would accept any type; with the array set above, only FIGHT_TOGETHER
        // returns true.
        if (types != null) {
            accepts = false;
            for (MessageType searchType : types) {
                if (searchType == type) {
                    accepts = true;
                    break;
                }
            }
        }
        return accepts;
    }

    public void onNewItem(ChatRecord record) {
        if (!hasAccount()) {
            return;
        }
        // A record already in the list is skipped, so a repeated event adds nothing and does not
        // scroll.
        int position = adapter.findPosition(record.getType().getCode(), record.getId());
        if (position != -1) {
            return;
        }
        callback.addItem(record, adapter);
        scheduleScroll();
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollToBottom();
        }
    };

    private void scheduleScroll() {
        // Each call posts its own run of scrollToBottom 200 ms later.
        handler.postDelayed(scrollRunnable, 200L);
    }

    private void scrollToBottom() {
        // The last position is the item count minus one; with 12 items the list scrolls to
        // position 11.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public boolean hasAccount() {
        // True only when both strings are non-null and non-empty.
        return (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(boxId));
    }

    public void logState() {
        LogUtils.debug("FightRVHelper", "account:" + account + ",boxId:" + boxId);
    }
}
