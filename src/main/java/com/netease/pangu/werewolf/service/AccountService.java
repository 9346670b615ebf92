/*
 * Wraps the account-related HTTP endpoints: version info, common config, sending a captcha,
 * registration, the phone, captcha, WeChat and QQ logins, and the nickname check. Each public
 * method creates an anonymous subclass of a private request class, overrides its hooks to forward
 * results to the caller's listener, and calls call(). MainMethod.call sends path and query through
 * the shared HttpClient, and its callback parses the JSON reply, routing code 1 to onResult and
 * every other outcome to onError. Login-style requests then report the unpacked user and link, and
 * store them through SessionManager when isLoginEnabled allows it.
 */
package com.netease.pangu.werewolf.service;

import android.content.Context;

import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.service.base.http.HttpClient;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UpdateInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.util.JsonUtil;

import im.yixin.crypto.Md5Utils;
import im.yixin.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Provides methods for login using each supported channel
 */
public class AccountService {

	private final Context context;


	public AccountService(Context context) {
		// The application context is kept and handed to HttpClient rather than whatever context
		// the caller passed in.
		this.context = context.getApplicationContext();
		// Every request below goes through HttpClient.getInstance(), which is initialized here, so
		// an AccountService must be constructed before any call.
		HttpClient.getInstance().init(this.context);
	}


	/**
	 * The listener is called without a null check, so it must not be null; any failure (transport,
	 * parse or server code) reports false with a null UpdateInfo.
	 */
	public void fetchVersionInfo(final VersionListener listener) {
		new VersionInfoMethod() {
			@Override
			protected void onVersion(UpdateInfo info) {
				listener.onVersionResult(true, info);
			}


			@Override
			protected void onError(int seq, int code, String msg) {
				listener.onVersionResult(false, null);
			}
		}.call();
	}


	/**
	 * The listener receives the whole raw response body, not just the payload map; a null listener
	 * is allowed and simply gets nothing.
	 */
	public void fetchConfig(final ConfigListener listener) {
		new CommonConfigMethod() {
			@Override
			protected void onConfig(String config) {
				if (listener != null) {
					listener.onConfig(config);
				}
			}


			@Override
			protected void onError(int seq, int code, String msg) {
				if (listener != null) {
					listener.onError();
				}
			}
		}.call();
	}


	/**
	 * The code and nick are URL-encoded into the query, and the password travels only as an MD5
	 * hex digest in the form body (see RegisterMethod.getForm).
	 */
	public void register(String phone, String password, String code, String nick, final LoginCallback callback) {
		new RegisterMethod(phone, password, code, nick) {
			@Override
			protected void onLoggedIn(UserInfo userInfo, LinkInfo li) {
				if (callback != null) {
					callback.onLoggedIn(userInfo, li);
				}
			}


			@Override
			protected void onError(int seq, int code, String msg) {
				if (callback != null) {
					callback.onError(seq, code, msg);
				}
			}


			// LoginMethodBase calls onLoggedIn before saveCredentials, so the callback always
			// fires, but credentials reach SessionManager only while isLoginEnabled returns true.
			@Override
			protected void saveCredentials(String json, String li) {
				if (isLoginEnabled()) {
					super.saveCredentials(json, li);
				}
			}
		}.call();
	}


	/**
	 * The phone goes into the query as given, without encoding, and the password is MD5-hashed
	 * into the form body.
	 */
	public void loginByPhone(String phone, String password, final LoginCallback callback) {
		new PhoneLoginMethod(phone, password) {
			@Override
			protected void onLoggedIn(UserInfo userInfo, LinkInfo li) {
				if (callback != null) {
					callback.onLoggedIn(userInfo, li);
				}
			}


			@Override
			protected void onError(int seq, int code, String msg) {
				if (callback != null) {
					callback.onError(seq, code, msg);
				}
			}


			@Override
			protected void saveCredentials(String json, String li) {
				if (isLoginEnabled()) {
					super.saveCredentials(json, li);
				}
			}
		}.call();
	}


