/*
 * Mentor-side provider: it requests recommended mentors through a paged TeacherListRequest, reads
 * and turns on the mentor-request preference, and supplies the page texts and the master
 * application dialog. It mirrors DiscipleProvider apart from the request type, preference flag and
 * texts.
 */
package com.netease.pangu.werewolf.im.session.ui.mentor;

import android.content.Context;
import android.support.v4.util.Pair;

import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.im.mentorship.dialog.MentorshipApplyDialog;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.base.code.BusinessCode;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.method.mentor.request.TeacherListRequest;
import com.netease.pangu.werewolf.service.method.stlifecycle.TeacherList;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.sound.DialogManager;

import java.util.HashMap;

public class MentorProvider extends AbstractMentorProvider {

    public MentorProvider(Context context, DialogManager helper) {
        super(context, helper);
    }

    @Override
    public void loadList(int lastItemIndex, int rowCount, HashMap<String, Object> params, final MentorCallback callback) {
        // With no current service the method returns silently, so the MentorCallback is never
        // invoked.
        if (getService() == null)
            return;
        TeacherListRequest teacherListRequest = new TeacherListRequest(lastItemIndex, rowCount, params, new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // Only a TeacherList response is handled; any other type leaves the callback
                // uncalled.
                if (response instanceof TeacherList) {
                    if (response.isSuccess()) {
                        callback.onSuccess(((TeacherList) response).getTeachers());
                    } else {
                        // A server-side failure passes the response's own ResultCode through to
                        // the page.
                        callback.onError(response.getCode());
                    }
                }
            }

            @Override
            public void onError(CallError error) {
                // A call error becomes a BusinessCode.FAILED ResultCode, so the page sees one
                // error path for both kinds of failure.
                callback.onError(new ResultCode(BusinessCode.FAILED, null));
            }
        });
        getService().send(teacherListRequest);
    }

    @Override
    public boolean isAccepting() {
        WerewolfPrefsManager manager = Session.currentGameService();
        // A missing prefs manager or missing user prefs read as not accepting requests.
        return manager != null && manager.getUserPrefs() != null ? manager.getUserPrefs().isMentorRequestEnabled() : false;
    }

    @Override
    public void enableAccepting() {
        WerewolfPrefsManager manager = Session.currentGameService();
        if (manager != null && manager.getUserPrefs() != null) {
            // There is no matching disable here; nothing happens when prefs are unavailable.
            manager.getUserPrefs().setMentorRequestEnabled(true);
        }
    }

    @Override
    public String getActionText() {
        return "我要拜师";
    }

    @Override
    public String getLoadingText() {
        return "正在为你寻找\n合适的师父人选";
    }

    @Override
    public String getNoticeText() {
        return "你的拜师请求已公开\n 可在\"新的申请\"里设置不再接收收徒请求";
    }

    @Override
    public void showMentorProfile(Context context, UserInfo user) {
        // Opens the master application dialog keyed by the user's account id.
        helper.showDialog(MentorshipApplyDialog.createMasterDialog(user.getAccId()));
    }

    @Override
    public String getTitle() {
        return "为你推荐的师父列表:";
    }

    @Override
    public String getKey() {
        return "拜师";
    }

    @Override
    public String getSubtitle() {
        return "暂时没有师父列表\n请稍后重试";
    }

    @Override
    public void showUserProfile(Context context, UserInfo user) {
        // Shows the profile dialog first, then logs a profile view tagged with the mentor list as
        // its source.
        super.showUserProfile(context, user);
        Analytics.getInstance().trackEvent("User", "UserPage", Pair.create("Refer", "师父列表"));
    }
}
