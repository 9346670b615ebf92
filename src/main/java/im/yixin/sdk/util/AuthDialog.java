/*
 * Shows a dialog hosting a WebView that loads an OAuth authorize URL built from the app key and
 * the request's scope, and reports the outcome to the host app. The window stays invisible (alpha
 * 0) until a page finishes loading. Navigation is intercepted in AuthWebViewClient: the first URL
 * that starts with the request's redirectUri is parsed for code and error parameters. Load errors,
 * SSL errors, the close button and the back key report failure codes instead. Every outcome goes
 * through sendErrorResponse and deliverResult as an Intent to the host package's entry activity,
 * and the detached flag keeps dismiss and the progress dialog away from a window that is gone.
 */
package im.yixin.sdk.util;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import im.yixin.sdk.api.auth.AuthRequest;
import im.yixin.sdk.api.auth.AuthResponse;
import im.yixin.sdk.security.SignUtil;

/**
 * 授权对话框
 */
public class AuthDialog extends Dialog {
	/**
	 * Shown at every page start and dismissed at page finish or when this dialog is dismissed.
	 */
	private ProgressDialog progressDialog;
	private WebView webView;
	private RelativeLayout webContainer;
	private String authUrl;
	private String appId;
	private Context appContext;
	private AuthRequest request;
	private RelativeLayout titleBar;
	private ImageView closeButton;

	/**
	 * Orientation and screen size are captured once at construction and only read in buildLayout
	 * to size the web container.
	 */
	private final int orientationPortrait = android.content.res.Configuration.ORIENTATION_PORTRAIT;
	private final int orientationLandscape = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	private final int orientation;
	private final int screenWidth;
	private final int screenHeight;
	/** Dialog 是否已经从window分离 */
	private boolean detached = false;

