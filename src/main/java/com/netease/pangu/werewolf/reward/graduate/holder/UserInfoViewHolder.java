/*
 * Shows the viewed user's avatar and nickname as the header row of another account's graduation
 * list.
 */
package com.netease.pangu.werewolf.reward.graduate.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

public class UserInfoViewHolder extends BaseViewHolder<UserProfile> {

    private ImageView avatarView;
    private TextView nickText;

    public UserInfoViewHolder(ViewGroup parent) {
        super(parent, R.layout.reward_graduate_vh_user_info);
        avatarView = (ImageView)itemView.findViewById(R.id.reward_avatar);
        nickText = (TextView)itemView.findViewById(R.id.reward_nick);
    }

    @Override
    protected void onDataBound() {
        // The profile loads the avatar into the view itself; there is no null check, so a type-3
        // item must carry a profile.
        getData().loadAvatar(avatarView);
        nickText.setText(getData().getNickname());
    }

}
