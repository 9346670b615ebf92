/*
 * Disciple-side provider: it fetches recommended disciples from the service with a paged
 * StudentListRequest, reads and sets the disciple-request preference, and supplies the page texts
 * and application dialog for that side. List results reach the page only through the
 * MentorCallback passed to loadList.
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
import com.netease.pangu.werewolf.service.method.mentor.request.StudentListRequest;
import com.netease.pangu.werewolf.service.method.stlifecycle.StudentList;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.sound.DialogManager;

import java.util.HashMap;

public class DiscipleProvider extends AbstractMentorProvider {

    public DiscipleProvider(Context context, DialogManager helper) {
        super(context, helper);
    }

    @Override
    public void loadList(int lastItemIndex, int rowCount, HashMap<String, Object> params, final MentorCallback callback) {
        // Without a current service the request is dropped and neither callback method runs, so
        // the caller's loading state is left as it is.
        if (getService() == null)
            return;
        // lastItemIndex, rowCount and the filter params are handed to the request unchanged.
        StudentListRequest request = new StudentListRequest(lastItemIndex, rowCount, params, new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // A response of any other type is ignored, so neither callback method runs for it.
                if (response instanceof StudentList) {
                    if (response.isSuccess()) {
                        callback.onSuccess(((StudentList) response).getStudents());
                    } else {
                        callback.onError(response.getCode());
                    }
                }
            }

            @Override
            public void onError(CallError error) {
                // Transport failures carry no server code, so they are reported as a
                // BusinessCode.FAILED result.
                callback.onError(new ResultCode(BusinessCode.FAILED, null));
            }
        });
        getService().send(request);
    }

    @Override
    public boolean isAccepting() {
        WerewolfPrefsManager manager = Session.currentGameService();
        // False when the prefs manager or its user prefs are missing.
        return manager != null && manager.getUserPrefs() != null ? manager.getUserPrefs().isDiscipleRequestEnabled() : false;
    }

    @Override
    public void enableAccepting() {
        WerewolfPrefsManager manager = Session.currentGameService();
        if (manager != null && manager.getUserPrefs() != null) {
            // Only ever switches the flag on; when prefs are missing the call does nothing.
            manager.getUserPrefs().setDiscipleRequestEnabled(true);
        }
    }

    @Override
    public String getActionText() {
        return "我要收徒";
    }

    @Override
    public String getLoadingText() {
        return "正在为你寻找\n合适的徒弟人选";
    }

    @Override
    public String getNoticeText() {

        return "从现在开始你的收徒请求将公开哦\n 可以在\"新的申请\"里关闭";
    }

    @Override
    public void showMentorProfile(Context context, UserInfo user) {
        // Opens the apprentice application dialog for the chosen user's account id.
        helper.showDialog(MentorshipApplyDialog.createApprenticeDialog(user.getAccId()));
    }

    @Override
    public String getTitle() {
        return "为你推荐的徒弟列表:";
    }

    @Override
    public String getKey() {
        return "收徒";
    }

    @Override
    public String getSubtitle() {
        return "暂时没有徒弟列表\n请稍后重试";
    }

    @Override
    public void showUserProfile(Context context, UserInfo user) {
        // The base class opens the profile dialog; the analytics event then records the disciple
        // list as the referrer.
        super.showUserProfile(context, user);
        Analytics.getInstance().trackEvent("User", "UserPage", Pair.create("Refer", "徒弟列表"));
    }
}
