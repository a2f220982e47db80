// Stand-in for xcrash.ICrashCallback (xCrash: served, but its native part can't load on this JVM):
// told about a crash, with the log file path (null here) and the report text.
package xcrash;

public interface ICrashCallback {
    void onCrash(String logPath, String emergency) throws Exception;
}