	public void loginByCaptcha(String phone, String code, final LoginCallback callback) {
		new CaptchaLoginMethod(phone, code) {
			@Override
			protected void onLoggedIn(UserInfo userInfo, LinkInfo li) {
				if (callback != null) {
					callback.onLoggedIn(userInfo, li);
				}
			}


			@Override
			protected void onError(int seq, int code, String msg) {
				if (callback != null) {
					callback.onError(seq, code, msg);
				}
			}


			@Override
			protected void saveCredentials(String json, String li) {
				if (isLoginEnabled()) {
					super.saveCredentials(json, li);
				}
			}
		}.call();
	}


	public void loginByWechat(String code, final LoginCallback callback) {
		new WechatLoginMethod(code) {
			@Override
			protected void onLoggedIn(UserInfo userInfo, LinkInfo li) {
				if (callback != null) {
					callback.onLoggedIn(userInfo, li);
				}
			}


			@Override
			protected void onError(int seq, int code, String msg) {
				if (callback != null) {
					callback.onError(seq, code, msg);
				}
			}


			@Override
			protected void saveCredentials(String json, String li) {
				if (isLoginEnabled()) {
					super.saveCredentials(json, li);
				}
			}
		}.call();
	}


	/**
	 * The callback gets true only for a server code of 1; errors are mapped through
	 * SendCaptchaMethod.onError.
	 */
	public void sendCaptcha(String phone, final CaptchaCallback callback) {
		new SendCaptchaMethod(phone) {
			@Override
			protected void onCaptchaSent(boolean essuccess) {
				if (callback != null) {
					callback.onCaptchaSent(essuccess);
				}
			}
		}.call();
	}


	/**
	 * Any reply with code 1 counts as an accepted nickname; every error path reports false. Both
	 * super calls reach empty methods.
	 */
	public void checkNickname(String nick, final NicknameCheckCallback callback) {

		new CheckNicknameMethod(nick) {
			@Override
			protected void onResult(int seq, Map<String, Object> payload, String rawPayload) {
				super.onResult(seq, payload, rawPayload);
				if (callback != null) {
					callback.onNicknameChecked(true);
				}
			}


			@Override
			protected void onError(int seq, int code, String msg) {
				super.onError(seq, code, msg);
				if (callback != null) {
					callback.onNicknameChecked(false);
				}
			}
		}.call();
	}


	public void loginByQq(String token, final LoginCallback callback) {
		new QqLoginMethod(token) {
			@Override
			protected void onLoggedIn(UserInfo userInfo, LinkInfo li) {
				if (callback != null) {
					callback.onLoggedIn(userInfo, li);
				}
			}


			@Override
			protected void onError(int seq, int code, String msg) {
				if (callback != null) {
					callback.onError(seq, code, msg);
				}
			}


			@Override
			protected void saveCredentials(String json, String li) {
				if (isLoginEnabled()) {
					super.saveCredentials(json, li);
				}
			}
		}.call();
	}


	// credentials from a login are only saved while this returns true
	protected boolean isLoginEnabled() {
		return true;
	}


	/**
	 * A null value returns null, which string concatenation in getQuery renders as the text
	 * "null"; if UTF-8 were unsupported the raw value would be used unencoded.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}


	public interface CaptchaCallback {

		public void onCaptchaSent(boolean success);

	}


	public interface VersionListener {

		public void onVersionResult(boolean essuccess, UpdateInfo updateInfo);

	}


	public interface ConfigListener {

		public void onConfig(String config);


		public void onError();

	}


	/**
	 * In onError, seq is 0 for a nonzero HTTP status, an unparseable body or a missing code, and 1
	 * when the server returned a code other than 1 with its message.
	 */
	public interface LoginCallback {

		public void onLoggedIn(UserInfo userInfo, LinkInfo li);


		public void onError(int seq, int code, String msg);

	}


	public interface NicknameCheckCallback {

		void onNicknameChecked(boolean success);

	}
	
	// ~ METHOD IMPLEMENTS =========================================================


	private abstract static class MainMethod {

