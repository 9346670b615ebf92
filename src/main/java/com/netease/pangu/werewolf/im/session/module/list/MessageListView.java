/*
 * Holds one conversation's messages in a list backed by a RecyclerView adapter. The constructor
 * and reset both end in loadHistory, which queries up to 20 older messages from the anchor, or
 * from an empty message of the session when there is no anchor, and prepends them. Sent messages
 * are appended by onMsgSend and incoming ones by onIncomingMessage. A receipt observer registered
 * in the constructor raises readTime for this session, and the adapter uses it to mark the newest
 * outgoing message at or before that time. onDestroy must be called to remove the observer.
 */
package com.netease.pangu.werewolf.im.session.module.list;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.session.info.SessionParams;
import com.netease.pangu.ww.message.attachment.BaseAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of one conversation: history loaded from the IM service (older than the anchor,
 * or the newest when there is none), then the messages received and sent while it is shown. The
 * newest of this user's messages the other side has read is marked read.
 */
public class MessageListView {

    private static final int PAGE_SIZE = 20;

    /**
     * Not final because reset swaps it; loadHistory compares identity with this field to drop
     * replies for an earlier session.
     */
    private SessionParams params;
    private final RecyclerView listView;
    private final List<IMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    /**
     * The latest receipt time seen for this session, 0 until a receipt arrives; at 0 no message
     * shows the read mark.
     */
    private long readTime;

    private final Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> receipts) {
            for (MessageReceipt receipt : receipts) {
                if (TextUtils.equals(receipt.getSessionId(), params.sessionId)) {
                    // Math.max keeps readTime from going back when an older receipt arrives after
                    // a newer one.
                    readTime = Math.max(readTime, receipt.getTime());
                }
            }
        }
    };

    public MessageListView(SessionParams params, View root, IMMessage anchor, boolean remote, boolean persist) {
        this.params = params;
        listView = (RecyclerView) root.findViewById(R.id.im_message_list);
        listView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        listView.setAdapter(adapter);
        // Registered with true here and removed with false in onDestroy using the same observer
        // instance.
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver, true);
        loadHistory(anchor);
    }

    public void reset(SessionParams params, IMMessage anchor) {
        this.params = params;
        messages.clear();
        // Cleared along with the messages so a receipt time from the previous session cannot mark
        // messages of the new one.
        readTime = 0;
        adapter.notifyDataSetChanged();
        loadHistory(anchor);
    }

    private void loadHistory(IMMessage anchor) {
        // Captured before the async query so the callback can tell whether reset ran in the
        // meantime.
        final SessionParams loading = params;
        IMMessage from = anchor != null ? anchor
                : MessageBuilder.createEmptyMessage(params.sessionId, params.sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, PAGE_SIZE, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A reply for a session since reset is dropped.
                        if (code == 200 && result != null && loading == params) {
                            // Inserting at index 0 puts history before messages already held, for
                            // example one sent while the query was pending.
                            messages.addAll(0, result);
                            adapter.notifyDataSetChanged();
                            scrollToBottom(0);
                        }
                    }
                });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver, false);
    }

    /**
     * Keeps the messages of this conversation only.
     */
    public void onIncomingMessage(List<IMMessage> incoming) {
        for (IMMessage message : incoming) {
            // Messages for other sessions, or for the same id with another session type, are
            // skipped.
            if (isMine(message)) {
                messages.add(message);
            }
        }
    }

    public void onMsgSend(IMMessage message) {
        messages.add(message);
        refreshMessageList();
        scrollToBottom(0);
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public void refreshReceipts() {
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottom(long delay) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check avoids scrolling to position -1 when the list is empty by the time the
                // delay ends.
                if (!messages.isEmpty()) {
                    listView.scrollToPosition(messages.size() - 1);
                }
            }
        }, delay);
    }

    /**
     * The list has nothing of its own to close on back.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private boolean isMine(IMMessage message) {
        return TextUtils.equals(message.getSessionId(), params.sessionId)
                && message.getSessionType() == params.sessionType;
    }

    private boolean isOutgoing(IMMessage message) {
        // A message counts as outgoing whenever its sender is not the session id.
        return !TextUtils.equals(message.getFromAccount(), params.sessionId);
    }

    private static String textOf(IMMessage message) {
        if (message.getAttachment() instanceof BaseAttachment) {
            return ((BaseAttachment) message.getAttachment()).getText();
        }
        return message.getContent();
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            IMMessage message = messages.get(position);
            boolean outgoing = isOutgoing(message);
            ((LinearLayout) holder.itemView).setGravity(outgoing ? Gravity.END : Gravity.START);
            // the bubble's colour tells the user's own messages from the other side's
            holder.text.setActivated(outgoing);
            holder.text.setText(textOf(message));
            // Only the newest outgoing message the other side has read shows the mark.
            boolean read = outgoing && readTime > 0 && message.getTime() <= readTime
                    && position == lastOutgoingReadPosition();
            holder.receipt.setVisibility(read ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Scans from the newest end and returns the first outgoing message with time at most
         * readTime, or -1 when none; it runs once per bound row.
         */
        private int lastOutgoingReadPosition() {
            for (int i = messages.size() - 1; i >= 0; i--) {
                IMMessage m = messages.get(i);
                if (isOutgoing(m) && m.getTime() <= readTime) {
                    return i;
                }
            }
            return -1;
        }
    }

    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView receipt;

        MessageHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.im_message_text);
            receipt = (TextView) itemView.findViewById(R.id.im_message_receipt);
            // The label text is set once per holder; onBindViewHolder only toggles its visibility.
            receipt.setText(R.string.im_message_read);
        }
    }
}
