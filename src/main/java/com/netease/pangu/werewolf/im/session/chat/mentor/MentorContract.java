/*
 * Pairs the mentorship view, which renders mentor and apprentice data and the loading state, with
 * the presenter it drives on refresh, item click, rule change and teardown.
 */
package com.netease.pangu.werewolf.im.session.chat.mentor;

import com.netease.pangu.werewolf.service.bean.RelationshipInfo;

import java.util.List;

public interface MentorContract {
    interface View2 {
        void refreshView();

        void showMentorship(RelationshipInfo currentMentor, List<RelationshipInfo> apprentices ,
                            boolean hasMentor, boolean hasApprentice);

        void showApprentices(List<RelationshipInfo> apprentices);

        void dismissLoading();
    }

    interface Presenter {
        void onRefresh2();

        void detach();

        void onItemClick(int position);

        void onRulesChanged();

    }
}