		/**
		 * One callback per request object. A nonzero status, a body JsonUtil cannot parse or a
		 * reply without "code" each end in onError(0, status, ""), so msg is empty for every
		 * failure except a server-reported one.
		 */
		private final HttpClient.Callback callback = new HttpClient.Callback() {

			@Override
			public void onResult(String rawData, int status, String msg) {
				if (status != 0) {
					LogUtils.debug("MainService2", "MainMethod.onResponse: method " + getPath() + " code " + status);
					onError(0, status, "");
					return;
				}

				Map<String, Object> data = null;
				try {
					data = JsonUtil.parseMap(rawData);
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
				if (data == null) {
					onError(0, status, "");
					return;
				}

				if (data.get("code") == null) {
					LogUtils.error("MainService2", "no code " + rawData);
					onError(0, status, "");
					return;
				}
				// The code is cast to Double, so the parser must yield JSON numbers as Double:
				// {"code":1} gives 1.0, which becomes 1. A non-numeric code would throw
				// ClassCastException from this callback.
				int i = ((Double) data.get("code")).intValue();
				@SuppressWarnings("rawtypes")
				Map m = (Map) data.get("payload");
				LogUtils.debug("MainService2", "MainMethod.onResult: method " + getPath()
						+ " code " + i + " payload " + m);
				// code 1 means success
				if (i == 1) {
					// seq is the server code itself, so it is always 1 here; the payload map may
					// be null if the reply has no "payload".
					MainMethod.this.onResult(i, m, rawData);
				} else {
					String message = (String) data.get("message");
					// The message comes from the reply's "message" field and may be null.
					onError(1, i, message);
				}
			}
		};


		/**
		 * The full URL is the API base plus getPath(); the query string goes separately as params.
		 * For example, SendCaptchaMethod("123") requests /account/captcha with params
		 * "?phone=123&moduleId=0".
		 */
		public final void call() {
			String params = getQuery();
			LogUtils.debug("MainService2", "MainMethod.call: method " + getPath());
			HttpClient.getInstance().request(ServerUrls.getApiUrl() + getPath(), null, params, getForm(), callback);
		}


		protected abstract String getPath();


		/** Fields sent in the request's body instead of its url, or null for a plain GET. */
		protected Map<String, String> getForm() {
			return null;
		}


		/**
		 * Must return a string starting with '?', since every subclass builds it that way.
		 */
		protected abstract String getQuery();


		protected abstract void onResult(int seq, Map<String, Object> payload, String rawPayload);


		/**
		 * The default ignores errors; subclasses override it to report them.
		 */
		protected void onError(int seqOfError, int code, String msg) {
		}
	}


	private static class VersionInfoMethod extends MainMethod {

		@Override
		protected String getPath() {
			return "/version/info";
		}


		@Override
		protected String getQuery() {
			// The char '1' is appended as a character, giving "?ct=1".
			return "?ct=" + '1';
		}


		@Override
		protected void onResult(int seq, Map<String, Object> payload, String rawPayload) {
			DataMap data = new DataMap(payload);
			UpdateInfo user = UpdateInfo.parse(data);
			onVersion(user);
		}


		protected void onVersion(UpdateInfo updateInfo) {
		}

	}
	
	// ~ config method==============================================================


	private static class CommonConfigMethod extends MainMethod {

		@Override
		protected String getPath() {
			return "/conf/common";
		}


		@Override
		protected String getQuery() {
			return "?ct=" + '1';
		}


		@Override
		protected void onResult(int seq, Map<String, Object> payload, String rawPayload) {
			// The raw body is passed on instead of the parsed payload.
			onConfig(rawPayload);
		}


		protected void onConfig(String config) {
		}
	}


	private static class SendCaptchaMethod extends MainMethod {

		private final String phone;


		public SendCaptchaMethod(String phone) {
			this.phone = phone;
		}


		@Override
		protected String getPath() {
			return "/account/captcha";
		}


		@Override
		protected String getQuery() {
			return "?phone=" + phone + "&moduleId=0";
		}


		@Override
		protected void onResult(int seq, Map<String, Object> payload, String rawPayload) {
			// seq is always 1 when onResult runs, so this reports true.
			onCaptchaSent(seq == 1);
		}


		@Override
		protected void onError(int seqOfError, int code, String msg) {
			// Reports true only if the error code equals 1. A server error code is never 1 on this
			// path, and failures that end in status 0 give false.
			onCaptchaSent(code == 1);
		}


		protected void onCaptchaSent(boolean success) {
		}
	}


	private abstract static class LoginMethodBase extends MainMethod {

