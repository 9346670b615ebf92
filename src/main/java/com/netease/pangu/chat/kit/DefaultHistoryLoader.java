/*
 * Default chat-history pager. search creates a page that holds the filter, last key, cursor and
 * message types. Both search and fetchMore fill the page through fillPage, which queries ChatKit's
 * record DAO and keeps the records the filter accepts. The page carries all paging state between
 * calls, so fetchMore needs only the page returned earlier, while login and logout just record or
 * clear the account.
 */
package com.netease.pangu.chat.kit;

import android.content.Context;

import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.ChatRecordDao;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.chat.kit.notice.PagedResult;
import com.netease.pangu.ww.chat.kit.filter.MessageFilter;

import java.util.List;

public class DefaultHistoryLoader extends HistoryLoader {

    private String account;

    @Override
    public void onLogin(Context context, String account) {
        this.account = account;

    }

    @Override
    public void onLogout() {
        this.account = null;
    }

    @Override
    public PagedResult<ChatRecord> search(MessageFilter<ChatRecord> filter, String lastKey, String from, MessageType... types) {
        PagedResult<ChatRecord> page = new PagedResult<>();

        page.setLastKey(lastKey);
        page.setCursor(from);
        page.setTypes(types);
        page.setCallback(filter);

        fillPage(page);
        return page;
    }

    @Override
    public PagedResult<ChatRecord> fetchMore(PagedResult<ChatRecord> page) {
        // A null page is returned as null without a query.
        if (page != null) {
            fillPage(page);
        }
        return page;
    }

    // Loads the next 20 records into the page, keeping only those the page's filter accepts.
    private void fillPage(PagedResult<ChatRecord> page) {
        ChatRecordDao service = ChatKit.getMessageService();
        // With no ChatKit instance registered, the page is returned unchanged.
        if (service != null) {
            List<ChatRecord> candidates = page.resetItems();

            // The page's running total is the query offset, with a limit of 20; for example, a
            // total of 40 queries from offset 40.
            List<ChatRecord> result = service.queryRecords(page.getTotal(), 20, page.getLastKey(), page.getCursor(), page.getTypes());

            if (result != null) {
                MessageFilter<ChatRecord> callback = page.getCallback();

                for (ChatRecord r : result) {
                    // A null filter keeps every returned record. If the filter rejects 15 of 20
                    // records, the page holds 5 and is not finished, yet the total still moves
                    // from 40 to 60.
                    if (callback != null) {
                        if (!callback.accept(r)) {
                            continue;
                        }
                    }

                    candidates.add(r);
                }
            }

            // Marks the page finished when the query returned no records, and advances the offset by
            // 20 whether or not the query returned anything.
            page.setPageState(result == null || result.isEmpty(), page.getTotal() + 20);

        }

    }

}
