/*
 * Shows a list of ShareItem entries in a recycler list. Every row inflates the same share item
 * layout and is bound by a ShareViewHolder.
 */
package com.netease.pangu.werewolf.third.share2;

import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.third.share.ShareItem;
import com.netease.pangu.ww.ui.base.recycler.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler.ItemFactory;
import com.netease.pangu.ww.ui.base.recycler.RecyclerAdapter;

import java.util.List;

/**
 * 分享适配器
 */
public class ShareAdapter extends RecyclerAdapter<ShareItem> {

    public ShareAdapter(List<ShareItem> data) {
        super(data, new ItemFactory() {
            @Override
            public int getViewType(int position) {
                // Every position returns the same layout resource id. That id is the view type
                // that onCreateHolder receives and inflates.
                return R.layout.share_item_layout;
            }

            @Override
            public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                View view = inflateLayout(parent, viewType);
                return new ShareViewHolder(parent, view);
            }

            @Override
            public int getItemType(Object item, int position) {
                // Always 0, so items are never split into separate kinds.
                return 0;
            }
        });
    }
}
