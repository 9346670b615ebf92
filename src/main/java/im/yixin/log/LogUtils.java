/*
 * Public logging facade that replaces null messages with "" and forwards them to FileLogger at a
 * fixed priority; until init supplies a directory, messages go to logcat only.
 */
package im.yixin.log;

public class LogUtils {

    public static final void init(String aLogDir,int aLevel){
        FileLogger.init(aLogDir,aLevel);
    }

    public static final void verbose(String aTag,String aMsg){
        FileLogger.verbose(aTag,nullToEmpty(aMsg));
    }
    public static final void debug(String aTag,String aMsg){
        FileLogger.debug(aTag,nullToEmpty(aMsg));
    }
    public static final void debugThrowable(String aTag,String aMsg,Throwable aThrowable){
        FileLogger.debug(aTag,nullToEmpty(aMsg), aThrowable);
    }
    public static final void info(String aTag,String aMsg){
        FileLogger.info(aTag,nullToEmpty(aMsg));
    }
    public static final void warn(String aTag,String aMsg){
        FileLogger.warn(aTag, nullToEmpty(aMsg));
    }
    public static final void error(String aTag,String aMsg) {
        FileLogger.error(aTag, nullToEmpty(aMsg));
    }
    public static final void errorThrowable(String aTag,String aMsg,Throwable aThrowable){
        FileLogger.error(aTag,nullToEmpty(aMsg), aThrowable);
    }
    public static final void exception(String aTag,Exception e){
        // The exception's toString serves as the message, and the exception itself is passed along
        // so its stack trace is logged too.
        FileLogger.error(aTag,nullToEmpty(e.toString()), e);
    }

    public static final void infoUntagged(String aMsg){
        // The untagged variants pass an empty tag.
        FileLogger.info("",nullToEmpty(aMsg));
    }

    public static final void wtf(String aMsg){
        // Logs at error priority under the fixed tag "TraceTag".
        FileLogger.error("TraceTag",nullToEmpty(aMsg));
    }

    public static void debugFish(String aMsg) {
        // Both fish methods log at debug priority under the tag "fish".
        FileLogger.debug("fish",nullToEmpty(aMsg));
    }
    
    public static void debugFishAlt(String aMsg) {
        FileLogger.debug("fish",nullToEmpty(aMsg));
    }

    public static final void debugUntagged(String aMsg) {
        FileLogger.debug("",nullToEmpty(aMsg));
    }
    private static String nullToEmpty(String aMsg) {
        return aMsg == null ? "" : aMsg;
    }

}
