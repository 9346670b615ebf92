/*
 * Switches between two child pages inside one container. Tapping a tab calls showPage, which marks
 * that tab selected, hides the other page and shows the chosen one, adding it under its tag the
 * first time. The chosen tag is kept in currentPage and saved in the instance state. After
 * re-creation the same page is shown, and the child fragment manager finds the existing page by
 * tag instead of adding a second copy. FriendsPage rebuilds its list on friend and blacklist
 * events and keeps a request row's count current; MentorPage fills its list through a
 * MentorPresenter and pages apprentices in by pulling up.
 */
package com.netease.pangu.werewolf.im.session.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.home.HomeDialogHelper;
import com.netease.pangu.werewolf.im.list.buddy.ContactListAdapter;
import com.netease.pangu.werewolf.im.list2.ContactAdapter.ImStyle;
import com.netease.pangu.werewolf.im.session.chat.mentor.MentorAdapter;
import com.netease.pangu.werewolf.im.session.chat.mentor.MentorContract;
import com.netease.pangu.werewolf.im.session.chat.mentor.MentorPresenter;
import com.netease.pangu.werewolf.im.ui.friend.FriendListHelper;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.bean.RelationshipInfo;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.chat.kit.contact.ContactManager;
import com.netease.pangu.ww.message.kit.contact.BlacklistListener;
import com.netease.pangu.ww.message.kit.contact.ContactUnreadEvent;
import com.netease.pangu.ww.ui.base.BaseFragment;

import java.util.List;

/**
 * The contacts tab of the IM screen, with two pages: the friends (under the "new requests" entry)
 * and the mentor and apprentices. Each page is a child fragment of this one.
 */
public class ContactTabFragment extends BaseFragment {

    /**
     * The tags identify the child pages in the child fragment manager and are also the values
     * saved under "contact_page".
     */
    private static final String TAG_FRIENDS = "contact_friends";
    private static final String TAG_MENTOR = "contact_mentor";

