/*
 * Binds one recommended user together with the page that owns the list. The user's nick, sex,
 * grade and location fill the shared contact layout, and the page's key labels the action button.
 * Both the row tap and the button hand the user to the page, which decides what to open, so the
 * holder keeps no state beyond its views.
 */
package com.netease.pangu.werewolf.im.common.viewholder;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.list2.ContactViewHolder;
import com.netease.pangu.werewolf.im.session.ui.SessionPage;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserInfoProfile;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * A recommended mentor or apprentice: a tap on the row opens the user's profile card, the button
 * (labelled with the page's key, "拜师" or "收徒") starts the application.
 */
public class MentorshipViewHolder extends BaseViewHolder<Pair<UserInfo, SessionPage<UserInfo>>> {

    private ContactViewHolder contactHolder;
    private TextView actionView;

    public MentorshipViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        contactHolder = new ContactViewHolder(itemView);
        actionView = (TextView) itemView.findViewById(R.id.im_mentorship_action);
        // Only the action button gets its own listener; taps elsewhere on the row reach
        // onItemClick.
        setClickListeners(actionView);
    }

    @Override
    public void onItemClick(View view) {
        super.onItemClick(view);
        if (getData() != null) {
            getData().second.showUserProfile(getContext(), getData().first);
        }
    }

    @Override
    public boolean onViewClicked(View view) {
        // A click on any other view, or one made before a pair is bound, falls back to the base
        // handling.
        if (getData() == null || view.getId() != R.id.im_mentorship_action) {
            return super.onViewClicked(view);
        }
        getData().second.showMentorProfile(getContext(), getData().first);
        return true;
    }

    @Override
    protected void onDataBound() {
        // Binding expects a non-null pair, while the click handlers check for null first.
        UserInfo info = getData().first;
        UserInfoProfile profile = UserInfoProfile.of(info);
        contactHolder.bindNick(profile);
        contactHolder.bindSex(profile, View.VISIBLE);
        contactHolder.bindGrade(profile, View.VISIBLE);
        // An empty location is passed on as null rather than as an empty string.
        contactHolder.bindSubtitle(TextUtils.isEmpty(info.getLocation()) ? null : info.getLocation());
        actionView.setText(getData().second.getKey());
    }
}
