/*
 * Base class for a chat-kit singleton over the NIM SDK. A subclass registers itself with
 * setInstance; init then stores credentials, builds the components through overridable factory
 * methods and, when the credentials are valid, announces the login. Login and logout are fanned
 * out through the AccountListener list to each component in a fixed order, so each one can hold
 * per-account state between those two calls. Friend operations go to the SDK's FriendService after
 * local checks, while most other public methods forward to the relation, session or listener
 * components. The static helpers read the registered instance and return empty results or do
 * nothing when none is set.
 */
package com.netease.pangu.chat.kit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.ww.im.uikit.account.AccountStorage;
import com.netease.pangu.ww.chat.kit.contact.ContactManager;
import com.netease.pangu.ww.chat.kit.notice.ChatRecordDao;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.e.b.event.status.BaseUserInfoProvider;
import com.netease.pangu.ww.e.b.event.status.DefaultNotifier;
import com.netease.pangu.ww.e.b.event.status.ListenerHub;
import com.netease.pangu.ww.message.kit.contact.BlacklistListener;
import com.netease.pangu.ww.chat.kit.listener.FriendListener;
import com.netease.pangu.ww.im.uikit.relation.RelationManager;
import com.netease.pangu.ww.e.b.recent.RecentContactListener;
import com.netease.pangu.ww.e.b.recent.RecentContactManager;
import com.netease.pangu.ww.e.b.recent.RecentContactSource;
import com.netease.pangu.ww.e.b.observer.MainThreadDispatcher;
import com.netease.pangu.ww.e.b.ratelimit.ErrorCode;
import com.netease.pangu.ww.e.b.ratelimit.RateLimiter;
import com.netease.pangu.ww.e.b.userinfo.ContactStore;
import com.netease.pangu.ww.e.b.userinfo.ContactStoreImpl;
import com.netease.pangu.ww.message.attachment.AttachmentCategory;
import com.netease.pangu.ww.message.attachment.AttachmentParser;

