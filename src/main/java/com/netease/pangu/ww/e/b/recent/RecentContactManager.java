/*
 * Keeps an in-memory list of the logged-in account's recent contacts in step with the NIM SDK.
 * onLogin saves the account, subscribes to the SDK's recent-contact change and deletion events,
 * and starts a full query. When that query succeeds, apkless is set, the list is filled and
 * listeners are notified. Before that, change and deletion events are dropped. After the load,
 * change events move contacts to the front and deletions remove them. onLogout unsubscribes and
 * resets the flag, the account, the list and the listener list.
 */
package com.netease.pangu.ww.e.b.recent;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.pangu.chat.kit.AccountListener;
import com.netease.pangu.chat.kit.CallbackDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecentContactManager implements AccountListener, RecentContactSource {

	/**
	 * Becomes true only when a full query succeeds and false again on logout; while false,
	 * observer events are ignored and autoLoad will query.
	 */
	private boolean apkless;

	private String account;

	private List<RecentContact> recentContacts = new ArrayList<>();

	private List<RecentContactListener> listeners = new LinkedList<>();

	private Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
		@Override
		public void onEvent(List<RecentContact> mes) {
			handleRecentContacts(mes);
		}

		// Each incoming contact is matched on contact id and session type, removed if present,
		// then inserted at index 0. With the list [A,B,C] and the batch [C,D], the result is
		// [D,C,A,B].
		public void handleRecentContacts(List<RecentContact> messages) {
			if (!apkless) {
				return;
			}
			for (RecentContact m : messages) {
				int index;
				for (index = 0; index < recentContacts.size(); index++) {
					if (m.getContactId().equals(recentContacts.get(index).getContactId()) && m.getSessionType() == recentContacts.get(index).getSessionType()) {
						break;
					}
				}
				if (index < recentContacts.size()) {
					recentContacts.remove(index);
				}

				recentContacts.add(0, m);
			}
			onChanged();
			notifyListeners(true);
		}
	};

	private Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
		@Override
		public void onEvent(RecentContact mes) {
			handleDeletedContact(mes);
		}

		// A null event clears the whole list; otherwise only the first match is removed, and
		// listeners hear about it only if something matched.
		public void handleDeletedContact(RecentContact recent) {
			if (!apkless) {
				return;
			}
			if (recent != null) {
				for (Iterator<RecentContact> iterator = recentContacts.iterator(); iterator.hasNext(); ) {
					RecentContact next = iterator.next();
					if (TextUtils.equals(next.getContactId(), recent.getContactId())
							&& next.getSessionType() == recent.getSessionType()) {
						recentContacts.remove(next);
						notifyListeners(true);
						// Leaving the loop at once after removing through the list avoids
						// advancing the now-stale iterator.
						break;
					}
				}
			} else {
				recentContacts.clear();

				notifyListeners(true);
			}
		}
	};

	@Override
	public void onLogin(Context context, String account) {
		this.account = account;

		// Observers are registered before the query, but events arriving before it succeeds are
		// dropped because apkless is still false.
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
		NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(deleteObserver, true);

		autoLoad();
	}

	@Override
	public void onLogout() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(deleteObserver, false);

		// Resetting the flag makes the next login reload the full list.
		apkless = false;

		account = null;
		recentContacts.clear();

		// Listeners are dropped too, so they must register again after the next login.
		listeners.clear();
	}

	/**
	 * Hook for subclasses, called only after change events, not after deletions or full loads.
	 */
	protected void onChanged() {

	}

	/**
	 * Listeners are called over a copy, so one may add or remove listeners from inside its
	 * callback.
	 */
	private void notifyListeners(boolean numberChanged) {
		pendingListeners.clear();
		pendingListeners.addAll(this.listeners);

		for (RecentContactListener listener : pendingListeners) {
			listener.onRecentContactsChanged(this, numberChanged);
		}
		pendingListeners.clear();
	}

	private List<RecentContactListener> pendingListeners = new LinkedList<>();

	/**
	 * Queries only when not yet loaded and an account is set; the null callback goes down the SDK
	 * query path.
	 */
	private void autoLoad() {
		if (!apkless && !TextUtils.isEmpty(account)) {
			queryRecentContacts2(null);
		}
	}

	/**
	 * Sums unread counts over the cached list, so it is 0 before the first load.
	 */
	public int getTotalUnreadCount() {
    	int ret = 0;
    	for (RecentContact recent : recentContacts) {
    		ret += recent.getUnreadCount();
    	}
    	return ret;
	}

	@Override
	public void queryRecentContacts2(final RequestCallback<List<RecentContact>> callback) {
		// Without an account the callback is never invoked.
		if (TextUtils.isEmpty(account)) {
			return;
		}
		// Once loaded, the callback gets a copy of the cache synchronously.
		if (apkless) {
			callback.onSuccess(new ArrayList<>(recentContacts));
			return;
		}

		NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new CallbackDelegate<List<RecentContact>>(callback) {
			@Override
			public void onSuccess(List<RecentContact> param) {
				handleRecentContacts(param);
			}

			public void handleRecentContacts(List<RecentContact> param) {
				// The caller gets its copy before the cache is replaced and listeners are
				// notified.
				super.onSuccess(new ArrayList<>(param));

				apkless = true;
				recentContacts.clear();
				recentContacts.addAll(param);
				notifyListeners(true);
			}
		});
	}

	/**
	 * Removing first keeps a listener registered once and moves it to the end of the notification
	 * order.
	 */
	public void addListener(RecentContactListener listener) {
		this.listeners.remove(listener);
	    this.listeners.add(listener);
	}

	public void removeListener(RecentContactListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * The cache is not touched here; it changes only if a deletion event reaches deleteObserver.
	 */
	public void deleteSession(String contactId, SessionTypeEnum sessionType) {
		NIMClient.getService(MsgService.class).deleteRecentContact2(contactId, sessionType);
    }
}
