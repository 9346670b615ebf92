/*
 * Status layout for the team list. Callers get the nested builder from createStatusView, chain its
 * setters and finish with build, which creates this class. The builder supplies the team-list
 * status layout resource.
 */
package com.netease.pangu.werewolf.home.team;

import android.content.Context;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.widget.BaseStatusLayout;

/**
 * State layout for team list dialog
 */
public class TeamListStatusLayout extends BaseStatusLayout {

    protected TeamListStatusLayout(BaseStatusLayoutBuilder builder) {
        super(builder);
    }

    public static TeamListStatusLayoutBuilder createStatusView(ViewGroup container) {
        return new TeamListStatusLayoutBuilder(container);
    }

    @Override
    public int resolveErrorText(Context context, Integer reason) {
        // Returns 0 for every reason, so this class picks no error text by reason.
        return 0;
    }

    public static class TeamListStatusLayoutBuilder extends BaseStatusLayoutBuilder {
        public TeamListStatusLayoutBuilder(ViewGroup container) {
            super(container);
        }

        @Override
        public BaseStatusLayout build() {
            return new TeamListStatusLayout(this);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.widget_view_status_layout_teamlist;
        }
    }
}