		/**
		 * Both "uinfo" and "link" are read as raw maps. onLoggedIn runs before saving and even
		 * when user is null; the link is marked secure before being reported.
		 */
		@Override
		protected void onResult(int seq, Map<String, Object> payload, String rawPayload) {

			Map uInfo = (Map) payload.get("uinfo");
			Map link = (Map) payload.get("link");

			UserInfo user = UserInfo.unpack(new DataMap(uInfo));
			LinkInfo li = LinkInfo.unpack(link);
			if (li != null) {
				li.setSecure(true);
			}
			onLoggedIn(user, li);

			// Only a non-null user triggers saving; the two maps are serialized back to JSON so
			// SessionManager stores the server's own fields.
			if (user != null) {
				String uuser = JsonUtil.toJson(uInfo);
				String ulink = JsonUtil.toJson(link);
				saveCredentials(uuser, ulink);
			}
		}


		/**
		 * The default persists unconditionally; the overrides in AccountService add the
		 * isLoginEnabled gate.
		 */
		protected void saveCredentials(String userjson, String linkjson) {
			SessionManager.getInstance().saveCredentials(userjson, linkjson);
		}


		protected void onLoggedIn(UserInfo user, LinkInfo li) {
		}
	}


	private static class RegisterMethod extends LoginMethodBase {

		private final String phone;
		private final String password;
		private final String code;
		private final String nick;


		public RegisterMethod(String phone, String password, String code, String nick) {
			this.phone = phone;
			this.password = password;
			this.code = code;
			this.nick = nick;
		}


		@Override
		protected String getPath() {
			return "/account/register";
		}


		@Override
		protected String getQuery() {
			return "?phone=" + encode(phone) + "&code=" + encode(code) + "&nick=" + encode(nick)
					+ "&headImg=&moduleId=0";
		}


		@Override
		protected Map<String, String> getForm() {
			// Only the MD5 hex digest of the password is sent, in the form body rather than the
			// URL. A null password would have to be handled by Md5Utils.
			return Collections.singletonMap("password", Md5Utils.digestHex(password));
		}
	}


	private static class PhoneLoginMethod extends LoginMethodBase {

		private final String phone;
		private final String password;


		public PhoneLoginMethod(String phone, String password) {
			this.phone = phone;
			this.password = password;
		}


		@Override
		protected String getPath() {
			return "/account/login/phone";
		}


		@Override
		protected String getQuery() {
			return "?phone=" + phone + "&moduleId=0";
		}


		@Override
		protected Map<String, String> getForm() {
			return Collections.singletonMap("password", Md5Utils.digestHex(password));
		}
	}


	private static class CaptchaLoginMethod extends LoginMethodBase {

		private final String phone;
		private final String code;


		public CaptchaLoginMethod(String phone, String code) {
			this.phone = phone;
			this.code = code;
		}


		@Override
		protected String getPath() {
			return "/account/login/captcha";
		}


		@Override
		protected String getQuery() {
			return "?phone=" + phone + "&code=" + code + "&moduleId=0";
		}
	}


	private static class WechatLoginMethod extends LoginMethodBase {

		private final String code;


		public WechatLoginMethod(String code) {
			this.code = code;
		}


		@Override
		protected String getPath() {
			return "/account/login/wechat";
		}


		@Override
		protected String getQuery() {
			return "?code=" + code + "&moduleId=0";
		}
	}


	private static class CheckNicknameMethod extends MainMethod {

		private String nick;


		public CheckNicknameMethod(String nick) {
			this.nick = nick;
		}


		@Override
		protected String getPath() {
			return "/account/checknick";
		}


		@Override
		protected String getQuery() {
			return "?nick=" + encode(nick);
		}


		/**
		 * Empty on purpose: the nickname result is reported by the anonymous override in
		 * checkNickname.
		 */
		@Override
		protected void onResult(int seq, Map<String, Object> payload, String rawPayload) {
		}
	}


	private static class QqLoginMethod extends LoginMethodBase {

		private final String token;


		public QqLoginMethod(String token) {
			this.token = token;
		}


		@Override
		protected String getPath() {
			return "/account/login/qq";
		}


		@Override
		protected String getQuery() {
			// The token is appended without encoding.
			return "?token=" + token + "&moduleId=0";
		}
	}
}
