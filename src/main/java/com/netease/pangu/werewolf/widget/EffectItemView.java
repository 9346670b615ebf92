/*
 * A wrap-content tile showing an icon, a caption and a description badge, built by inflating one
 * layout into itself; it has only the Context constructor, so it is created in code. setPrice and
 * setTimeLeft write the same badge text view and swap the badge's background and icon, so the last
 * call wins. The visibility toggles for the caption, badge and left spacer are independent of one
 * another.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;

public class EffectItemView extends RelativeLayout {
    private View itemRoot;
    private ImageView iconView;
    private TextView textView;
    private ImageView descIconView;
    private TextView descTextView;
    private ViewGroup descGroup;
    private View leftPadding;

    public EffectItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // A parent that adds this view with its own LayoutParams replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With attachToRoot true the call returns this view, so itemRoot is the EffectItemView
        // itself and the lookups search its inflated children.
        itemRoot = LayoutInflater.from(context).inflate(R.layout.effect_and_filter_item_view, this, true);
        iconView = (ImageView) itemRoot.findViewById(R.id.item_icon);
        textView = (TextView) itemRoot.findViewById(R.id.item_text);
        descIconView = (ImageView) itemRoot.findViewById(R.id.iv_desc);
        descTextView = (TextView) itemRoot.findViewById(R.id.tv_desc);
        descGroup = (ViewGroup) itemRoot.findViewById(R.id.vg_desc);
        leftPadding = itemRoot.findViewById(R.id.left_padding);
    }

    /**
     * Toggles the caption text view (item_text).
     */
    public void setFilterDescVisible(boolean visible) {
        textView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStickerDescVisible(boolean visible) {
        descGroup.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftPaddingVisible(boolean visible) {
        leftPadding.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Forwards the selection to the icon and caption only; super.setSelected is not called, so
     * this view's own selected state does not change.
     */
    @Override
    public void setSelected(boolean selected) {
        iconView.setSelected(selected);
        textView.setSelected(selected);
    }

    public void setItemIcon(int iconId) {
        // Resources.getDrawable(int) is called without a theme, so theme attributes inside the
        // drawable are not resolved.
        iconView.setImageDrawable(getResources().getDrawable(iconId));
    }

    public void setPrice(String price) {
        descTextView.setText(price);
        descGroup.setBackgroundResource(R.drawable.coin_background);
        descIconView.setImageResource(R.drawable.coin);
    }

    public void setTimeLeft(String timeLeft) {
        descTextView.setText(timeLeft);
        descGroup.setBackgroundResource(R.drawable.coin2_background);
        descIconView.setImageResource(R.drawable.coin_time);
    }

    public void setItemText(String s) {
        textView.setText(s);
    }
}
