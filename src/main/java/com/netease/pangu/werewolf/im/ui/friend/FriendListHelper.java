/*
 * Shows the user's friends in a RecyclerView and keeps the list in step with the IM client.
 * loadFriends shows an empty state and registers an observer; each IM event then re-reads all
 * contacts, reports their accounts to the report cache, sorts them by rank and rebinds them.
 * Adapter data changes are debounced into refreshList, which shows the buddy-follow dialog only
 * when the host fragment and its parent are both visible and active, and hides it otherwise. init
 * must run before the other calls, and unregister detaches the observer and drops a pending
 * reload.
 */
package com.netease.pangu.werewolf.im.ui.friend;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.list.buddy.ContactListAdapter;
import com.netease.pangu.werewolf.k.util.UserListUtil;
import com.netease.pangu.werewolf.home.HomeDialogHelper;
import com.netease.pangu.werewolf.session.ReportCache;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.ui.base.BaseFragment;
import com.netease.pangu.ww.ui.base.recycler2.RefreshObserver;

import java.util.List;

public class FriendListHelper {
    private static final long REFRESH_DELAY = 300L;
    /**
     * Returns null here, so refreshList does nothing unless a subclass supplies the host fragment.
     */
    protected BaseFragment getHostFragment() {
        return null;
    }
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshList();
        }
    };
    /**
     * The same instance is added in loadFriends and removed in unregister, so the removal finds
     * it.
     */
    private Observer<ChatKit> observer = new Observer<ChatKit>() {//im观察类
        @Override
        public void onEvent(ChatKit imClient) {
            handleUpdate(imClient);
        }
    };
    /**
     * Posted by scheduleLoad to rerun loadFriends after a delay.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            loadFriends();
        }
    };

    //字段域   serrvice/im.ptr.adapter/解释器/容器view/所有监听操作的handler
    private BaseWerewolfService service;
    private ContactListAdapter friendProvider;
    /**
     * Passed to the dialog queue when the buddy-follow dialog is shown or hidden.
     */
    private DialogManager loader;
    private ViewGroup container;
    private Handler handler;
    private YXFPtrLayout ptrLayout;//下拉刷新等操作
    private RecyclerView recyclerView;
    private PullUpManager adapter;
    public FriendListHelper(BaseWerewolfService service, ViewGroup container,
                            ContactListAdapter friendProvider) {
        this.service = service;
        this.friendProvider = friendProvider;//辅助类
        this.container = container;
        // Main-looper handler, so both delayed runnables run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        loader = new DialogManager(this.container.getContext());//弹窗控制类
    }

    public void init() {//初始化方法
        ptrLayout = (YXFPtrLayout) container.findViewById(R.id.im_ptr);
        recyclerView = (RecyclerView) container.findViewById(R.id.im_recycler_view);
        setupPtr();
        setupRecycler();
        loadFriends();//加载所有好友
        scheduleRefresh();
        // Every later data change in the adapter schedules a refresh, so the follow dialog state
        // tracks the list.
        adapter.registerAdapterDataObserver(new RefreshObserver() {
            @Override
            public void refresh() {
                scheduleRefresh();
            }
        });
    }

    private void scheduleRefresh() {//延迟执行runnable
        // Removing the pending run first debounces calls: three calls 100 ms apart give one
        // refreshList 300 ms after the last.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, REFRESH_DELAY);
    }

    private void refreshList() {
        final BaseFragment host = getHostFragment();
        if (host == null) {
            return;
        }
        final Fragment parentFragment = host.getParentFragment();//父容器
        // The parent must be a BaseFragment to check visibility; otherwise the dialog is neither
        // shown nor hidden.
        if (null == parentFragment || !(parentFragment instanceof BaseFragment)) {
            return;
        }

        final BaseFragment fragment = (BaseFragment) parentFragment;
        if (host.isVisibleActive() && fragment.isVisibleActive()) {
            HomeDialogHelper.getInstance().getDialogQueue().showBuddyFollow(loader, recyclerView,
                    adapter, friendProvider);
        } else {
            HomeDialogHelper.getInstance().getDialogQueue().hideBuddyFollow(loader);
        }
    }

    private void setupPtr() {
        ptrLayout.setPullUpEnable(false);
        ptrLayout.setPullDownEnable(false);
        ptrLayout.setOnRefreshListener(new YXFPtrLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                FriendListHelper.this.onRefresh();
            }

            @Override
            public void onRefresh() {
            }
        });
    }

    //具体recycleview初始化操作
    private void setupRecycler() {//初始化区
        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new PullUpManager(friendProvider, ptrLayout);
        recyclerView.setAdapter(adapter);
        OverScrollHelper.setUpOverScroll(recyclerView, 0);
    }

    private void onRefresh() {
    }

    //响应操作区
    private void loadFriends() {
        // The empty state shows until the first observer event binds the contacts.
        friendProvider.showEmpty(adapter);
        ChatKit imClient = Session.currentImClient();
        if (imClient != null) {
            // Contacts are not read here; they arrive through handleUpdate when the observer
            // fires.
            imClient.addObserver(observer);
        }
    }

    private void handleUpdate(ChatKit imClient) {
        // The full contact list is read on every event, so each update rebinds the whole list.
        List<NimUserInfo> friends = imClient.getContactStore().getAllUsers();
        ReportCache reportCache = Session.currentReportCache();
        if (null != reportCache) {
            // Accounts are reported before sorting; the set of accounts is the same either way.
            reportCache.reportAll(UserListUtil.collectAccounts(friends));
        }
        UserListUtil.sortByRank(friends);
        friendProvider.bindContacts(friends, adapter);
    }

    public void notifyItemChanged(int position) {
        // A null payload makes the row rebind fully.
        adapter.notifyItemChanged(position, null);
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void unregister() {
        // A queued reload is dropped so loadFriends cannot add the observer again after it is
        // removed.
        handler.removeCallbacks(reloadRunnable);
        ChatKit imClient = Session.currentImClient();
        if (imClient != null) {
            imClient.removeObserver(observer);
        }
    }

    public void scheduleLoad() {
        // Same debounce as scheduleRefresh: only the last call within 300 ms reloads.
        handler.removeCallbacks(reloadRunnable);
        handler.postDelayed(reloadRunnable, 300L);
    }
}
