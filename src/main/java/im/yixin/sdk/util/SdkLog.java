/*
 * Wraps android.util.Log at info and error level, tagging each message "Yixin.SDK." plus the
 * simple name of the given class.
 */
package im.yixin.sdk.util;

import android.util.Log;

/**
 * 开放接口的日志记录
 */
public final class SdkLog {

	public static void logInfo(Class<?> cls, String message) {
		Log.i("Yixin.SDK." + cls.getSimpleName(), message);
	}
	
	public static void logError(Class<?> cls, String message) {
		Log.e("Yixin.SDK." + cls.getSimpleName(), message);
	}
	
	public static void logError(Class<?> cls, String message, Throwable throwable) {
		// A null throwable falls back to the two-argument form, so no stack trace is logged.
		if (throwable != null) {
			Log.e("Yixin.SDK." + cls.getSimpleName(), message, throwable);
		} else {
			Log.e("Yixin.SDK." + cls.getSimpleName(), message);
		}
	}
}
