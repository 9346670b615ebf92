package im.yixin.common.crash;

/**
 * Catches uncaught exceptions, hands them to the listener, then lets the handler that was
 * installed before (normally the system's) end the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface Listener {
        void handleThrowable(Throwable tr, boolean fatal);
    }

    private static volatile Listener listener;
    private static CrashHandler installed;

    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    /** Sets the listener and installs the handler as the default one (once). */
    public static synchronized void setListener(Listener l) {
        listener = l;
        if (installed == null) {
            installed = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Listener l = listener;
        if (l != null) {
            try {
                l.handleThrowable(ex, true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
