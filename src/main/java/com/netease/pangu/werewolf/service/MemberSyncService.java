/*
 * Loads a local table of PropItem entries keyed by id, then asks the current service for the
 * server's card list and copies each returned card onto the matching local entry. getMember reads
 * from this table, so lookups see the local values until the reply arrives.
 */
package com.netease.pangu.werewolf.service;

import android.util.SparseArray;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.d.PropItem;
import com.netease.pangu.werewolf.d.PropListProvider;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.main.result.WolfCards;

import java.util.List;

/**
 * Keeps a local item table and refreshes it from the server
 */
public class MemberSyncService {

	private SparseArray<PropItem> members;


	public void subscribe() {

		// load local table
		PropListProvider provider = new PropListProvider();
		// Assigned before the request is sent, so the reply always has a table to update. Calling
		// subscribe again replaces the table and loses the earlier updates.
		members = provider.loadProps();

		// sync with network after that
		BaseWerewolfService s = WWServiceManager.getCurrentService();
		if (s != null) {
			// The request and result classes share the name WolfCards, so the request is written
			// fully qualified.
			s.send(new com.netease.pangu.werewolf.service.method.main.api.WolfCards(new AsyncCallback() {
				@Override
				public void onResponse(RpcResponse response) {
					if (response instanceof WolfCards
							&& response.isSuccess()) {
						List<PropItem> cards = ((WolfCards) response)
								.getCards();
						applyUpdates(cards);
					}
				}

				@Override
				public void onError(CallError e) {
				}
			}));
		}
	}


	private void applyUpdates(List<PropItem> list) {
		if (members == null || list == null) {
			return;
		}
		for (PropItem p : list) {
			if (p == null) {
				continue;
			}
			PropItem cached = members.get(p.getId());
			// Only ids already in the local table are updated; cards the table lacks are skipped,
			// not added.
			if (cached == null || cached.getId() != p.getId()) {
				continue;
			}
			// Copies into the existing object, so references already returned by getMember see the
			// new values.
			cached.copyFrom(p);
		}
	}


	PropItem getMember(int id) {
		// Returns null before subscribe has run or when the table is empty.
		if (members == null || members.size() == 0) {
			return null;
		}
		return members.get(id);
	}
}