	/**
	 * 授权对话框构造方法
	 * 
	 * @param context
	 * @param appKey
	 *            开放平台为你的应用所分配的唯一标识
	 * @param req
	 *            授权请求，获取code值等信息
	 */
	public AuthDialog(Context context, String appKey, AuthRequest req) {
		super(context);
		// Orientation comes from the passed context, while the pixel sizes come from the
		// application context's display metrics.
		orientation = context.getResources().getConfiguration().orientation;
		DisplayMetrics dm = context.getApplicationContext()
				.getResources()
				.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// the Yixin open platform is a setting (yixin.open.url) that points at this machine
		authUrl = System.getProperty("yixin.open.url", "http://127.0.0.1:8091") + "/oauth/authorize?response_type=code&client_id=" + appKey;
		appContext = context.getApplicationContext();
		request = req;
		appId = appKey;
		// The scope is appended only when the request exists and its scope is non-blank, so
		// otherwise the URL carries just response_type and client_id.
		if (null != request && StringUtil.isNotBlank(request.scope)) {
			authUrl += "&scope=" + request.scope;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// buildLayout must run before initWebView, because initWebView adds the webContainer and
		// titleBar it creates, which would still be null otherwise.
		super.onCreate(savedInstanceState);

		// 构建布局
		buildLayout();
		// 加载提示框
		initProgressDialog();
		// 加载WebView
		initWebView();
	}

	/**
	 * 构建布局
	 */
	private void buildLayout() {
		// 去掉标题，设置透明背景
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 隐藏Dialog，WebView加载成功后显示
		getWindow().getAttributes().alpha = 0.0f;
		// The dialog starts fully transparent, and onPageFinished restores alpha 1 so the user
		// never sees an empty frame.
		getWindow().setAttributes(getWindow().getAttributes());

		webContainer = new RelativeLayout(appContext);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Portrait uses 94% width and 50% height, landscape 66% and 90%; e.g. 1080x1920 portrait
		// gives 1015x960. Any other orientation value keeps FILL_PARENT.
		if (orientation == orientationPortrait) {
			layoutParam.width = (int) (screenWidth * 0.94f);
			layoutParam.height = (int) (screenHeight * 0.5f);
		} else if (orientation == orientationLandscape) {
			layoutParam.width = (int) (screenWidth * 0.66f);
			layoutParam.height = (int) (screenHeight * 0.9f);
		}
		addContentView(webContainer, layoutParam);
		// WebView顶部提示栏
		float scale = getContext().getResources().getDisplayMetrics().density;
		titleBar = new RelativeLayout(appContext);
		titleBar.setBackgroundColor(Color.rgb(245, 247, 250));
		RelativeLayout.LayoutParams titleBarParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		titleBar.setLayoutParams(titleBarParam);
		// 关闭按钮
		closeButton = new ImageView(appContext);
		closeButton.setImageDrawable(ResourceHelper.getDrawable(appContext, 2));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing counts as a user cancel and reports -4, the same code as the back key.
				dismiss();
				sendErrorResponse(appContext, request, -4, null, appId);
			}
		});
		RelativeLayout.LayoutParams closeBtnParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Math.round(40 * scale));
		closeBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
		closeBtnParam.rightMargin = Math.round(scale * 8);
		titleBar.addView(closeButton, closeBtnParam);

		// 默认0透明度
		titleBar.getBackground().setAlpha(0);
	}

	/**
	 * 加载提示框
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(getContext());
		// Not cancelable, so the back key cannot remove it while a page loads.
		progressDialog.setCancelable(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(ResourceHelper.getString(appContext, 1));
	}

	/**
	 * 加载WebView
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initWebView() {
		webView = new WebView(appContext);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The WebView is added first so the title bar, added second and aligned to the top, draws
		// above the page content.
		webContainer.addView(webView);
		webContainer.addView(titleBar, relativeLayoutParam);
		webView.getSettings().setJavaScriptEnabled(true);
		// 关闭硬件加速
		if (Build.VERSION.SDK_INT >= 11) {
			// Software layering is set only on API 11 and later, where setLayerType exists.
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// 不保留登陆信息
		webView.clearCache(true);
		webView.getSettings().setSavePassword(false);
		// With LOAD_NO_CACHE every page is fetched from the network instead of a stored copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		AuthTracker.record(appContext, authUrl);
		webView.loadUrl(authUrl);
	}

	/**
	 * 按下返回键
	 */
	@Override
	public void onBackPressed() {
		// The default back handling cancels and closes the dialog; the host app is then told the
		// user cancelled with -4.
		super.onBackPressed();
		sendErrorResponse(appContext, request, -4, null, appId);
	}

	/**
	 * 销毁Dialog
	 */
	@Override
	public void dismiss() {
		// After detachment the window no longer exists, so both the progress dialog and
		// super.dismiss are skipped; the progress dialog is closed first so it cannot outlive this
		// dialog.
		if (!detached) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.dismiss();
		}
	}

	/**
	 * Attached to a window
	 */
	@Override
	public void onAttachedToWindow() {
		// Reset so that dismiss works again if the dialog is attached once more.
		detached = false;
		super.onAttachedToWindow();
	}

	/**
	 * 从window分离
	 */
	@Override
	public void onDetachedFromWindow() {
		// The WebView is stopped, destroyed and nulled so its native resources are released when
		// the window goes away.
		if (webView != null) {
			// 停止加载并销毁WebView
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		// From here on, dismiss and the page callbacks leave the progress dialog untouched.
		detached = true;
		super.onDetachedFromWindow();
	}

	/**
	 * 处理重定向Url
	 * 
	 * @param url
	 *            重定向Url
	 */
	private void handleRedirect(String url) {
		// Parameters come from both query and fragment, with fragment values replacing query
		// values on the same key. A redirect whose query is code=abc reports 0 with code "abc";
		// any error or error_code key reports -1. An unparseable URL yields an empty Bundle and so
		// reports 0 with a null code.
		Bundle values = StringUtil.parseUrlParams(url);
		String error = values.getString("error");
		String error_code = values.getString("error_code");
		String code = values.getString("code");
		if (error == null && error_code == null) {
			sendErrorResponse(appContext, request, 0, code, appId);
		} else {
			sendErrorResponse(appContext, request, -1, code, appId);
		}
	}

	/**
	 * 通知第三方应用授权结果
	 */
	private static void sendErrorResponse(
			Context context, AuthRequest request, int errorCode, String code, String appId) {
		// Used for every outcome, success included: 0 for a code, -1 for errors, -4 for user
		// cancel. Transaction and state are copied from the request, so the request must not be
		// null here.
		SdkLog.logInfo(AuthWebViewClient.class, "notify third part app error code=" + errorCode + ",code=" + code);
		AuthResponse resp = new AuthResponse();
		resp.errCode = errorCode;
		resp.transaction = request.transaction;
		resp.state = request.state;
		resp.code = code;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		deliverResult(context, bundle, appId);
	}

	/**
	 * 发送授权结果
	 */
	private static void deliverResult(Context context, Bundle bundle, String appId) {
		SdkLog.logInfo(AuthWebViewClient.class, "notify third part app ");
		// Without a context or bundle nothing is sent, and the caller is not told.
		if (context == null || bundle == null) {
			return;
		}
		Intent intent = new Intent();
		String pkg = context.getPackageName();
		// The target is the host app's own package plus ".yxapi.YXEntryActivity", because the
		// context is the application context.
		intent.setClassName(pkg, pkg + ".yxapi.YXEntryActivity");
		intent.putExtras(bundle);
		intent.putExtra("_yxmessage_sdkVersion", 10002L);
		intent.putExtra("_yxmessage_appPackage", "im.yixin");
		String extMsg = "yixin://onresp?appid=" + appId;
		intent.putExtra("_yxmessage_content", extMsg);
		// The checksum covers the content string followed by the same 10002 sent as the SDK
		// version, so the two numbers must change together.
		intent.putExtra("_yxmessage_checksum",
				SignUtil.checksum(extMsg + "10002", "im.yixin"));
		// Required because the activity is started from the application context rather than from
		// an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			SdkLog.logError(AuthDialog.class, "notifyThirdPartApp - send fail", e);
		}
	}

	/**
	 * 自定义WebViewClient
	 */
	private class AuthWebViewClient extends WebViewClient {
		/**
		 * Ensures the redirect is reported only once, even if the WebView reaches a matching URL
		 * again before the dialog closes.
		 */
		private boolean handled = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			SdkLog.logInfo(AuthWebViewClient.class, "load URL: " + url);
			// An sms: link opens the messaging app with the text after the prefix as the address.
			if (url.startsWith("sms:")) {
				// 处理客户端跳转发送短信页面
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("address", url.replace("sms:", ""));
				sendIntent.setType("vnd.android-dir/mms-sms");
				getContext().startActivity(sendIntent);
			} else if (url.startsWith(request.redirectUri) && !handled) {
				handled = true;
				handleRedirect(url);
				view.setVisibility(View.GONE);
				dismiss();
			} else {
				// Every branch returns true, so the WebView never navigates on its own; other URLs
				// are reloaded explicitly in this same view.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			SdkLog.logInfo(AuthWebViewClient.class, "onReceivedError: errorCode = " + errorCode +
					", description = " + description + ", failingUrl = " + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error ends the flow with -1 and closes the dialog.
			sendErrorResponse(appContext, request, -1, null, appId);
			dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			SdkLog.logInfo(AuthWebViewClient.class, "onPageStarted URL: " + url);
			super.onPageStarted(view, url, favicon);
			// The detached check stops a late page start from showing the progress dialog over a
			// window that is gone.
			if (!detached && progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			SdkLog.logInfo(AuthWebViewClient.class, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			if (!detached && progressDialog != null) {
				progressDialog.dismiss();
			}
			// WebView加载完成后显示对话框
			getWindow().getAttributes().alpha = 1.0f;
			getWindow().setAttributes(getWindow().getAttributes());
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时停止加载并通知授权失败
			handler.cancel();
			// A rejected certificate ends the flow like a load error, with -1.
			sendErrorResponse(appContext, request, -1, null, appId);
			dismiss();
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			if (titleBar != null && closeButton != null) {
				ViewGroup.LayoutParams titleLayoutParam = titleBar.getLayoutParams();
				// Values are multiplied by newScale from their current size, so repeated changes
				// compound; a 16px margin becomes 24px at 1.5, then 36px at another 1.5.
				titleLayoutParam.height = (int) (titleLayoutParam.height * newScale);

				RelativeLayout.LayoutParams closeBtnLayoutParam =
						(RelativeLayout.LayoutParams) closeButton.getLayoutParams();
				closeBtnLayoutParam.rightMargin = (int) (closeBtnLayoutParam.rightMargin * newScale);
				closeButton.setLayoutParams(closeBtnLayoutParam);
				titleBar.setLayoutParams(titleLayoutParam);
			}
		}
	}
}
