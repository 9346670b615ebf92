package com.netease.pangu.werewolf.im.session.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.home.action.HomeActionCallback;
import com.netease.pangu.werewolf.home.action.HomeActionDispatcher;
import com.netease.pangu.werewolf.im.ChatEventHandler;
import com.netease.pangu.werewolf.im.session.chat.ContactTabFragment;
import com.netease.pangu.werewolf.im.session.chat.RecentSessionFragment;
import com.netease.pangu.werewolf.im.session.widget.IMChatToolbar;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.util.WindowUtil;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.message.kit.contact.BlacklistListener;
import com.netease.pangu.ww.message.kit.contact.ContactUnreadEvent;
import com.netease.pangu.ww.e.b.recent.RecentContactListener;
import com.netease.pangu.ww.e.b.recent.RecentContactManager;
import com.netease.pangu.ww.ui.base.BaseFragment;
import com.netease.pangu.ww.ui.base.tab.TabController;

import java.util.List;

public class IMActivity extends BaseDialogActivity {

    private static void startWithPage(Context context, int page) {
        Intent intent = new Intent(context, IMActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    public static void startMessagesPage(Context context) {
        startWithPage(context, PAGE_MESSAGES);
    }

    public static void startContactsPage(Context context) {
        startWithPage(context, PAGE_CONTACTS);
    }

    private static final int PAGE_MESSAGES = 0;
    private static final int PAGE_KUBI = 1;
    private static final int PAGE_CONTACTS = 2;

    private HomeActionDispatcher pageController;
    private ChatEventHandler sessionAdapter;
    private TabController<View, BaseFragment> tabPager;
    private IMChatToolbar toolbar;
    private Listener serviceListener = new Listener() {
        @Override
        public void onEvent(Event2 event) {
            if (event instanceof RoomInfo) {
                finish();
            }
        }
    };

    private RecentContactListener messageUnreadListener = new RecentContactListener() {
        @Override
        public void onRecentContactsChanged(RecentContactManager manager, boolean freshMessage) {
            toolbar.setMessageUnread(manager.getTotalUnreadCount());
        }
    };

    private BlacklistListener contactUnreadListener = new BlacklistListener() {
        @Override
        public void onUnreadChanged(ContactUnreadEvent event) {
            toolbar.setContactUnread(event.getUnreadCount((String) null));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //im首页透明状态栏
        WindowUtil.enableTransparentStatus(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_activity_message);
        //im首页全屏
        WindowUtil.setFullScreenFlag(getWindow());
        initToolbar();
        initTabPager();

        int page = getIntent().getIntExtra("page", PAGE_MESSAGES);
        tabPager.restoreState(savedInstanceState, normalizePage(page));
        ChatKit im = Session.currentImClient();
        if (im != null) {
            im.addSessionListener(messageUnreadListener);
            im.addBlacklistListener(contactUnreadListener);

            toolbar.setMessageUnread(im.getUnreadCount());
            toolbar.setContactUnread(im.getRelationState(null));
        }

        pageController = new HomeActionDispatcher() {
            @Override
            protected BaseWerewolfService getGame() {
                return WWServiceManager.getCurrentService();
            }

            @Override
            protected DialogManager getDialogHost() {
                return getDialogManager();
            }

            @Override
            protected boolean isActive() {
                return isCurrentActivity();
            }
        };

        sessionAdapter = new ChatEventHandler(getDialogManager()) {
            @Override
            protected void dispatchCallback(HomeActionCallback action) {
                pageController.dispatch(IMActivity.this, action);
            }
        };
        sessionAdapter.setActivity(this);

        getEventDispatcher().addListener(serviceListener);
        getEventDispatcher().addListener(sessionAdapter);
        // the rows' taps (friend menu, join a friend's team) come back as the service's events
        WWServiceManager.addSessionListener(Session.currentAccountId(), getEventDispatcher());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WWServiceManager.removeSessionListener(Session.currentAccountId(), getEventDispatcher());
        ChatKit im = Session.currentImClient();
        if (im != null) {
            im.removeSessionListener(messageUnreadListener);
            im.removeBlacklistListener(contactUnreadListener);
        }
    }

    // maps the requested page to a tab index: only the message tab (0) and the contact tab (1) exist
    private static int normalizePage(int page) {
        int tab = 1;
        switch (page) {
            case PAGE_KUBI:
            case PAGE_CONTACTS:
                break;

            default:
                tab = 0;
        }
        return tab;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tabPager.saveState(outState);
    }

    private void initToolbar() {
        toolbar = (IMChatToolbar) findViewById(R.id.im_chat_toolbar);
    }

    private void initTabPager() {
        tabPager = new TabController<View, BaseFragment>("im") {
            @Override
            protected void populateTabs(List<Tab<View, BaseFragment>> tabs) {
                tabs.add(new ViewTab() {
                    @Override
                    protected Object createView(int pos) {
                        return getMessageButton(pos);
                    }

                    @Override
                    protected Object loadData(int pos) {
                        return createFragment(pos);
                    }

                    protected BaseFragment createFragment(int pos) {
                        RecentSessionFragment fragment = new RecentSessionFragment();
                        fragment.setArguments(IMActivity.this.getIntent().getExtras());
                        return fragment;
                    }

                    protected View getMessageButton(int pos) {
                        return toolbar.getMessageBtn();
                    }

                    @Override
                    protected void onSelected(int pos, boolean create) {
                        super.onSelected(pos, create);
                        if (create) {
                            Analytics.getInstance().trackEvent("Social", "SocialTab", Pair.create("Type", "点击消息tab"));
                        }
                    }
                });
                tabs.add(new ViewTab() {
                    @Override
                    protected Object createView(int pos) {
                        return getContactButton(pos);
                    }

                    @Override
                    protected Object loadData(int pos) {
                        return createFragment(pos);
                    }

                    protected BaseFragment createFragment(int pos) {
                        BaseFragment fragment = new ContactTabFragment();
                        fragment.setArguments(IMActivity.this.getIntent().getExtras());
                        return fragment;
                    }

                    protected View getContactButton(int pos) {
                        return toolbar.getContactBtn();
                    }

                    @Override
                    protected void onSelected(int pos, boolean create) {
                        super.onSelected(pos, create);
                        if (create) {
                            Analytics.getInstance().trackEvent("Social", "SocialTab", Pair.create("Type", "点击好友tab"));
                        }
                    }
                });
            }

            @Override
            protected void onTabChanged(Tab<View, BaseFragment> tab, int currentPos, int previousPos, boolean created) {
                FragmentManager fm = IMActivity.this.getSupportFragmentManager();
                String currentTag = getStateKey() + currentPos;
                String previousTag = getStateKey() + previousPos;
                Fragment currentFragment = fm.findFragmentByTag(currentTag);
                Fragment previousFragment = fm.findFragmentByTag(previousTag);
                FragmentTransaction ft = fm.beginTransaction();
                if (previousFragment != null) {
                    ft.hide(previousFragment);
                }

                if (currentFragment == null) {
                    currentFragment = tab.getData();
                    ft.add(R.id.im_chat_fragment_container, currentFragment, currentTag);
                }

                ft.show(currentFragment);
                ft.commit();

                toolbar.moveSwitch(currentPos, getTabCount());
            }
        };
    }

    @Override
    protected DialogManager createDialogManager() {
        return new DialogManager(this);
    }

}