import im.yixin.app.AppContext;
import im.yixin.log.LogUtils;
import im.yixin.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class ChatKit implements AccountListener {

    /**
     * These components are created in init and are also added to accountListeners, so they stay
     * null until init runs.
     */
    private ContactStore contacts;
    private UserInfoProvider2 userInfo;
    private HistoryLoader history;
    private RecentContactManager sessions;
    private ListenerHub listeners;
    private ObserverRegistry observers;

    private RelationManager relations;

    /**
     * Set only by logout2 and never cleared on this instance. Once it is set, autoLogin and
     * refreshLogin do nothing.
     */
    private boolean loggedOut;

    // at most 4 friend requests per 10 seconds
    private RateLimiter frequencyLimiter = new RateLimiter(4, 10 * 1000L);

    private Context context;
    /**
     * Read by the static helpers. It stays null until a subclass calls setInstance, and until then
     * those helpers return empty results or do nothing.
     */
    private static ChatKit instance;
    /**
     * Components receive onLogin and onLogout in insertion order. init appends seven components,
     * so contacts is notified first and observers last.
     */
    private List<AccountListener> accountListeners = new LinkedList<>();

    /**
     * Credentials for the SDK login. setCredentials replaces them, and getAccount and both login
     * paths read them.
     */
    private LoginInfo loginInfo;

    protected void setInstance(ChatKit chatKit) {
        instance = chatKit;
    }

    /**
     * Returns an empty string rather than null when no instance is registered or no credentials
     * are set, so callers can compare the result without a null check.
     */
    public static String getCurrentAccount() {
        return instance != null && instance.loginInfo != null ? instance.loginInfo.getAccount() : "";
    }

    /**
     * The string is first tried as an attachment category, and a known category is drawn directly.
     * Otherwise the string is treated as an account whose profile is fetched to find the avatar
     * URL. With no instance registered, the view is left untouched.
     */
    public static void loadAvatar(final ImageView imageView, String avatarUrl) {
        final ChatKit chatKit = instance;
        if (chatKit != null) {
            AttachmentCategory category = AttachmentCategory.fromValue(avatarUrl);
            if (category != AttachmentCategory.Unknown) {
                chatKit.renderAvatar(imageView, category);
            } else {
                chatKit.getContactStore().fetchUserInfo(avatarUrl, new RequestCallbackWrapper<NimUserInfo>() {
                    @Override
                    public void onResult(int code, NimUserInfo result, Throwable exception) {
                        // Only a 200 result draws the avatar; any other code leaves the view as it
                        // was.
                        if (code == 200) {
                            chatKit.renderAvatar(imageView, result.getAvatar());
                        }
                    }
                });

            }
        }
    }

    /**
     * Returns null when no instance is registered, and DefaultHistoryLoader checks for that null
     * before querying.
     */
    public static ChatRecordDao getMessageService() {
        return instance == null ? null : instance.relations.getChatRecordDao();
    }

    protected abstract void renderAvatar(ImageView view, String url);

    protected abstract void renderAvatar(ImageView view, AttachmentCategory category);

    /**
     * Must run before any getter or listener method, because those dereference the fields created
     * here. Components are built first, then registered as account listeners, and only then is the
     * login announced, so every component exists by the time it receives onLogin.
     */
    public void init(Context context, String account, String token) {
        this.context = context;
        setCredentials(account, token);

        // The custom attachment parser is registered with the SDK's message service before any
        // component is created.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new AttachmentParser());

        contacts = createContactStore();
        history = createHistoryLoader();
        userInfo = createUserInfoProvider();
        listeners = createListenerHub();

        relations = createRelationManager();
        sessions = createSessionManager();
        observers = new ObserverRegistry(this);

        // The order of these adds is the order in which components receive onLogin and onLogout.
        accountListeners.add(contacts);
        accountListeners.add(history);
        accountListeners.add(userInfo);
        accountListeners.add(listeners);
        accountListeners.add(relations);
        accountListeners.add(sessions);
        accountListeners.add(observers);

        AccountStorage.setEnabled(true);
        // With invalid credentials nothing is announced here. A later successful login3 for the
        // same account can still announce the login through refreshLogin.
        if (loginInfo.valid()) {
            applyAccount(context, true, account);

        }


    }

    /**
     * A fresh login records the given account, while a refreshed login re-saves the account from
     * the current credentials. Both paths then fan out onLogin with the given account.
     */
    private void applyAccount(Context context, boolean freshLogin, String account) {
        if (freshLogin) {
            AccountStorage.setAccount(account);
        } else {
            AccountStorage.saveAccount(getAccount());
        }

        onLogin(context, account);
    }

    /**
     * Logs out of the SDK and clears the stored account and the static observer registry. It then
     * marks this instance logged out and tells every component. Once the flag is set, any login3
     * success that arrives later is dropped by refreshLogin.
     */
    public void logout2() {
        NIMClient.getService(AuthService.class).logout();

        AccountStorage.clearAccount();
        // This is the static registry used by updateBlacklist and by the change listeners, not the
        // per-instance observers field.
        com.netease.pangu.ww.e.b.observer.ObserverRegistry.clear();
        loggedOut = true;

        onLogout();

    }

    /**
     * Tells every registered component about the login, in list order, then writes a debug log.
     */
    @Override
    public void onLogin(Context context, String username) {
        for (AccountListener listener : accountListeners) {
            listener.onLogin(context, username);
        }
        LogUtils.debug("NimUIKit", "onUidOn:" + username + "," + this);
    }

    @Override
    public void onLogout() {
        for (AccountListener listener : accountListeners) {
            listener.onLogout();
        }
        LogUtils.debug("NimUIKit", "onUidOff:" + this);
    }


    /**
     * Handles a successful SDK login. The login is ignored after logout2, when the returned
     * credentials are invalid, or when they name a different account from the current credentials.
     * For example, if setCredentials switched to account B while a login for A was pending, A's
     * success is dropped.
     */
    private void refreshLogin(LoginInfo info) {
        if (loggedOut || !info.valid() || !TextUtils.equals(getAccount(), info.getAccount())) {
            return;
        }

        applyAccount(context, false, info.getAccount());
    }

    /**
     * The observer is sent this instance at once, but only when observers.add returns true.
     */
    public void addObserver(Observer<ChatKit> observer) {
        if (observers.add(observer)) {
            observer.onEvent(this);
        }
    }

    public void removeObserver(Observer<ChatKit> observer) {
        observers.remove(observer);
    }

    protected ListenerHub createListenerHub() {
        return new ListenerHub(new DefaultNotifier());
    }

    protected abstract RelationManager createRelationManager();

    protected abstract RecentContactManager createSessionManager();

    /**
     * The default provider forwards account changes to the listener hub.
     */
    protected UserInfoProvider2 createUserInfoProvider() {
        return new BaseUserInfoProvider() {
            @Override
            protected void onAccountChanged(String username) {
                // The hub is looked up when the callback runs, not when the provider is built,
                // because init creates this provider before it creates the hub.
                getListenerHub().onAccountChanged(username);
            }
        };
    }

    protected HistoryLoader createHistoryLoader() {
        return new DefaultHistoryLoader();
    }

    protected ContactStore createContactStore() {
        return new ContactStoreImpl();
    }

    /**
     * Starts an SDK login only when the SDK status says a re-login is needed; otherwise the call
     * does nothing. Only success has an effect, routed through refreshLogin, while failure and
     * exception change no state.
     */
    private void login3(LoginInfo info) {
        if (canReLogin()) {
            NIMClient.getService(AuthService.class).login(info)
                    .setCallback(new RequestCallback<LoginInfo>() {
                                     @Override
                                     public void onSuccess(LoginInfo loginInfo) {
                                         handleLogin(loginInfo);
                                     }

                                     public void handleLogin(LoginInfo info) {
                                         refreshLogin(info);
                                     }

                                     @Override
                                     public void onFailed(int i) {
                                     }

                                     @Override
                                     public void onException(Throwable throwable) {
                                     }
                                 }
                    );

        }

    }

    public abstract void queryMessages(String account, String remote, String local, FailureCallback<Void> callback);

    public abstract void queryRemoteMessages(String account, String remote, String local, FailureCallback<Void> callback);

    /**
     * A request to one's own account fails with Error_Myself before the limiter is consulted, so
     * tryAcquire is never called for it. When the limiter refuses, the callback gets
     * Error_Frequency and nothing reaches the SDK. Otherwise the request goes out as a
     * verification request that carries the application text.
     */
    public void addFriend2(String account, String application, final RequestCallback<Void> callback) {
        if (TextUtils.equals(getAccount(), account)) {
            callback.onFailed(ErrorCode.Error_Myself.getCode());
            return;
        }

        boolean canOperate = frequencyLimiter.tryAcquire();
        if (!canOperate) {
            callback.onFailed(ErrorCode.Error_Frequency.getCode());
            return;
        }

        VerifyType verifyType = VerifyType.VERIFY_REQUEST;
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, verifyType, application))
                .setCallback(callback);
    }

    /**
     * Deleting one's own account fails at once with Error_Myself. Any other account goes straight
     * to the SDK with no rate limiting.
     */
    public void deleteFriend2(String account, final FailureCallback<Void> callback) {
        if (TextUtils.equals(getAccount(), account)) {
            callback.onFailed(ErrorCode.Error_Myself.getCode());
            return;
        }

        NIMClient.getService(FriendService.class).deleteFriend(account).setCallback(callback);
    }

    /**
     * Answers a pending friend request through the SDK, and CallbackDelegate still hands every
     * outcome to the caller's callback. On success it also sends an ADD_FRIEND message to the
     * account. Only when the request was accepted does it also send a fixed greeting text.
     */
    public void ackFriendRequest(final String account, final boolean accept, final RequestCallback<Void> callback) {
        NIMClient.getService(FriendService.class).ackAddFriendRequest(account, accept)
                .setCallback(new CallbackDelegate<Void>(callback) {
                    @Override
                    public void onSuccess(Void v) {
                        super.onSuccess(v);

                        sendMessage(account, MessageType.ADD_FRIEND);
                        if (accept) {
                            relations.sendText(account, "我们已经是好友啦~", false);
                        }
                    }
                });

    }

    public abstract void setSessionStick(String account, boolean stick, FailureCallback<Void> callback);

    public abstract void setSessionMute(String account, boolean mute, FailureCallback<Void> callback);

    protected void sendText(String account, String text, boolean addFriend) {
        this.relations.sendText(account, text, addFriend);
    }

    protected void sendMessage(String account, MessageType... types) {
        this.relations.sendMessage(account, types);
    }

    public ContactStore getContactStore() {
        return contacts;
    }

    public HistoryLoader getHistoryLoader() {
        return history;
    }

    public RecentContactSource getRecentSessions() {
        return sessions;
    }

    /**
     * Static method: the list is pushed through the shared observer registry, so no registered
     * instance is needed.
     */
    public static void updateBlacklist(List<String> blacklist) {
        com.netease.pangu.ww.e.b.observer.ObserverRegistry.dispatch(blacklist);
    }

    public UserInfoProvider2 getUserInfoProvider() {
        return userInfo;
    }

    /**
     * Change listeners are kept in the static registry that updateBlacklist also uses, not in this
     * instance.
     */
    public void addChangeListener(MainThreadDispatcher.Listener listener) {
        com.netease.pangu.ww.e.b.observer.ObserverRegistry.addListener(listener);
    }

    public void removeChangeListener(MainThreadDispatcher.Listener listener) {
        com.netease.pangu.ww.e.b.observer.ObserverRegistry.removeListener(listener);
    }

    public void addUidListener(UidSetListener listener) {
        listeners.addUidListener(listener);
    }

    public void removeUidListener(UidSetListener listener) {
        listeners.removeUidListener(listener);
    }

    public void addSessionListener(RecentContactListener listener) {
        sessions.addListener(listener);
    }

    public void removeSessionListener(RecentContactListener listener) {
        sessions.removeListener(listener);
    }

    /**
     * Event listeners are kept by the ContactManager singleton, and the boolean argument chooses
     * between registering and unregistering.
     */
    public void addEventListener(ContactManager.EventListener listener) {
        ContactManager.getInstance().registerListener(listener, true);
    }

    public void removeEventListener(ContactManager.EventListener listener) {
        ContactManager.getInstance().registerListener(listener, false);
    }

    public void addFriendListener(FriendListener listener) {
        relations.addFriendListener(listener);
    }

    public void removeFriendListener(FriendListener listener) {
        relations.removeFriendListener(listener);
    }

    public void addBlacklistListener(BlacklistListener listener) {
        relations.addBlacklistListener(listener);
    }

    public void removeBlacklistListener(BlacklistListener listener) {
        relations.removeBlacklistListener(listener);
    }

    /**
     * Returns the total unread count from the session manager, so init must have run.
     */
    public int getUnreadCount() {
        return sessions.getTotalUnreadCount();
    }

    public boolean checkPermission(String source, String target, String messageIndex) {
        return relations.checkPermission(source, target, messageIndex);
    }


    public int getRelationState(String user) {
        return relations.getRelationState(user);
    }

    public int getRelationType(String user) {
        return relations.getRelationType(user);
    }

    public void markRead(String user) {
        relations.markRead(user);
    }

    public void clearSession(String user, SessionTypeEnum type) {
        sessions.deleteSession(user, type);
    }

    public void removeSession(String user) {
        relations.removeSession(user);
    }

    private boolean canReLogin() {
        return NIMClient.getStatus().shouldReLogin();
    }

    private boolean isAutoLoginDisabled() {
        return NIMClient.getStatus().wontAutoLogin();
    }

    /**
     * Reads loginInfo directly, so setCredentials or init must have run first.
     */
    public String getAccount() {
        return loginInfo.getAccount();
    }

    public ListenerHub getListenerHub() {
        return listeners;
    }

    /**
     * Replaces the credentials without logging in or notifying any component. The next login2,
     * autoLogin or refreshLogin check uses the new account.
     */
    public void setCredentials(String username, String token) {
        loginInfo = new LoginInfo(username, token);
    }

    /**
     * Tries a login even after logout2, but refreshLogin then ignores its success, so no component
     * is told.
     */
    public void login2() {
        login3(loginInfo);

    }

    /**
     * Skipped when the SDK reports it won't auto-login, or after logout2 has run on this instance.
     */
    public void autoLogin() {
        if (!isAutoLoginDisabled() && !loggedOut) {
            login3(loginInfo);
        }
    }

    /**
     * Chooses the action from the friendship state. For a non-friend it sends a request and
     * returns ADD; otherwise it accepts a request from that account and returns ACCEPT. The return
     * value is decided before the SDK answers, and the result is shown only as a toast.
     */
    public FriendAction addFriendOrRequest(final Context context, final String account, String verifyMsg) {
        if (!isFriend(account)) {
            addFriend2(String.valueOf(account), verifyMsg, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    handleSuccess(aVoid);
                }

                public void handleSuccess(Void aVoid) {
                    ToastUtils.showText("好友请求已发送");
                }

                @Override
                public void onFailed(int code) {
                    ToastUtils.showText(ErrorCode.getMessage(code, "好友请求发送失败"));
                }

                @Override
                public void onException(Throwable throwable) {
                    // An exception shows the same toast as a failure.
                    ToastUtils.showText("好友请求发送失败");
                }
            });
            return FriendAction.ADD;
        } else {
            ackFriendRequest(account, true, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    handleSuccess(aVoid);
                }

                public void handleSuccess(Void aVoid) {
                    ToastUtils.showText(context, "加好友成功");
                }

                @Override
                public void onFailed(int code) {
                    ToastUtils.showText(ErrorCode.getMessage(code, "操作失败，请稍后重试"));
                }

                @Override
                public void onException(Throwable throwable) {
                    ToastUtils.showText(AppContext.getContext(), "操作失败，请稍后重试");
                }
            });

            return FriendAction.ACCEPT;
        }
    }

    public boolean isFriend(String user) {
        return relations.isFriend(user);
    }

}
