/*
 * Binds a UserProfile's nickname, avatar, gender icon, grade and login state onto the child views
 * of a contact row it does not own; row holders such as BuddyViewHolder create one around their
 * itemView and call the bind methods they need. Only the state and subtitle views may be absent
 * from a layout, since just their bind methods check for null.
 */
package com.netease.pangu.werewolf.im.list2;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.review.GameLogBuilder;
import com.netease.pangu.werewolf.im.LoginController;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactViewHolder {

    private TextView nickView;
    private TextView stateView;
    private TextView gradeView;
    private CircleImageView avatarView;
    private ImageView sexView;

    private TextView subtitleView;

    public ContactViewHolder(View itemView) {
        nickView = (TextView) itemView.findViewById(R.id.dialog_im_contact_nick);
        stateView = (TextView) itemView.findViewById(R.id.dialog_im_contact_state);
        gradeView = (TextView) itemView.findViewById(R.id.dialog_im_contact_grade);
        avatarView = (CircleImageView) itemView.findViewById(R.id.dialog_im_avatar);
        sexView = (ImageView) itemView.findViewById(R.id.dialog_im_contact_sex);

        subtitleView = (TextView) itemView.findViewById(R.id.dialog_im_subtitle);
    }

    public void bindNick(UserProfile profile) {
        nickView.setText(profile.getNickname());
        nickView.requestLayout();
        profile.loadAvatar(avatarView);
    }

    public void bindState(UserProfile profile, int visibility) {
        if (stateView == null) {
            return;
        }
        stateView.setText(LoginController.getStatusText(profile.getAccount()));
        stateView.setVisibility(visibility);
        // The label stays enabled for every status code except -1.
        stateView.setEnabled(LoginController.getStatus(profile.getAccount()).getStatusCode() != -1);
    }

    public void bindSex(UserProfile profile, int visibility) {
        int res;
        // Every gender other than Female gets the male drawable; a null gender throws
        // NullPointerException at this switch.
        switch (profile.getGender()) {
            case Female:
                res = R.drawable.myself_pic_female;
                break;
            default:
                res = R.drawable.myself_pic_male;
                break;
        }
        sexView.setImageDrawable(ContextCompat.getDrawable(sexView.getContext(), res));
        sexView.setVisibility(visibility);
    }

    public void bindGrade(UserProfile profile, int visibility) {
        // Levels below 1 are shown as 1, so a level of 0 displays the toChineseNumber text for 1
        // followed by 阶.
        int grade = Math.max(profile.getLevel(), 1);
        gradeView.setText(GameLogBuilder.toChineseNumber(grade) + "阶");
        gradeView.setVisibility(visibility);
    }

    public void bindSubtitle(String subtitle) {
        if (subtitleView == null) {
            return;
        }
        subtitleView.setText(subtitle);
        // Null or empty text hides the subtitle instead of leaving a blank line.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }
}
