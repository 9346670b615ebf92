/*
 * Binds one ShareItem to a row, showing its icon and title resources in two child views that
 * initView looks up.
 */
package com.netease.pangu.werewolf.third.share2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.third.share.ShareItem;
import com.netease.pangu.ww.ui.base.recycler.BaseViewHolder;

/**
 * 分享每个平台的view
 */
public class ShareViewHolder extends BaseViewHolder {

    // 平台图标
    private ImageView platformIcon;

    // 平台名称
    private TextView platformName;

    public ShareViewHolder(ViewGroup parent, View con) {
        super(parent, con);
    }

    @Override
    public void bindData(Object item) {
        // The cast assumes every bound item is a ShareItem; any other object throws
        // ClassCastException.
        bindItem((ShareItem) item);
    }

    @Override
    public void initView() {
        platformIcon = (ImageView) itemView.findViewById(R.id.platform_icon);
        platformName = (TextView) itemView.findViewById(R.id.platform_name);
    }

    /**
     * Relies on initView having filled both view fields; if they are still null, this throws.
     */
    public void bindItem(ShareItem item) {
        platformIcon.setImageResource(item.getIconRes());
        platformName.setText(item.getTitleRes());
    }
}
