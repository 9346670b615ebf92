/*
 * Maps the mentorship list's integer view types 16 to 23 to holders and layouts, and fills the
 * item store held in the inherited item field. isForPosition accepts only types 18 and 19, the
 * mentor and apprentice rows. Loading is shown by clearing the store and hidden by notifying it,
 * so rows added in between appear together.
 */
package com.netease.pangu.werewolf.im.session.chat.mentor;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.ui.holder.ApprenticeEmptyHolder;
import com.netease.pangu.werewolf.im.ui.holder.ApprenticeHolder;
import com.netease.pangu.werewolf.im.ui.holder.ApprenticePrefixHolder;
import com.netease.pangu.werewolf.im.ui.holder.ApprenticeRuleHolder;
import com.netease.pangu.werewolf.im.ui.holder.MentorEmptyHolder;
import com.netease.pangu.werewolf.im.ui.holder.MentorHolder;
import com.netease.pangu.werewolf.im.ui.holder.MentorRuleHolder;
import com.netease.pangu.werewolf.service.bean.RelationshipInfo;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler2.PlaceholderHolder;

import java.util.List;

public class MentorAdapter extends ItemDelegate {

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup viewGroup, int type) {
        BaseViewHolder holder;
        // Types 23 and default both build a PlaceholderHolder with the no-more layout, so an
        // unknown type renders as that end row rather than failing.
        switch (type) {
            case 16:
                holder = new MentorEmptyHolder(viewGroup, R.layout.list_item_mentor_empty);
                break;
            case 17:
                holder = new ApprenticeEmptyHolder(viewGroup, R.layout.list_item_apprentice_empty);
                break;
            case 18:
                holder = new MentorHolder(viewGroup, R.layout.list_item_mentor);
                break;
            case 19:
                holder = new ApprenticeHolder(viewGroup, R.layout.list_item_apprentice);
                break;
            case 20:
                holder = new MentorRuleHolder(viewGroup, R.layout.list_item_mentor_rule);
                break;
            case 21:
                holder = new ApprenticeRuleHolder(viewGroup, R.layout.list_item_apprentice_rule);
                break;
            case 22:
                holder = new ApprenticePrefixHolder(viewGroup, R.layout.list_item_apprentice_prefix);
                break;
            case 23:
                holder = new PlaceholderHolder(viewGroup, R.layout.list_item_mentorship_no_more);
                break;
            default:
                holder = new PlaceholderHolder(viewGroup, R.layout.list_item_mentorship_no_more);
        }
        return holder;
    }

    @Override
    public void applyOffsets(int position, Rect outRect) {

    }

    @Override
    public boolean isForPosition(int viewType) {
        switch (viewType) {
            case 19:
            case 18:
                return true;
            default:
                return false;
        }
    }

    public void showLoading() {
        // Removes every row of every type, not just the loading state.
        item.clear();
    }

    public void hideLoading() {
        item.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field name, so this.item refers to the store.
     */
    public void addItem(int position,Object item) {
        this.item.addItem(position,item);
    }

    public void setApprentices(List<RelationshipInfo> apprentices) {
        if (apprentices == null || apprentices.isEmpty()) {
            // For an empty or null list, existing type-23 rows are removed first and then one is
            // added, so repeated calls leave a single no-more row. A list of three adds three
            // type-19 rows after the current ones.
            item.removeAllByType(23);
            item.addItem(23,null);
        } else {
            for (RelationshipInfo info : apprentices) {
                item.addItem(19,info);
            }
        }
        item.notifyDataSetChanged();
    }

}
