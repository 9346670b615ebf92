/*
 * Contract for paged chat-record search: search starts a result page and fetchMore continues it.
 * As an AccountListener, it is told about login and logout by ChatKit.
 */
package com.netease.pangu.chat.kit;

import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.chat.kit.notice.PagedResult;
import com.netease.pangu.ww.chat.kit.filter.MessageFilter;

public abstract class HistoryLoader implements AccountListener {

    public abstract PagedResult<ChatRecord> search(MessageFilter<ChatRecord> filter, String lastKey, String from, MessageType... types);

    public abstract PagedResult<ChatRecord> fetchMore(PagedResult<ChatRecord> page);

}
