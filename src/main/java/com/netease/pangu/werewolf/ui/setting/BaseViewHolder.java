/*
 * Base for setting rows. It inflates the given layout without attaching it to the parent, and each
 * subclass's bind fills that layout from a SettingItem.
 */
package com.netease.pangu.werewolf.ui.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder {
    protected final View view;

    public BaseViewHolder(ViewGroup parent, int resId) {
        view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    public View getView() {
        return view;
    }

    public abstract void bind(SettingItem item);
}
