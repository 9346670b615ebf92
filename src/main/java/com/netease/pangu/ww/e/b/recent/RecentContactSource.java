/*
 * Account-bound source of recent contacts, delivering the list asynchronously through an SDK
 * RequestCallback.
 */
package com.netease.pangu.ww.e.b.recent;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.pangu.chat.kit.AccountListener;

import java.util.List;

public interface RecentContactSource extends AccountListener {
	void queryRecentContacts2(RequestCallback<List<RecentContact>> callback);
}
