/*
 * Hosts a web page in a WebView with back, forward, close and refresh buttons, built on
 * BaseJsApiWebViewFragment. refreshView reads the address from the fragment arguments and
 * getStartUrl returns it, so the arguments must be read before the start address is asked for.
 * initViews binds the views and sends all four button clicks to onClick. Progress callbacks dim
 * the back and forward buttons whenever the history can't move that way. Requests from page
 * JavaScript are answered through jsApiBridge: replyDefault sends the signed-in user's details,
 * and onJsAction hands a parsed address to UrlRouter.
 */
package com.netease.pangu.werewolf.webview;

import android.view.View;
import android.webkit.WebView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.webview.router.UrlRouter;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;

import im.yixin.json.JsonObjectWrapper;

public class WebViewFragment extends BaseJsApiWebViewFragment implements View.OnClickListener{

    private View navBack;
    private View navForward;
    private View navClose;
    private View navRefresh;

    private String url;

    @Override
    protected int dismissLoading() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void initViews() {
        // getView() must already be non-null here, so this only works after the layout is
        // inflated; pullRefreshLayout and webView are inherited fields that are filled here.
        pullRefreshLayout = (YXFPtrLayout) getView().findViewById(R.id.refresh_layout);
        webView = (WebView) getView().findViewById(R.id.web_view);
        navBack = getView().findViewById(R.id.web_view_navi_back);
        navForward = getView().findViewById(R.id.web_view_navi_forward);
        navClose = getView().findViewById(R.id.web_view_navi_close);
        navRefresh = getView().findViewById(R.id.web_view_navi_refresh);

        navBack.setOnClickListener(this);
        navForward.setOnClickListener(this);
        navClose.setOnClickListener(this);
        navRefresh.setOnClickListener(this);
    }

    @Override
    protected String getStartUrl() {
        return url;
    }

    @Override
    protected void refreshView(){
        super.refreshView();
        // Missing arguments give an empty string. A bundle without a "url" key gives null, and
        // getStartUrl passes that on unchanged.
        url = getArguments() != null ? getArguments().getString("url") : "";
    }

    @Override
    protected void replyDefault(int cbId) {
        // Without a bridge there is nowhere to send a reply, so the call is dropped silently.
        if (jsApiBridge != null) {
            Session s = SessionManager.getInstance().getSession();
            // No session means no signed-in user, so the page gets an error reply with code 401
            // under the same callback id.
            if (s == null) {
                replyError(401, "user not logined!", cbId);
            } else {
                UserInfo user = s.getUser();
                // The success reply carries code 200 plus the account id and the user's nick and
                // head image, matched to the page's callback by cbId.
                JsonObjectWrapper map = new JsonObjectWrapper();
                map.put("code", 200);
                map.put("accId", Session.currentAccountId());
                map.put("nick", user.getNick());
                map.put("headImg", user.getHeadImg());
                jsApiBridge.sendResult(map, cbId);
            }
        }
    }

    @Override
    protected void onJsAction(String id) {
        // The parameter named id holds a JSON string. Only a non-empty object is routed, and its
        // "url" field is opened through UrlRouter.
        JsonObjectWrapper jsonObjectWrapper = JsonObjectWrapper.parse(id);
        if (!jsonObjectWrapper.isEmpty()) {
            String url = jsonObjectWrapper.getString("url");
            UrlRouter.getInstance().openUrl(getContext(), url);
        }
    }

    private void initPullRefresh() {
        // Alpha is 1 when the history allows the move and 0.2 otherwise, so the buttons only look
        // disabled; onClick checks canGoBack and canGoForward again before acting.
        navBack.setAlpha(webView.canGoBack() ? 1 : 0.2f);
        navForward.setAlpha(webView.canGoForward() ? 1 : 0.2f);
    }

    @Override
    protected void onProgressChanged2(WebView view, int newProgress) {
        super.onProgressChanged2(view, newProgress);

        // Progress changes as pages load and the history grows, so the button state is
        // re-evaluated here to stay current.
        initPullRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v == navClose) {
            // Close ends the whole hosting activity, not just this fragment.
            finishActivity();
        } else if (v == navBack && webView.canGoBack()) {
            webView.goBack();
        } else if (v == navForward && webView.canGoForward()) {
            webView.goForward();
        } else if (v == navRefresh) {
            refreshPage();
        }
    }
}
