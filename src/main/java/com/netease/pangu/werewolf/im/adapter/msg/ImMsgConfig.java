package com.netease.pangu.werewolf.im.adapter.msg;

import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.contact.request.RequestActionHandler;
import com.netease.pangu.werewolf.im.contact.request.item.RequestItem;
import com.netease.pangu.werewolf.im.list2.ContactAdapter;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.PagedResult;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler2.PlaceholderHolder;

/**
 * List setup of a request-message dialog: each stored request becomes a row of the category's view
 * type, and a row is dropped once its request is answered.
 */
public abstract class ImMsgConfig extends ContactAdapter implements RequestActionHandler {

    private final WerewolfGame game;
    /**
     * Where the list is shown; passed to the request rows as the analytics "Refer".
     */
    private final String source;

    private PullUpManager adapter;

    public ImMsgConfig(ImStyle style, String source) {
        this(style, null, source);
    }

    /**
     * @param game the game being played, so requesters in it are named by seat; may be null
     */
    public ImMsgConfig(ImStyle style, WerewolfGame game, String source) {
        super(style);
        this.game = game;
        this.source = source;
    }

    /**
     * View type of the request rows of this list.
     */
    public abstract int getCategory();

    @Override
    public boolean isForPosition(int type) {
        return type == getCategory();
    }

    /**
     * Holder shown when the list has no request; override for another empty look.
     */
    protected BaseViewHolder createEmptyHolder(ViewGroup container) {
        return new PlaceholderHolder(container, R.layout.dialog_im_contact_empty_vh);
    }

    @Override
    protected final BaseViewHolder createEmptyViewHolder(ViewGroup parent) {
        return createEmptyHolder(parent);
    }

    /**
     * Clears the list and shows the loading row until a result is bound.
     */
    public void attachAdapter(PullUpManager adapter) {
        this.adapter = adapter;
        adapter.clear();
        adapter.addItem(1, null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the first page, replacing whatever the list held.
     */
    public void bindResult(PagedResult<ChatRecord> result, PullUpManager adapter) {
        this.adapter = adapter;
        adapter.clear();
        if (result == null || result.getItems().isEmpty()) {
            adapter.getHelper().reset();
        } else {
            addRecords(result, adapter);
            adapter.getHelper().updatePullUp(false, result.isHasMore());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the next page; an empty page ends the paging with a "no more" row.
     */
    public void appendResult(PagedResult<ChatRecord> result, PullUpManager adapter) {
        this.adapter = adapter;
        adapter.removeAllByType(501);
        if (result != null && !result.getItems().isEmpty()) {
            adapter.getHelper().removeLoadingRow();
            addRecords(result, adapter);
        }
        // the loader marks a page finished (isHasMore) when it came back empty
        adapter.getHelper().updatePullUp(true, result == null || result.isHasMore());
        adapter.notifyDataSetChanged();
    }

    private void addRecords(PagedResult<ChatRecord> result, PullUpManager adapter) {
        for (ChatRecord record : result.getItems()) {
            // a record already listed (same id) is not added twice
            if (adapter.findPosition(getCategory(), record.getId()) == -1) {
                adapter.addItem(getCategory(), RequestItem.create(record, this, game, source));
            }
        }
    }

    /**
     * An answered request leaves the list (the kit drops the stored record itself); the row is
     * found again by the record id, since earlier removals may have moved it.
     */
    @Override
    public void handle(int position, ChatRecord record) {
        if (adapter == null) {
            return;
        }
        int index = adapter.findPosition(getCategory(), record.getId());
        if (index != -1) {
            adapter.removeAt(index);
            adapter.notifyItemRemoved(index);
            // the last row gone: the empty row takes its place
            if (adapter.getHelper().isDragEnabled()) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
