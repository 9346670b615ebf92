/*
 * Shows the recent-contacts list. onViewCreated builds a RecentListHelper over the inflated root,
 * starts it, and subscribes three listeners on the current IM client; onDestroyView removes the
 * same three. Every listener ends in refreshView or dismissLoading, and both guard against a
 * missing helper before delegating. When no IM client exists, the list starts but gets no change
 * notifications.
 */
package com.netease.pangu.werewolf.im.session.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.im.list.RecentListHelper;
import com.netease.pangu.werewolf.im.contact.recent.RecentContactsList;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.UidSetListener;
import com.netease.pangu.ww.e.b.recent.RecentContactListener;
import com.netease.pangu.ww.e.b.recent.RecentContactManager;
import com.netease.pangu.ww.e.b.observer.MainThreadDispatcher.Listener;
import com.netease.pangu.ww.ui.base.BaseFragment;

import java.util.List;
import java.util.Set;

/**
 * 最近会话界面组件
 */
public class RecentSessionFragment extends BaseFragment {
    private RecentListHelper recentPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_chat_fragment_recent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the inflated layout root is a ViewGroup.
        ViewGroup container = (ViewGroup) view;

        recentPresenter = new RecentListHelper(container, new RecentContactsList());
        recentPresenter.start();

        ChatKit chatKit = Session.currentImClient();
        if (chatKit != null) {
            // Listener fields are set at construction, so they are non-null here, and the same
            // instances are removed in onDestroyView.
            chatKit.addSessionListener(statusListener);
            chatKit.addUidListener(sessionListener);
            chatKit.addChangeListener(listListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ChatKit chatKit = Session.currentImClient();
        if (chatKit != null) {
            chatKit.removeSessionListener(statusListener);
            chatKit.removeUidListener(sessionListener);
            chatKit.removeChangeListener(listListener);
        }
    }

    /**
     * The changed uid set is not inspected; any change refreshes the whole list.
     */
    private UidSetListener sessionListener = new UidSetListener() {
        @Override
        public void onChanged(Set<String> uids) {
            refreshView();
        }
    };

    private Listener listListener = new Listener() {
        @Override
        public void onUpdate(List<String> uids) {
            refreshView();
        }
    };

    private RecentContactListener statusListener = new RecentContactListener() {
        @Override
        public void onRecentContactsChanged(RecentContactManager manager, boolean loading) {
            // loading true schedules a refresh through the helper; false notifies it immediately
            // that data changed.
            if (loading) {
                dismissLoading();
            } else {
                refreshView();
            }
        }
    };

    // 刷新最近联系人列表
    private void refreshView() {
        if (recentPresenter != null) {
            recentPresenter.notifyChanged();
        }
    }

    private void dismissLoading() {
        if (recentPresenter != null) {
            recentPresenter.scheduleRefresh();
        }
    }
}
