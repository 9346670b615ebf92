/*
 * Presenter contract shared by the mentor and disciple providers, adding paged list loading,
 * location control, the accepting-requests switch and page texts to SessionPage.
 */
package com.netease.pangu.werewolf.im.session.ui.mentor;

import com.netease.pangu.werewolf.im.session.ui.SessionPage;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.bean.UserInfo;

import java.util.HashMap;
import java.util.List;

public interface MentorContract<T> extends SessionPage<UserInfo> {
    void loadList(int lastItemIndex, int rowCount, HashMap<String, Object> params, MentorCallback callback);

    void setView(T view);

    void startLocate();

    void stopLocate();

    boolean isAccepting();

    void enableAccepting();

    String getActionText();

    String getLoadingText();

    String getNoticeText();

    /**
     * Receives either the recommended users or a ResultCode describing why the load failed.
     */
    public static interface MentorCallback {

        void onSuccess(List<UserInfo> recommendList);

        void onError(ResultCode resultCode);
    }
}
