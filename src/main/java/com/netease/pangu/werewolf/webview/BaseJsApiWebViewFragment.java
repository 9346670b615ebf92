/*
 * Hosts a web page in a WebView inside a fragment and lets the page's JavaScript call native
 * features through a JsBridge. After attach and view inflation, onActivityCreated runs the
 * subclass's initViews, sets up the pull layout and the WebView, and then starts the first load.
 * JS calls arrive on the main-thread handler as what 0 messages. dispatchJsMessage routes each one
 * by method name, and the answer goes back through sendResult under the call's request id. Each
 * page start arms a TIMEOUT_MSG that onPageFinished cancels. Load failures, SSL errors, timeouts
 * and offline retries swap the content for a lazily built error overlay; tapping it loads again.
 */
package com.netease.pangu.werewolf.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ShareTarget;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;
import com.netease.pangu.werewolf.webview.bridge.JsBridge;
import com.netease.pangu.werewolf.webview.bridge.JsRpcRequest;
import com.netease.pangu.werewolf.webview.router.UrlRouter;
import com.netease.pangu.werewolf.webview.share.CallbackRegistry;
import com.netease.pangu.werewolf.webview.share.ShareParams;
import com.netease.pangu.werewolf.webview.share.UrlOpener;
import com.netease.pangu.werewolf.webview.util.JsApiChecker;
import com.netease.pangu.werewolf.webview.util.SslErrorHandler2;
import com.netease.pangu.werewolf.webview.util.WebViewSettings;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.ww.debug.AppInfo;
import com.netease.pangu.ww.ui.base.BaseFragment;

import im.yixin.app.AppContext;
import im.yixin.util.NetworkUtils;
import im.yixin.util.ToastUtils;
import im.yixin.device.util.ScreenUtil;
import im.yixin.json.JsonArrayWrapper;
import im.yixin.json.JsonObjectWrapper;
import im.yixin.json.JsonUtils;
import im.yixin.log.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Subclasses supply the layout id, the view lookup and the start URL, and may override the load,
 * progress, download and JS-action hooks.
 */
public abstract class BaseJsApiWebViewFragment extends BaseFragment {

    /**
     * Content type for the POST bodies sent by relayHttpRequest.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Set in onAttach and cleared in onDetach; most users check it for null before touching it.
     */
    protected Activity hostActivity;

    protected JsBridge jsApiBridge;

    /**
     * Taken from the host's runtime class in onAttach.
     */
    protected String activityClassName;

    /**
     * The what code of the load-timeout message; it shares timeoutHandler with bridge calls, which
     * use what 0, so the two codes must stay distinct.
     */
    protected final int TIMEOUT_MSG = 0x1003;
    /**
     * Delay between a page start and the timeout check, in milliseconds (30000 ms is 30 seconds).
     */
    protected long timeoutMillis = 30000L;

    //webview
    protected WebView webView;
    protected YXFPtrLayout pullRefreshLayout;
    private RelativeLayout errorView;
    protected ViewGroup rootView;
    protected ViewGroup errorContainer;

    /**
     * Decides, in onReceivedSslError, whether the handler proceeds or cancels.
     */
    protected SslErrorHandler2 sslErrorPolicy = new SslErrorHandler2();
    /**
     * Becomes true after the first loadUrl in loadOrReload; later non-forced loads then reload the
     * current page instead of going back to the start URL.
     */
    protected boolean pageLoaded = false;
    /**
     * Cleared at every page start and set by showLoadError; onPageLoadFinished reads it to decide
     * whether to reveal the content again.
     */
    protected boolean loadFailed = false;
    /**
     * Request ids from captureNextBackAction, newest on top; handleBackPressed answers the top id
     * instead of navigating, cancelLastBackActionCapture drops it and clearBackActionCapture
     * empties the stack.
     */
    protected Stack<Integer> backActionStack = new Stack();

    /**
     * Last value the page sent through pullToRefreshEnable; updatePullDownState applies it to the
     * layout.
     */
    private boolean pullDownEnabled = false;

    /**
     * Called once from onCreate; the base version reads the arguments and discards them, so
     * subclasses override it to use them.
     */
    protected void refreshView() {
        getArguments();
    }

