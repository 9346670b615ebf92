/*
 * Fills the home screen's user panel from a Session: nickname, avatar, a games-and-wins line,
 * grade text with a medal icon, and the coin count. Nothing is shown until bind is called. Tapping
 * the avatar logs two analytics events and opens a MyselfBackDialog.
 */
package com.netease.pangu.werewolf.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.review.GameLogBuilder;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.myself.MyselfBackDialog;
import com.netease.pangu.werewolf.service.bean.ExploitBean;
import com.netease.pangu.werewolf.service.bean.Ratio;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.analytics.Analytics;

import java.util.Locale;

public class HomeUserInfoView implements View.OnClickListener {

    private final View rootView;
    private final TextView goldView;
    private final ImageView avatarView;
    private final TextView nickView;
    private final TextView detailView;
    private final TextView gradeTextView;
    private final ImageView gradeIconView;
    private final DialogManager dialogManager;
    /**
     * Account id from the last bind with a non-null session.
     */
    private long userId;

    public HomeUserInfoView(DialogManager host, View rootView) {
        this.rootView = rootView;

        avatarView = (ImageView) rootView.findViewById(R.id.home_uinfo_avatar);
        nickView = (TextView) rootView.findViewById(R.id.home_uinfo_nick);
        detailView = (TextView) rootView.findViewById(R.id.home_uinfo_detail);
        gradeTextView = (TextView) rootView.findViewById(R.id.home_uinfo_tv_grade);
        gradeIconView = (ImageView) rootView.findViewById(R.id.home_uinfo_iv_grade);
        goldView = (TextView) rootView.findViewById(R.id.tv_gold);
        dialogManager = host;

        rootView.findViewById(R.id.home_uinfo_avatar).setOnClickListener(this);
    }

    public void bind(Session session) {
        // A null session leaves every view as it was.
        if (session == null) {
            return;
        }

        userId = session.getAccountId();
        nickView.setText(session.getUser().getNick());
        detailView.setText(buildStatsText(session.getExploit()));
        updateGrade(session.getExploit());

        ImageLoader.load(avatarView, session.getUser().getHeadImg());
    }

    private void updateGrade(ExploitBean exploit) {
        // Without exploit data both grade views are hidden, and the coin text keeps whatever it
        // showed before.
        if (exploit == null) {
            gradeIconView.setVisibility(View.GONE);
            gradeTextView.setVisibility(View.GONE);
        } else {
            gradeTextView.setVisibility(View.VISIBLE);
            gradeIconView.setVisibility(View.VISIBLE);

            goldView.setText(String.valueOf(exploit.getCoin()));
            // The grade is written as a Chinese numeral, followed by the score held in that grade.
            gradeTextView.setText(String.format("%s阶/%s", GameLogBuilder.toChineseNumber(exploit.getGrade()), exploit.getGradeHaveScore()));

            // Looks up the drawable by name at run time: grade 3 gives pic_medal_3, and
            // out-of-range grades use the nearest value from 1 to 5. getIdentifier returns 0 when
            // no drawable has that name.
            int iconId = rootView.getContext().getResources().getIdentifier("pic_medal_" + clampGrade(exploit.getGrade()), "drawable", rootView.getContext().getPackageName());
            gradeIconView.setImageResource(iconId);
        }
    }

    /**
     * Example: 0 becomes 1, 7 becomes 5, and 3 stays 3.
     */
    private int clampGrade(int grade) {
        return Math.max(1, Math.min(5, grade));
    }


    private String buildStatsText(ExploitBean exploit) {
        String detailLabel;

        // A null exploit gives an empty label rather than hiding the view.
        if (exploit == null) {
            detailLabel = "";
        } else {
            Ratio ratio = new Ratio(exploit.getAll(), exploit.getWin());
            // Locale.CHINA fixes how the counts are formatted; with getTotal 20 and getCount 11
            // the label begins 共20场 / 胜11场, followed by the Ratio's own percent text.
            detailLabel = String.format(Locale.CHINA, "共%1$d场 / 胜%2$d场  胜率%3$s",
                    ratio.getTotal(), ratio.getCount(), ratio.getPercentText());
        }

        return detailLabel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_uinfo_avatar:
                Analytics.getInstance().trackEvent("Home", "HomeMypage");
                Analytics.getInstance().trackEvent("UserCenter", "EnterUserCenter");
                dialogManager.showDialog(new MyselfBackDialog((Activity) rootView.getContext()));
                break;
        }
    }
}
