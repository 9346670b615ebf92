/*
 * Default status layout variant, inflating widget_view_status_layout. Callers go through
 * create(container), then the builder setters, then build(). resolveErrorText returns 0 for every
 * error, so showError leaves the layout's retry text in place.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;

public class StatusLayout extends BaseStatusLayout {

    /**
     * Typical chain: create(container).setContentView(view).setHideOnEmpty(true).build().
     */
    public static StatusLayoutBuilder create(ViewGroup container) {
        return new StatusLayoutBuilder(container);
    }

    protected StatusLayout(BaseStatusLayoutBuilder builder) {
        super(builder);
    }

    public static class StatusLayoutBuilder extends BaseStatusLayoutBuilder {

        public StatusLayoutBuilder(ViewGroup container) {
            super(container);
        }

        @Override
        public BaseStatusLayout build() {
            return new StatusLayout(this);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.widget_view_status_layout;
        }
    }

    @Override
    public int resolveErrorText(Context context, Integer error) {
        return 0;
    }
}
