/*
 * Row for an empty mentor section: the constructor registers its action button for clicks, a click
 * on it opens the mentorship screen through openSearch, other clicks go to the base holder, and
 * binding does nothing.
 */
package com.netease.pangu.werewolf.im.ui.holder;

import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.session.ui.mentor.MentorshipActivity;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * Shown while the user has no mentor; the button opens the mentor search.
 */
public class MentorEmptyHolder extends BaseViewHolder<Object> {

    public MentorEmptyHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        setClickListenersById(R.id.im_empty_action);
    }

    @Override
    public boolean onViewClicked(View view) {
        if (view.getId() == R.id.im_empty_action) {
            openSearch();
            return true;
        }
        return super.onViewClicked(view);
    }

    /**
     * Protected, so a subclass can send the same button to another screen.
     */
    protected void openSearch() {
        MentorshipActivity.startMentor(getContext());
    }

    @Override
    protected void onDataBound() {
        // fixed text from the layout
    }
}
