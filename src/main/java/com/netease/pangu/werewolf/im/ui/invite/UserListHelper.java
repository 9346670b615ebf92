/*
 * Builds the friend list for the invite dialog, keeping only friends whose profile status code is
 * 0 or 1. init finds the pull layout and RecyclerView, wraps a UserProvider in a PullUpManager and
 * loads the users once. After that the list changes only when the ReportCache calls onChanged,
 * which redraws it. The remaining friends are reported to the report cache and sorted by score
 * before they are bound.
 */
package com.netease.pangu.werewolf.im.ui.invite;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.im.provider.invite.UserProvider;
import com.netease.pangu.werewolf.k.util.UserListUtil;
import com.netease.pangu.werewolf.session.ReportCache;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.e.b.event.status.UserStatus;

import java.util.Iterator;
import java.util.List;

public class UserListHelper implements ReportCache.ReportListener {//用户系统列表帮助类
    //字段域
    private UserProvider userProvider;
    private ViewGroup container;
    private YXFPtrLayout ptrLayout;
    private RecyclerView recyclerView;
    private PullUpManager adapter;
    private BaseWerewolfService service;

    public UserListHelper(BaseWerewolfService service, ViewGroup container,
                          ContactItem inviteListener) {
        this.service = service;//服务域
        // The provider is created here and holds the invite listener passed in.
        userProvider = new UserProvider(inviteListener);
        this.container = container;//容器作用域
    }

    public void init() {
        ptrLayout = (YXFPtrLayout) container.findViewById(R.id.im_ptr);
        recyclerView = (RecyclerView) container.findViewById(R.id.im_recycler_view);
        setupPtr();
        setupRecycler();
        loadUsers();
    }

    private void setupPtr() {
        ptrLayout.setPullUpEnable(false);
        ptrLayout.setPullDownEnable(false);
        ptrLayout.setOnRefreshListener(new YXFPtrLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                UserListHelper.this.onRefresh();
            }

            @Override
            public void onRefresh() {
            }
        });
    }

    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new PullUpManager(userProvider, ptrLayout);
        recyclerView.setAdapter(adapter);
        OverScrollHelper.setUpOverScroll(recyclerView, 0);
    }

    private void onRefresh() {
    }

    private void loadUsers() {
        // The provider is bound to the adapter before any contacts are given to it.
        userProvider.bindAdapter(adapter);
        ChatKit imClient = Session.currentImClient();
        List<NimUserInfo> friends = null;
        if (imClient != null) {
            friends = imClient.getContactStore().getAllUsers();
        }
        if (friends != null) {
            // Removing through the iterator filters the list in place while walking it.
            Iterator<NimUserInfo> itor = friends.iterator();
            while (itor.hasNext()) {
                UserInfo friend = itor.next();
                UserStatus status = imClient.getUserInfoProvider().getUserProfile(friend.getAccount());
                // Status code 0 or 1 keeps the friend and any other code removes it; three friends
                // with codes 0, 1 and 2 leave two.
                if (status.getStatusCode() == 0
                        || status.getStatusCode() == 1) {
                } else {
                    itor.remove();
                }
            }
        }
        // Only the friends left after filtering are reported.
        ReportCache reportCache = Session.currentReportCache();
        if (null != reportCache) {
            reportCache.reportAll(UserListUtil.collectAccounts(friends));
        }
        UserListUtil.sortByScore(friends);
        userProvider.bindContacts(friends, adapter);
    }

    @Override
    public void onChanged() {
        // onChanged can arrive before init has created the adapter, so that case is skipped.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

}
