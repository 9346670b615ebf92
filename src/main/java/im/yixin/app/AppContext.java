package im.yixin.app;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own.
 * The Application sets it once, in onCreate, before anything reads it.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void setContext(Context ctx) {
        // Keep the application context, never an Activity, so nothing is leaked.
        Context app = ctx == null ? null : ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
