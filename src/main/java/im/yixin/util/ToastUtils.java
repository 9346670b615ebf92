/*
 * Shows short toasts, switching to the main thread when needed: each show method ends in showText,
 * which drops a null context or text and hands the toast to runOnMain. The no-context overloads
 * use AppContext's context.
 */
package im.yixin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import im.yixin.app.AppContext;

/**
 * Short toasts from any thread; calls off the main thread are posted to it.
 */
public final class ToastUtils {
    private static Handler handler;

    private ToastUtils() {
    }

    public static void showText(CharSequence text) {
        showText(AppContext.getContext(), text);
    }

    public static void showText(final Context context, final CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showResource(int resId) {
        showResource(AppContext.getContext(), resId);
    }

    public static void showResource(Context context, int resId) {
        if (context == null) {
            return;
        }
        showText(context, context.getText(resId));
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the toast is shown at once, not queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        // The handler is created lazily under the class lock, so concurrent first calls from
        // worker threads create only one.
        synchronized (ToastUtils.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(r);
    }
}