    /**
     * 返回布局资源 id, 返回 0 时不创建视图
     */
    protected abstract int dismissLoading();

    /**
     * Runs in onActivityCreated before initPullRefresh and initWebView; it must assign webView,
     * which initWebView dereferences, and may assign pullRefreshLayout.
     */
    protected abstract void initViews();

    /**
     * URL loaded by loadOrReload on the first load and on forced loads.
     */
    protected abstract String getStartUrl();

    /**
     * Bound to the main looper, so bridge calls and the timeout are both handled on the UI thread,
     * where views and dialogs may be touched.
     */
    @SuppressWarnings("HandlerLeak")
    protected Handler timeoutHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Every message goes through handleMessage2, which subclasses can override to add
            // codes.
            BaseJsApiWebViewFragment.this.handleMessage2(msg);
        }
    };

    private CallbackRegistry callbackRegistry = new CallbackRegistry();

    /**
     * 页面开始加载
     *
     * @param view
     * @param url
     * @param favicon
     */
    protected void onPageLoadStarted(WebView view, String url, Bitmap favicon) {
        //开始加载超时计时
        scheduleTimeout();
    }

    /**
     * 页面加载结束
     *
     * @param view
     * @param url
     */
    protected void onPageLoadFinished(WebView view, String url) {
        if (!loadFailed) {
            //页面加载成功
            if (pullRefreshLayout != null && pullRefreshLayout.getVisibility() == View.GONE) {
                // The layout is hidden by showLoadError and only shown again here, after a load
                // that did not fail.
                pullRefreshLayout.setVisibility(View.VISIBLE);
            }
            // A successful load clears any overlay left by an earlier failure or timeout.
            removeErrorView();
        }
        if (timeoutHandler != null) {
            // Cancelled whether or not the load failed, because the page has finished either way
            // and a late timeout must not show the error again.
            timeoutHandler.removeMessages(TIMEOUT_MSG);
        }
        if (jsApiBridge != null) {
            // Passes the WebView's current URL rather than the callback argument, so after
            // redirects the bridge sees the URL that is actually showing.
            jsApiBridge.onPageFinished(hostActivity, view.getUrl());
        }
    }

    /**
     * 页面加载异常
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    protected void onLoadError(WebView view, int errorCode, String description, String failingUrl) {
        // Logs the failure and then takes the same error path as SSL errors.
        LogUtils.error("BaseJsApiWebViewFragment", "loadError cause errorCode : " + errorCode + ", description : " + description);
        showLoadError();
    }
    /**
     * 进度
     * @param view
     * @param newProgress
     */
    protected void onProgressChanged2(WebView view, int newProgress) {
    }

    /**
     * 下载事件
     * @param url
     * @param userAgent
     * @param contentDisposition
     * @param mimetype
     * @param contentLength
     */
    protected void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength){
        if (!TextUtils.isEmpty(url)) {
            // Non-empty download URLs are handed to UrlOpener instead of being downloaded inside
            // the WebView; empty ones are ignored.
            UrlOpener.openUrl(getActivity(), url, false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept separately from getActivity so the title, error view and finishActivity can use it;
        // onDetach sets it back to null.
        this.hostActivity = activity;
        this.activityClassName = activity.getClass().getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so overrides must not touch views.
        refreshView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The abstract method's value is used as a layout resource id and is read twice, so it
        // must return the same value each time; 0 yields no view.
        if (dismissLoading() != 0){
            rootView = (ViewGroup) inflater.inflate(dismissLoading(), container, false);
            return rootView;
        }

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView must be non-null here, so this only works when onCreateView inflated a layout.
        super.onViewCreated(view, savedInstanceState);

        // 获取 errorContainer
        errorContainer = (ViewGroup) rootView.findViewById(R.id.web_view_err);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initViews creates the views, initPullRefresh and initWebView configure
        // them, and retry starts the first load.
        initViews();

        initPullRefresh();

        initWebView();

        // Goes through reloadPage(false), so when offline the error view shows instead of a load
        // attempt.
        retry();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null){
            // Resumes this WebView and the JS timers that onPause suspended; resumeTimers affects
            // every WebView in the process.
            webView.onResume();
            webView.resumeTimers();
        }
    }

    private void initPullRefresh(){
        // Both pull directions start disabled; pull-down is only turned on when the page asks for
        // it through pullToRefreshEnable.
        if (pullRefreshLayout != null){
            pullRefreshLayout.setPullDownEnable(false);
            pullRefreshLayout.setPullUpEnable(false);
            pullRefreshLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
            pullRefreshLayout.setOnRefreshListener(new YXFPtrLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-down gesture is handed to onRefresh, which tells the page through a
                    // StartLoading event.
                    BaseJsApiWebViewFragment.this.onRefresh();
                }

                @Override
                public void onLoadMore() {

                }
            });
        }

    }

    protected void stopRefreshing() {
        // Only acts while a refresh is running, so a stopLoading call from the page when no
        // refresh is running does nothing.
        if (pullRefreshLayout != null && pullRefreshLayout.isRefreshing()) {
            pullRefreshLayout.refreshComplete();
        }
    }

    protected void initWebView(){
        SslErrorHandler2.removeJsBridges(webView);

        // configure webview settings
        WebViewSettings.applySettings(webView.getSettings(), getBridgeNamespace());
        // The settings get the bridge namespace from getBridgeNamespace, so a subclass that
        // overrides it changes the name the settings are configured with.
        WebViewSettings.setupWebView(webView);

        // create and bind a js bridge instance
        jsApiBridge = JsBridge.create();
        // Gives the bridge the main-thread handler; handleMessage2 expects bridge calls on it as
        // what 0 messages carrying a JsRpcRequest.
        jsApiBridge.bind(timeoutHandler, webView);

        // register custom webview clients

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
                // Both overloads ask UrlRouter first so interception works whichever one the
                // WebView calls; returning true stops the WebView from loading a URL that a
                // handler took.
                if (UrlRouter.getInstance().tryHandlers(getActivity(), request.getUrl())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (UrlRouter.getInstance().tryHandlers(getActivity(), Uri.parse(url))) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared before the start hook so that a failure on an earlier load does not keep
                // this load's content hidden.
                BaseJsApiWebViewFragment.this.loadFailed = false;
                // The default hook arms the load timeout; subclasses that override it should call
                // super to keep it.
                onPageLoadStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Called after super so the subclass hook runs once the WebView has finished its
                // own handling.
                onPageLoadFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onLoadError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.error("BaseJsApiWebViewFragment", "loadError cause error : " + (error == null ? "null" : error.toString()));
                // The error view is shown for every SSL error, even when the policy below lets the
                // load continue.
                showLoadError();

                // The policy's answer decides the outcome: true proceeds past the certificate
                // error, false cancels the load.
                if (sslErrorPolicy.handleSslError(view, error)) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                onProgressChanged2(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The document title becomes the host activity's title; the page can also set it
                // through the setTitle call.
                applyTitle(title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // fragment 已 detached 时, 吞掉桥 dispatch 接口调用
                if (isAdded()) {
                    // The bridge uses the prompt channel; when handleUrl takes the message,
                    // confirm completes the page's prompt call and true keeps the default dialog
                    // away.
                    if (jsApiBridge != null && jsApiBridge.handleUrl(message)) {
                        result.confirm();
                        return true;
                    }
                } else if (!TextUtils.isEmpty(message) && message.startsWith("yixinjsbridge://dispatch/")) {
                    return true;
                }

                // Prompts the bridge does not handle get the normal WebView prompt behaviour.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });

    }

    protected String getBridgeNamespace() {
        // Default bridge namespace passed to WebViewSettings; subclasses may override it.
        return "werewolf";
    }

    private void scheduleTimeout() {
        if (timeoutHandler != null) {
            // Removing the pending message first means each page start restarts the 30 second
            // window rather than queueing a second timeout.
            timeoutHandler.removeMessages(TIMEOUT_MSG);
            timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MSG, timeoutMillis);
        }
    }

    /**
     * 显示加载失败错误
     */
    public void showLoadError(){
        // Set before hiding the layout so that the onPageFinished that follows an error leaves the
        // content hidden.
        loadFailed = true;
        if (pullRefreshLayout != null){
            pullRefreshLayout.setVisibility(View.GONE);
        }
        showErrorView();
    }

    protected void showErrorView(){

        if (errorContainer != null) {
            // Detaching the old overlay first means the same errorView is never added to the
            // container twice.
            removeErrorView();
            // createErrorView returns null while the host is absent or finishing, and then no
            // overlay is added.
            if (createErrorView() != null) {
                errorContainer.addView(createErrorView());
            }
        }
    }

    protected void removeErrorView(){
        // remove error view if necessary
        if (errorView != null) {
            errorContainer.removeView(errorView);
        }
    }

    private View createErrorView(){

        // Building views needs a live activity context, so no view is built while the host is
        // missing or finishing.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            // Built once and reused; later calls only make it visible again.
            if (errorView == null) {
                errorView = new RelativeLayout(hostActivity);
                errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                errorView.setBackgroundResource(R.color.white);
                TextView loadFailedText = new TextView(hostActivity);
                loadFailedText.setText(getString(R.string.network_failed_unavailable));
                loadFailedText.setTextColor(getResources().getColor(R.color.color_666666));
                loadFailedText.setTextSize(16);
                loadFailedText.setCompoundDrawablePadding(ScreenUtil.dpToPx(4.0f));
                loadFailedText.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadFailedText.setLayoutParams(params);
                errorView.addView(loadFailedText);
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the overlay takes the same path as the first load, including the
                        // network check.
                        retry();
                    }
                });
            }
            errorView.setVisibility(View.VISIBLE);
            return errorView;
        }
        return null;
    }


    protected void showErrorOnTimeout(boolean force){
        // Example: the timeout fires while progress is 80, so the overlay is shown; at 100 it is
        // skipped unless force is true. Unlike showLoadError, this path leaves loadFailed and the
        // layout's visibility unchanged.
        if ((webView != null && webView.getProgress() < 100) || force){
            LogUtils.debug("BaseJsApiWebViewFragment", "showErrorView cause timeout or force timeout " + force);
            showErrorView();
        }
    }

    public final void reloadPage(boolean force){
        // When offline, no load is tried and only the overlay appears; tapping it runs this check
        // again.
        if (NetworkUtils.isNetworkAvailable(AppContext.getContext())){
            // The overlay is cleared before loading so the new page is visible at once.
            removeErrorView();
            loadOrReload(force);
        } else {
            LogUtils.debug("BaseJsApiWebViewFragment", "showErrorView cause network is not available");
            showErrorView();
        }
    }

    protected void retry(){
        // Non-forced, so after the first load this reloads the current page rather than the start
        // URL.
        reloadPage(false);
    }


    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            // Bridge calls arrive as what 0 with the parsed JsRpcRequest in obj.
            case 0:
                // js 桥分发的接口调用
                JsRpcRequest command = (JsRpcRequest) msg.obj;
                dispatchJsMessage(command);
                break;
            case TIMEOUT_MSG:
                // Not forced, so the error shows only if the page is still below full progress.
                showErrorOnTimeout(false);
                break;
            default:
        }
    }

    protected void dispatchJsMessage(JsRpcRequest command) {
        // Routes by exact method name; a name that matches nothing falls through and gets no
        // reply.
        String method = command.method;

        if ("checkJsApi".equals(method)) {
            replyWithJsApiResult(command.params, command.id);
        } else if ("getCurrentUserInfo".equals(method)) {
            // Answered with the 404 "js api not impl" error unless a subclass overrides
            // replyDefault.
            replyDefault(command.id);
        } else if ("requestService".equals(method)) {
            handleJsonRequest(command.params, command.id);
        } else if (method.equals("addAddress") || method.equals("getAddress")) {

        } else if (method.equals("setTitle")) {
            setTitleFromJson(command.params);
        } else if (method.equals("alert")) {
            showAlertFromJson(command.params, command.id);
        } else if (method.equals("toast")) {
            showToastFromJson(command.params);
        } else if (method.equals("captureNextBackAction")) {
            // The request id is kept open and answered later by handleBackPressed, not now.
            pushBackAction(command.id);
        } else if (method.equals("cancelLastBackActionCapture")) {
            popBackAction();
        } else if (method.equals("clearBackActionCapture")) {
            clearBackActions();
        } else if (method.equals("closeWebView")) {
            finishActivity();
        } else if (method.equals("storageWrite")) {
            writeStorage(command.params);
        } else if (method.equals("storageRead")) {
            readStorage(command.params, command.id);
        } else if (method.equals("showActionSheet")) {
            showActionSheet(command.params, command.id);
        } else if (method.equals("httpRelay")) {
            relayHttpRequest(command.params, command.id);
        } else if (method.equals("pullToRefreshEnable")) {
            setPullToRefreshFromJson(command.params);
        } else if (method.equals("stopLoading")) {
            // The page ends a pull-to-refresh it started via the StartLoading event by calling
            // stopLoading.
            stopRefreshing();
        } else if (method.equals("shareToWechat")) {
            shareToWechatSession(command.params);
        } else if (method.equals("shareToWechatTimeline")) {
            shareToWechatTimeline(command.params);
        } else if (method.equals("shareToYixin")) {
            shareToYixinSession(command.params);
        } else if (method.equals("shareToYixinTimeline")) {
            shareToYixinTimeline(command.params);
        } else if (method.equals("shareTo")) {
            shareToChooser(command.params);
        } else if (method.equals("getWebViewVersion")) {
            replyVersion(command.id);
        } else if (method.equals("dispatch")) {
            // Generic page events go to onJsAction, which is empty here and meant for subclasses.
            onJsAction(command.params);
        }
    }

    private void shareToWechatSession(String params) {
        // Each share builds fresh ShareParams from the raw JSON and only the target and platform
        // differ; none of the share calls replies to the page.
        new ShareParams().setParams(1, params).shareTo(ShareTarget.SESSION, PlatformType.WECHAT);
    }

    private void shareToWechatTimeline(String params) {
        new ShareParams().setParams(1, params).shareTo(ShareTarget.TIMELINE, PlatformType.WECHAT);
    }

    private void shareToYixinSession(String params) {
        new ShareParams().setParams(1, params).shareTo(ShareTarget.SESSION, PlatformType.YIXIN);
    }

    private void shareToYixinTimeline(String params) {
        new ShareParams().setParams(1, params).shareTo(ShareTarget.TIMELINE, PlatformType.YIXIN);
    }

    private void shareToChooser(String params) {
        // The chooser variant shows a share dialog using the fragment's context.
        new ShareParams().setParams(1, params).showShareDialog(getContext());
    }

    /**
     * 客户端处理JS事件回调
     * @param params
     */
    protected void onJsAction(String params) {}

    protected void replyDefault(int requestId) {
        // Subclasses override this to answer getCurrentUserInfo; the default reports the method as
        // not implemented.
        replyNotFound(requestId);
    }

    private void replyNotFound(int requestId) {
        replyError(404, "js api not impl", requestId);
    }

    /**
     * Reply shape, for example {"code":404,"errmsg":"js api not impl"}; it assumes the bridge
     * exists.
     */
    protected void replyError(int errcode, String errmsg, int requestId) {
        JsonObjectWrapper data = new JsonObjectWrapper();
        data.put("code", errcode);
        data.put("errmsg", errmsg);
        jsApiBridge.sendResult(data, requestId);
    }

    /**
     * 某些客户端api接口的json request
     * @param json
     * @param requestId
     */
    protected void handleJsonRequest(String json, int requestId) {
        // Starts true, so an exception while reading the fields skips the reset below and the page
        // receives {"code":-1}.
        boolean invokeFailed = true;
        JsonObjectWrapper jsonObjectWrapper = JsonObjectWrapper.parse(json);
        try {
            // An empty or unparsable payload goes straight to the failure reply.
            if (!jsonObjectWrapper.isEmpty()) {

                String activityId = jsonObjectWrapper.getString("activityId");
                String method = jsonObjectWrapper.getString("method");
                JsonObjectWrapper data = jsonObjectWrapper.getJsonObject("data");

                Map<String, String > dataMap = new HashMap<>();
                if (data != null) {
                    // Every value in "data" is read as a string into dataMap; a missing data
                    // object leaves the map empty.
                    for (Iterator<String> it = data.keys(); it != null && it.hasNext();) {
                        String key = it.next();
                        String value = data.getString(key);
                        dataMap.put(key, value);
                    }
                }


                invokeFailed = false;
            } else {
                invokeFailed = true;
            }
        } catch (Exception e) {
        }

        if (invokeFailed) {
            JsonObjectWrapper data = new JsonObjectWrapper();
            data.put("code", -1);
            jsApiBridge.sendResult(data, requestId);
        }
    }

    /**
     * 代理 HTML js checkJsApi 请求
     * @param json
     * @param requestId
     */
    private void replyWithJsApiResult(String json, int requestId) {
        if (jsApiBridge != null) {
            // JsApiChecker builds the whole answer from the page's request JSON.
            JsonObjectWrapper value = JsApiChecker.checkJsApi(json);
            jsApiBridge.sendResult(value, requestId);
        }
    }

    /**
     * 回复js客户端版本号
     * @param requestId
     */
    public void replyVersion(int requestId) {
        if (jsApiBridge != null) {
            JsonObjectWrapper data = new JsonObjectWrapper();
            // The page receives the app's integer version code under "version".
            data.put("version", AppInfo.getVersionCode());
            jsApiBridge.sendResult(data, requestId);
        }
    }

    /**
     * 处理HTML js客户端修改title请求
     * @param json
     */
    protected void setTitleFromJson(String json) {
        String title = JsonUtils.getString(json, "title");
        // Shares applyTitle with onReceivedTitle, so whichever arrives later wins.
        applyTitle(title);
    }

    private void applyTitle(String title) {
        if (hostActivity != null) {
            hostActivity.setTitle(title);
        }
    }
    /**
     * 处理HTML js客户端弹出提示框请求
     * @param json
     * @param requestId
     */
    private void showAlertFromJson(String json, final int requestId) {
        JsonObjectWrapper jsonObjectWrapper = JsonObjectWrapper.parse(json);
        // Empty or unparsable input returns without replying, so the page's callback never fires.
        if (jsonObjectWrapper.isEmpty()) {
            return;
        }

        JsonArrayWrapper items = jsonObjectWrapper.getJsonArray("items");
        if (items == null) {
            return;
        }
        String title = jsonObjectWrapper.getString("title");
        String message = jsonObjectWrapper.getString("message");

        int len = items.size();
        // Only one or two buttons are supported; any other count is dropped without a reply.
        if (len < 1 || len > 2) {
            return;
        }
        showAlertDialog(requestId, title, message, items, len);
    }

    private void showAlertDialog(final int requestId, String title, String message, JsonArrayWrapper items, int len) {
        AlertDialog.Builder builder = DialogMaker.builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);

        // The last item is always the positive button and replies its own index; for example,
        // items ["Cancel","OK"] make "OK" reply 1 and "Cancel" reply 0, while ["OK"] alone replies
        // 0.
        builder.setPositiveButton(items.get(len - 1).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                replyIndexFromPicker(len - 1, requestId);
            }
        });
        if (len == 2) {
            builder.setNegativeButton(items.get(0).toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    replyIndexFromPicker(0, requestId);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 处理HTML js客户端弹出Toast请求
     * @param json
     */
    private void showToastFromJson(String json) {
        String message = JsonUtils.getString(json, "message");
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showText(getActivity(), message);
        }
    }

    /**
     * 处理HTML js客户端弹出Sheet请求
     * @param json
     * @param requestId
     */
    protected void showActionSheet(String json, final int requestId) {
        JsonObjectWrapper jsonObjectWrapper = JsonObjectWrapper.parse(json);
        // Only a null parse result is rejected here, so an empty object leads on to the items
        // lookup.
        if (jsonObjectWrapper == null) {
            return;
        }
        JsonArrayWrapper items = jsonObjectWrapper.getJsonArray("items");
        if (items == null) {
            return;
        }
        String title = jsonObjectWrapper.getString("title");
        int len = items.size();
        CharSequence[] its = new CharSequence[len];
        for (int i = 0; i < len; i++) {
            its[i] = items.get(i).toString();
        }
        AlertDialog.Builder builder = DialogMaker.builder(getActivity());
        builder.setTitle(title);
        builder.setItems(its, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Replies with the tapped row's position, starting at 0.
                replyIndex(which, requestId);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing by back or an outside tap replies -1, so the page can tell a cancel
                // from a choice.
                replyIndex(-1, requestId);
            }
        });

        dialog.show();
    }
    /**
     * 处理HTML js客户端选择弹出框时选中的index
     * @param index
     * @param requestId
     */
    protected void replyIndex(int index, int requestId) {
        // Reply shape: {"index": n}.
        replyWithValue(requestId, "index", index);
    }

    private void loadOrReload(boolean force) {
        if (webView != null) {
            if (force) {
                // forced: always load the start url
                webView.loadUrl(getStartUrl());
            }

            //noinspection ConstantConditions
            if (!force && pageLoaded) {
                // reload page if page was loaded before
                webView.reload();
            } else {
                // Reached on the first load while pageLoaded is false, and on forced loads;
                // marking pageLoaded makes the next non-forced call reload instead.
                webView.loadUrl(getStartUrl());
                pageLoaded = true;
            }
        }
    }

    protected void refreshPage() {
        // Skips the network check that reloadPage makes.
        loadOrReload(false);
    }

    /**
     * 客户端POST请求,并回调给webview
     * @param json
     * @param requestId
     */
    protected void relayHttpRequest(String json, final int requestId) {
        JsonObjectWrapper jsonObject = JsonObjectWrapper.parse(json);

        if(jsonObject == null) {
            return;
        }

        // Without a URL, nothing is sent and the page gets no reply.
        String url = jsonObject.getString("url");
        if (!TextUtils.isEmpty(url)) {
            String postData = jsonObject.getString("data");
            OkHttpClient client = new OkHttpClient();
            // The "data" string is sent as-is as the JSON POST body.
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, postData);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            // OkHttp runs these callbacks on a background thread, which is why both go through
            // replyJsonOnUi.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    replyJsonOnUi(null, requestId);
                }

                @Override
                public void onResponse(Call call, Response response){
                    JsonObjectWrapper json = null;
                    // A non-2xx status or a body that cannot be read or parsed leaves json null,
                    // and the page then receives code 408.
                    if (response.isSuccessful()){
                        try {
                            // Reads the whole body as one string; the body can only be consumed
                            // once.
                            String result = response.body().string();
                            json = JsonObjectWrapper.parse(result);
                            // A successful reply is the server's JSON with code 200 and the
                            // current account id added, for example {"a":1} becomes
                            // {"a":1,"code":200,"uid":…}.
                            json.put("code", 200);
                            json.put("uid", Session.currentAccountId());
                        } catch (Exception e) {
                        }
                    }

                    replyJsonOnUi(json, requestId);
                }
            });
        }
    }

    /**
     * 回复数据在UI线程
     * @param json
     * @param requestId
     */
    private void replyJsonOnUi(final JsonObjectWrapper json, final int requestId) {
        Activity activity = getActivity();
        // When the fragment has no activity, the reply is dropped and the page's callback never
        // fires.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (json == null) {
                    JsonObjectWrapper object = new JsonObjectWrapper();
                    // Failures and unusable responses all reach the page as code 408 with the
                    // account id.
                    object.put("code", 408);
                    object.put("uid", Session.currentAccountId());
                    jsApiBridge.sendResult(object, requestId);
                } else {
                    jsApiBridge.sendResult(json, requestId);
                }
            }
        });
    }


    private void setPullToRefreshFromJson(String json) {
        JsonObjectWrapper jsonObjectWrapper = JsonObjectWrapper.parse(json);
        if (jsonObjectWrapper.isEmpty()) {
            return;
        }
        // Stores the flag before applying it, so the value survives until updatePullDownState
        // runs.
        pullDownEnabled = jsonObjectWrapper.getBoolean("enable");
        updatePullDownState();
    }

    private void updatePullDownState() {
        // Without a pull layout the flag is kept but has no effect.
        if (pullRefreshLayout != null) {
            if (pullDownEnabled) {
                pullRefreshLayout.setPullDownEnable(true);
            } else {
                pullRefreshLayout.setPullDownEnable(false);
            }
        }
    }

    /**
     * 客户端下拉刷新动作
     */
    protected void onRefresh() {
        if (jsApiBridge != null) {
            JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
            // The page gets "network" as the string "200" when a network is available and "408"
            // when offline, then decides whether to load.
            jsonObjectWrapper.put("network", NetworkUtils.isNetworkAvailable(getActivity()) ? "200" : "408");
            jsApiBridge.triggerEvent("StartLoading", jsonObjectWrapper);
        }

    }


    private void popBackAction() {
        // Cancelling with nothing captured is ignored rather than throwing EmptyStackException.
        if (backActionStack == null || backActionStack.empty()) {
            return;
        }
        backActionStack.pop();
    }

    private void pushBackAction(int requestId) {
        backActionStack.push(requestId);
    }

    /**
     * 清除BackAction
     */
    protected void clearBackActions(){
        if (backActionStack == null || backActionStack.empty()) {
            return;
        }
        backActionStack.clear();
    }

    private void replyIndexFromPicker(int index,final int requestId) {
        // Same {"index": n} reply as replyIndex, used by the alert buttons.
        replyWithValue(requestId, "index", index);
    }

    /**
     * 回调指定值给JS
     * @param requestId
     * @param key
     * @param value
     */

    protected void replyWithValue(int requestId, String key, Object value) {
        // Without a bridge or key, no reply is sent.
        if (jsApiBridge == null || TextUtils.isEmpty(key)) {
            return;
        }
        JsonObjectWrapper validateData = new JsonObjectWrapper();
        validateData.put(key, value);
        jsApiBridge.sendResult(validateData, requestId);
    }


    /**
     * 关闭当前页面
     */
    protected void finishActivity() {
        // Closes the whole host activity; it needs the fragment to still be attached, since
        // onDetach clears hostActivity.
        hostActivity.finish();
    }

    /**
     * 客户端写本地缓存
     * @param params
     */
    private void writeStorage(String params) {
        String cacheKey = JsonUtils.getString(params, "key");
    }

    /**
     * 读取客户端本地缓存
     * @param options
     * @param requestId
     */
    private void readStorage(String options, int requestId) {
        if (jsApiBridge == null) {
            return;
        }
        String key = JsonUtils.getString(options, "key");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null){
            webView.onPause();
            // Pauses this WebView and stops JS timers; pauseTimers is global to all WebViews in
            // the process, which onResume undoes.
            webView.pauseTimers();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to a gone activity; later uses see null.
        hostActivity = null;
    }

    /**
     * Returns true when the press was used here. Example: if ids 5 then 9 were captured, the first
     * press answers 9 with an empty object, the second answers 5, and the third steps back in
     * WebView history if it can.
     */
    public boolean handleBackPressed() {
        // Any error overlay is removed first, even when the press is then passed on to the host.
        removeErrorView();
        if (backActionStack != null && !backActionStack.empty()) {
            if (jsApiBridge != null) {
                JsonObjectWrapper data = new JsonObjectWrapper();
                jsApiBridge.sendResult(data, backActionStack.pop().intValue());
            }
            return true;
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            // False tells the caller to handle back itself, for example by closing the activity.
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeoutHandler != null) {
            // Stops a pending timeout from running against a destroyed WebView.
            timeoutHandler.removeMessages(TIMEOUT_MSG);
        }
        removeErrorView();
        if (this.jsApiBridge != null){
            // The bridge is detached before the WebView is torn down.
            jsApiBridge.detach();
        }
        if (this.webView != null){
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null){
                // The WebView must leave its parent before destroy, so it is removed first.
                parent.removeView(webView);
            }
            // Clearing the clients drops their references to this fragment before destroy.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

}