    private View friendTab;
    private View mentorTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_chat_fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        friendTab = view.findViewById(R.id.im_contact_tab_friend);
        mentorTab = view.findViewById(R.id.im_contact_tab_mentor);
        friendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(TAG_FRIENDS);
            }
        });
        mentorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(TAG_MENTOR);
            }
        });
        // On a fresh start, or when nothing was saved under the key, the friends page is shown
        // first.
        String current = savedInstanceState != null ? savedInstanceState.getString("contact_page", TAG_FRIENDS) : TAG_FRIENDS;
        showPage(current);
    }

    /**
     * Set by every showPage call; onSaveInstanceState writes it out so the same page comes back
     * after re-creation.
     */
    private String currentPage;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("contact_page", currentPage);
    }

    /**
     * Shows one page, creating it the first time, and hides the other.
     */
    private void showPage(String tag) {
        currentPage = tag;
        friendTab.setSelected(TAG_FRIENDS.equals(tag));
        mentorTab.setSelected(TAG_MENTOR.equals(tag));

        // The child fragment manager restores the pages along with this fragment, which is why the
        // lookups by tag below can find one that already exists.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only two tags exist, so anything other than the friends tag is treated as the mentor
        // page here and in the creation below.
        String otherTag = TAG_FRIENDS.equals(tag) ? TAG_MENTOR : TAG_FRIENDS;
        Fragment other = fm.findFragmentByTag(otherTag);
        if (other != null) {
            ft.hide(other);
        }
        // After a configuration change the page restored by the child fragment manager is found
        // here and shown rather than added again.
        Fragment page = fm.findFragmentByTag(tag);
        if (page == null) {
            page = TAG_FRIENDS.equals(tag) ? new FriendsPage() : new MentorPage();
            ft.add(R.id.im_contact_container, page, tag);
        }
        ft.show(page);
        // commit schedules the transaction on the main thread; it is not applied before showPage
        // returns.
        ft.commit();
    }

    /**
     * Friends sorted by rank, below the "new requests" entry with its unread count. The list is
     * rebuilt when a friend is added or deleted.
     */
    public static class FriendsPage extends BaseFragment {

        private FriendListHelper friendHelper;
        private PullUpManager adapterManager;

        /**
         * All four friend and blacklist events lead to the same reload, since either kind changes
         * who appears in the list.
         */
        private ContactManager.EventListener friendListener = new ContactManager.EventListener() {
            @Override
            public void onFriendAdded(List<String> accounts) {
                reload();
            }

            @Override
            public void onFriendDeleted(List<String> accounts) {
                reload();
            }

            @Override
            public void onBlackListAdded(List<String> accounts) {
                reload();
            }

            @Override
            public void onBlackListRemoved(List<String> accounts) {
                reload();
            }
        };

        /**
         * Only the unread count read from the event with a null key is used, and it replaces the
         * value in the type-5 row.
         */
        private BlacklistListener unreadListener = new BlacklistListener() {
            @Override
            public void onUnreadChanged(ContactUnreadEvent event) {
                updateManagerRow(event.getUnreadCount((String) null));
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.im_chat_fragment_recent, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // showEmpty is overridden to capture the list's PullUpManager and to put a type-5 row
            // at position 0 holding the relation state, or 0 without a client; updateManagerRow
            // needs that captured manager and does nothing until showEmpty has run.
            ContactListAdapter provider = new ContactListAdapter(ImStyle.DarkBg, null) {
                @Override
                public void showEmpty(PullUpManager adapter) {
                    super.showEmpty(adapter);
                    adapterManager = adapter;
                    ChatKit im = Session.currentImClient();
                    adapter.insertItem(5, im != null ? im.getRelationState(null) : 0, 0);
                    adapter.notifyDataSetChanged();
                }
            };
            // getHostFragment hands this page to the helper as its host fragment.
            friendHelper = new FriendListHelper(WWServiceManager.getCurrentService(), (ViewGroup) view, provider) {
                @Override
                protected BaseFragment getHostFragment() {
                    return FriendsPage.this;
                }
            };
            friendHelper.init();

            ChatKit im = Session.currentImClient();
            if (im != null) {
                // Both listeners are added after init and removed in onDestroyView with the same
                // instances, so each view lifetime adds them once and removes them once.
                im.addEventListener(friendListener);
                im.addBlacklistListener(unreadListener);
            }
        }

        /**
         * Rebuilds the list from the friend store; a burst of changes gives one rebuild.
         */
        private void reload() {
            // The null check covers events arriving before onViewCreated has created the helper.
            if (friendHelper != null) {
                // the observer is added again on reload, which hands the current friends at once
                friendHelper.unregister();
                friendHelper.scheduleLoad();
            }
        }

        private void updateManagerRow(int unread) {
            if (adapterManager == null) {
                return;
            }
            // Example: if the type-5 row sits at index 0, removeFirstByType returns 0 and the row
            // with the fresh count goes back at 0; if none is found it returns -1 and the row is
            // inserted at the top.
            int index = adapterManager.removeFirstByType(5);
            if (index == -1) {
                index = 0;
            }
            adapterManager.insertItem(5, unread, index);
            // Only the row at index is redrawn, not the whole list.
            adapterManager.notifyItemChanged(index);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Unregistering the helper here and the listeners below stops updates to a view that
            // no longer exists.
            if (friendHelper != null) {
                friendHelper.unregister();
            }
            ChatKit im = Session.currentImClient();
            if (im != null) {
                im.removeEventListener(friendListener);
                im.removeBlacklistListener(unreadListener);
            }
        }
    }

    /**
     * The user's mentor and apprentices, each section with its rules link; more apprentices load
     * by pulling up, a page of 20 at a time.
     */
    public static class MentorPage extends BaseFragment implements MentorContract.View2 {

        /**
         * A page shorter than this is taken as the last one, and pull-up is turned off for it.
         */
        private static final int PAGE_SIZE = 20;

        private MentorPresenter presenter;
        private MentorAdapter mentorAdapter;
        private PullUpManager adapter;
        private YXFPtrLayout ptrLayout;
        private RecyclerView recyclerView;
        private DialogManager dialogManager;
        /**
         * Apprentice rows shown so far; the next page starts there.
         */
        private int shownApprentices;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.im_chat_fragment_recent, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            dialogManager = new DialogManager(view.getContext());
            ptrLayout = (YXFPtrLayout) view.findViewById(R.id.im_ptr);
            recyclerView = (RecyclerView) view.findViewById(R.id.im_recycler_view);
            // Both pull directions start off; only showMentorship and showApprentices turn pull-up
            // on, and only after a full page.
            ptrLayout.setPullDownEnable(false);
            ptrLayout.setPullUpEnable(false);
            ptrLayout.setOnRefreshListener(new YXFPtrLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    // shownApprentices is handed to presenter.onItemClick; refreshComplete below
                    // runs at once rather than waiting for the next page to arrive.
                    if (presenter != null) {
                        presenter.onItemClick(shownApprentices);
                    }
                    ptrLayout.refreshComplete();
                }
            });

            mentorAdapter = new MentorAdapter();
            // PullUpManager wraps the MentorAdapter, so the recycler holds the wrapper while rows
            // are added to mentorAdapter; refreshView therefore notifies the wrapper.
            adapter = new PullUpManager(mentorAdapter, ptrLayout);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerView.setAdapter(adapter);
            OverScrollHelper.setUpOverScroll(recyclerView, 0);

            // without a mentor manager (no session) the page stays empty
            if (Session.currentMentorManager() != null) {
                // Created only when a mentor manager exists, so presenter stays null without a
                // session and the load-more handler checks for that.
                presenter = new MentorPresenter(this);
                presenter.pushViewState();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (presenter != null) {
                // Detaching and nulling the presenter keeps callbacks away from a destroyed view,
                // and the load-more handler then does nothing.
                presenter.detach();
                presenter = null;
            }
            // The follow tip is hidden both here and in onInvisible, so it does not stay up after
            // the page leaves the screen.
            HomeDialogHelper.getInstance().getDialogQueue().hideApprenticeFollow(dialogManager);
        }

        @Override
        protected void onVisible() {
            super.onVisible();
            showFollowGuide();
        }

        @Override
        protected void onInvisible() {
            super.onInvisible();
            HomeDialogHelper.getInstance().getDialogQueue().hideApprenticeFollow(dialogManager);
        }

        /**
         * The "follow your apprentice into the game" tip, only while this page is on screen.
         */
        private void showFollowGuide() {
            Fragment parent = getParentFragment();
            // Both this page and the tab fragment holding it must be visible-active; a page hidden
            // by showPage, or a contact tab that is not on screen, keeps the tip away.
            if (isVisibleActive() && parent instanceof BaseFragment && ((BaseFragment) parent).isVisibleActive()) {
                HomeDialogHelper.getInstance().getDialogQueue().showApprenticeFollow(dialogManager, recyclerView,
                        adapter, mentorAdapter);
            }
        }

        @Override
        public void refreshView() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showMentorship(RelationshipInfo currentMentor, List<RelationshipInfo> apprentices,
                                   boolean hasMentor, boolean hasApprentice) {
            // Each call rebuilds both sections from the start, and shownApprentices is reset below
            // to match.
            mentorAdapter.showLoading();
            // mentor section
            mentorAdapter.addItem(20, presenter);
            if (currentMentor != null) {
                mentorAdapter.addItem(18, currentMentor);
            } else {
                mentorAdapter.addItem(16, null);
            }
            // apprentice section
            mentorAdapter.addItem(21, presenter);
            MentorManager manager = Session.currentMentorManager();
            List<RelationshipInfo> all = manager != null ? manager.getMentorships() : null;
            // The header count is the size of the mentor manager's getMentorships list, not of the
            // page passed in; with 45 there and a first page of 20, the header reads 45 while 20
            // rows show.
            mentorAdapter.addItem(22, all != null ? all.size() : 0);
            shownApprentices = 0;
            if (apprentices == null || apprentices.isEmpty()) {
                mentorAdapter.addItem(17, null);
                ptrLayout.setPullUpEnable(false);
            } else {
                mentorAdapter.setApprentices(apprentices);
                shownApprentices = apprentices.size();
                // Example: a first page of 20 enables pull-up, while 19 means there is nothing
                // more to fetch and pull-up stays off.
                ptrLayout.setPullUpEnable(apprentices.size() >= PAGE_SIZE);
            }
            mentorAdapter.hideLoading();
            // The tip receives the recycler and both adapters, so it is offered again once the
            // rows have been rebuilt.
            showFollowGuide();
        }

        @Override
        public void showApprentices(List<RelationshipInfo> apprentices) {
            mentorAdapter.setApprentices(apprentices);
            int count = apprentices != null ? apprentices.size() : 0;
            // Each later page adds its size, so after pages of 20 and 7 the next request starts at
            // 27, and the 7-row page turns pull-up off.
            shownApprentices += count;
            ptrLayout.setPullUpEnable(count >= PAGE_SIZE);
        }

        @Override
        public void dismissLoading() {
            mentorAdapter.hideLoading();
        }
    }
}
