package com.netease.pangu.werewolf.im.provider.fight;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.chat.kit.notice.PagedResult;
import com.netease.pangu.ww.message.attachment.AttachmentParser;
import com.netease.pangu.ww.message.attachment.BaseAttachment;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemIdProvider;
import com.netease.pangu.ww.ui.base.recycler2.PlaceholderHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the fight-together chat: one text row per record, oldest at the top. The records come
 * newest first from the history loader, so each page is laid out in reverse and an older page goes
 * above the rows already shown.
 */
public class FightListAdapter extends ItemDelegate<PullUpManager> {

    private static final int TYPE_FIGHT = MessageType.FIGHT_TOGETHER.getCode();

    private static final AttachmentParser parser = new AttachmentParser();

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FIGHT) {
            return new FightMessageHolder(parent);
        } else if (viewType == 501) {
            return new PlaceholderHolder(parent, R.layout.dialog_myself_no_more_vh);
        }
        return new PlaceholderHolder(parent, R.layout.dialog_im_msg_game_empty_vh);
    }

    @Override
    public void applyOffsets(int position, Rect outRect) {
        // no extra spacing
    }

    @Override
    public boolean isForPosition(int type) {
        return type == TYPE_FIGHT;
    }

    /**
     * Empties the list before the first page is queried.
     */
    public void attach(PullUpManager adapter) {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the first page in place of the list.
     */
    public void setPage(PagedResult<ChatRecord> result, PullUpManager adapter) {
        adapter.clear();
        insertPage(result, adapter);
        // the loader marks a page finished (isHasMore) when it came back empty
        adapter.getHelper().updatePullUp(false, result == null || result.getItems().isEmpty() || result.isHasMore());
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts the next (older) page above the rows shown.
     */
    public void addPage(PagedResult<ChatRecord> result, PullUpManager adapter) {
        insertPage(result, adapter);
        adapter.getHelper().updatePullUp(false, result == null || result.isHasMore());
        adapter.notifyDataSetChanged();
    }

    /**
     * A record sent or received while the list is shown goes to the bottom.
     */
    public void addItem(ChatRecord record, PullUpManager adapter) {
        int index = adapter.size();
        adapter.insertItem(TYPE_FIGHT, new FightItem(record), index);
        adapter.notifyItemInserted(index);
    }

    private void insertPage(PagedResult<ChatRecord> result, PullUpManager adapter) {
        if (result == null) {
            return;
        }
        List<FightItem> page = new ArrayList<>();
        for (ChatRecord record : result.getItems()) {
            if (adapter.findPosition(TYPE_FIGHT, record.getId()) == -1) {
                page.add(0, new FightItem(record));
            }
        }
        adapter.insertItems(0, page, TYPE_FIGHT);
    }

    /**
     * One chat line; the id is the record's, so rows can be found and removed by record.
     */
    static class FightItem implements ItemIdProvider {
        final ChatRecord record;
        final String text;

        FightItem(ChatRecord record) {
            this.record = record;
            BaseAttachment attachment = parser.parseAttachment(record.getValue());
            this.text = attachment != null ? attachment.getText() : record.getValue();
        }

        @Override
        public long getItemId() {
            return record.getId();
        }
    }

    /**
     * A sent line sits on the right, a received one on the left.
     */
    static class FightMessageHolder extends BaseViewHolder<FightItem> {
        private TextView textView;

        FightMessageHolder(ViewGroup parent) {
            super(parent, R.layout.dialog_im_vh_fight_msg);
            textView = (TextView) itemView.findViewById(R.id.im_fight_text);
        }

        @Override
        protected void onDataBound() {
            FightItem item = getData();
            boolean sent = item.record.getDirection() == ChatRecord.Direction.SEND;
            ((LinearLayout) itemView).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
            textView.setBackgroundColor(sent ? 0xFF2E7D32 : 0xFF37474F);
            textView.setText(item.text);
        }
    }
}
