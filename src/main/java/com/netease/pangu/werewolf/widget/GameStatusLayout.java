/*
 * Status layout variant that inflates widget_view_status_layout_game; callers go through
 * create(container), then the builder setters, then build(). resolveErrorText returns 0 for every
 * error, so showError keeps the retry text already in the layout.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;

public class GameStatusLayout extends BaseStatusLayout{
    public static GameStatusLayoutBuilder create(ViewGroup container) {
        return new GameStatusLayoutBuilder(container);
    }

    protected GameStatusLayout(BaseStatusLayoutBuilder builder) {
        super(builder);
    }

    public static class GameStatusLayoutBuilder extends BaseStatusLayoutBuilder {

        public GameStatusLayoutBuilder(ViewGroup container) {
            super(container);
        }

        @Override
        public BaseStatusLayout build() {
            // The declared return type is the base class, so callers that need GameStatusLayout
            // must cast.
            return new GameStatusLayout(this);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.widget_view_status_layout_game;
        }
    }

    @Override
    public int resolveErrorText(Context context, Integer error) {
        return 0;
    }
}
