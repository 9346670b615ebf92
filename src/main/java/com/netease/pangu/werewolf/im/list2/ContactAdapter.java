/*
 * Maps numeric item types to view holders for contact lists, built by subclasses that also supply
 * the empty-state row. createViewHolder first asks the table for the chosen ImStyle and falls back
 * to a shared table only when that returns null. The two style tables differ only for types 2 and
 * 1060, where they pick the dark or light layout of the buddy and buddy-filter rows; types 3, 4
 * and 5 map to the same holders in both. Item offsets are left untouched.
 */
package com.netease.pangu.werewolf.im.list2;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.list.buddy.BuddyViewHolder;
import com.netease.pangu.werewolf.im.list.contact.ContactBindViewHolder;
import com.netease.pangu.werewolf.im.list.contact.ContactItemViewHolder;
import com.netease.pangu.werewolf.im.list.contact.ContactTitleViewHolder;
import com.netease.pangu.werewolf.im.list.hint.HintViewHolder;
import com.netease.pangu.werewolf.im.contact.recent.RecentOfficialHolder;
import com.netease.pangu.werewolf.im.contact.recent.RecentSystemHolder;
import com.netease.pangu.werewolf.im.contact.recent.RecentTitleHolder;
import com.netease.pangu.werewolf.im.list.status.BuddyFilterViewHolder;
import com.netease.pangu.werewolf.im.list.status.ManagerViewHolder;
import com.netease.pangu.werewolf.im.list.status.OfflineViewHolder;
import com.netease.pangu.werewolf.im.list.status.OnlineViewHolder;
import com.netease.pangu.werewolf.im.list.status.StatusHeaderViewHolder;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.ww.ui.base.recycler2.PlaceholderHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;

public abstract class ContactAdapter extends ItemDelegate<PullUpManager> {

    /**
     * Fixed per adapter; decides which style table createViewHolder consults.
     */
    private ImStyle style;

    public ContactAdapter(ImStyle style) {
        this.style = style;
    }

    @Override
    public void applyOffsets(int position, Rect outRect) {
        // do nothing
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int type) {
        BaseViewHolder viewHolder = null;
        // first,try to create style related view holder
        switch (style) {
            case DarkBg:
                viewHolder = createDarkViewHolder(parent, type);
                break;
            case LightBg:
                viewHolder = createLightViewHolder(parent, type);
                break;
        }
        // The style tables and the shared table use disjoint types, so the order only matters if a
        // type is added to both: the style table then wins. For example, type 8 gets null from
        // either style table and falls through to ContactItemViewHolder, while type 2 with DarkBg
        // returns the dark buddy layout here.
        if (viewHolder == null) {
            // second,try to create default view holder
            switch (type) {
                case 1:
                    viewHolder = new LoadingViewHolder(parent);
                    break;
                case 3000:
                    viewHolder = new HintViewHolder(parent);
                    break;
                case 2000:
                    viewHolder = new RecentTitleHolder(parent);
                    break;
                case 2001:
                    viewHolder = new RecentOfficialHolder(parent);
                    break;
                case 2002:
                    viewHolder = new RecentSystemHolder(parent);
                    break;
                case 7:
                    viewHolder = new StatusHeaderViewHolder(parent);
                    break;
                case 8:
                    viewHolder = new ContactItemViewHolder(parent);
                    break;
                case 9:
                    viewHolder = new ContactBindViewHolder(parent);
                    break;
                case 10:
                    viewHolder = new ContactTitleViewHolder(parent);
                    break;
                case 500:
                    // Type 500 is the one slot left to subclasses, letting each list show its own
                    // empty placeholder.
                    viewHolder = createEmptyViewHolder(parent);
                    break;
                case 501:
                    viewHolder = new PlaceholderHolder(parent, R.layout.dialog_myself_no_more_vh);
                    break;
            }
        }
        // Any type listed in no table, such as 6, returns null.
        return viewHolder;
    }

    /**
     * Dark-background table; it returns null for every type it does not list so the shared table
     * can take over.
     */
    private BaseViewHolder createDarkViewHolder(ViewGroup parent, int type) {
        BaseViewHolder viewHolder = null;
        switch (type) {
            case 2:
                viewHolder = BuddyViewHolder.createDark(parent);
                break;
            case 3:
                viewHolder = new OnlineViewHolder(parent);
                break;
            case 4:
                viewHolder = new OfflineViewHolder(parent);
                break;
            case 5:
                viewHolder = new ManagerViewHolder(parent);
                break;
            case 1060:
                viewHolder = BuddyFilterViewHolder.createDark(parent);
                break;
        }
        return viewHolder;
    }

    /**
     * Light-background twin of the dark table; only the buddy and buddy-filter factories differ.
     */
    private BaseViewHolder createLightViewHolder(ViewGroup parent, int type) {
        BaseViewHolder viewHolder = null;
        switch (type) {
            case 2:
                viewHolder = BuddyViewHolder.createLight(parent);
                break;
            case 3:
                viewHolder = new OnlineViewHolder(parent);
                break;
            case 4:
                viewHolder = new OfflineViewHolder(parent);
                break;
            case 5:
                viewHolder = new ManagerViewHolder(parent);
                break;
            case 1060:
                viewHolder = BuddyFilterViewHolder.createLight(parent);
                break;
        }
        return viewHolder;
    }
    /**
     * create empty view holder
     * @param parent parent
     * @return empty view holder
     */
    protected abstract BaseViewHolder createEmptyViewHolder(ViewGroup parent);

    /**
     * Picks the dark or light layout for the style-dependent row types.
     */
    public enum ImStyle{
        LightBg, // 白色背景
        DarkBg // 深色背景
    }
}
