/*
 * Abstract base for adapter item delegates that keeps the activity passed at construction, so
 * subclasses can reach it through the protected host field or getHost.
 */
package com.netease.pangu.werewolf.ui.diag.holder;

import com.netease.pangu.ww.ui.base.BaseActivity;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

public abstract class BaseDialogHolder<T extends MultiTypeAdapter> extends ItemDelegate<T> {
    protected BaseActivity host;

    public BaseActivity getHost() {
        return host;
    }

    public BaseDialogHolder(BaseActivity host) {

        this.host = host;
    }
}
