// Stand-in for xcrash.XCrash (xCrash: served, but its native part can't load on this JVM): only the
// Java crash handler is kept. An uncaught exception is told to the Java callback as the report
// text (no tombstone file is written), then handed on to the previous handler when rethrow is on.
// Native and ANR capture don't exist here; their settings are kept and unused.
package xcrash;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class XCrash {

    private XCrash() {
    }

    public static synchronized int init(Context context, InitParameters params) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final InitParameters p = params != null ? params : new InitParameters();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (p.javaCallback != null) {
                StringWriter text = new StringWriter();
                text.append("App version: ").append(String.valueOf(p.appVersion)).append('\n')
                        .append("Thread: ").append(thread.getName()).append('\n');
                throwable.printStackTrace(new PrintWriter(text));
                try {
                    // Unlike xCrash, which writes a tombstone file and passes its path with a null
                    // emergency when that write succeeds, this stub always passes a null path and
                    // the whole report as the emergency text.
                    p.javaCallback.onCrash(null, text.toString());
                } catch (Exception ignored) {
                    // a failing callback must not hide the crash itself
                }
            }
            if (p.javaRethrow && previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        // Always 0, the success code. The context and javaLogCountMax are never read here, while
        // xCrash uses them to place its log files and cap how many are kept.
        return 0;
    }

    public static class InitParameters {
        String appVersion;
        boolean javaRethrow = true;
        ICrashCallback javaCallback;
        int javaLogCountMax = 10;
        boolean nativeRethrow = true;
        int nativeLogCountMax = 10;
        boolean nativeDumpAllThreads = true;
        ICrashCallback nativeCallback;
        boolean anrRethrow = true;
        int anrLogCountMax = 10;
        ICrashCallback anrCallback;
        int placeholderCountMax;
        int logFileMaintainDelayMs = 5000;

        public InitParameters setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public InitParameters setJavaRethrow(boolean rethrow) {
            this.javaRethrow = rethrow;
            return this;
        }

        public InitParameters setJavaLogCountMax(int countMax) {
            this.javaLogCountMax = countMax;
            return this;
        }

        public InitParameters setJavaCallback(ICrashCallback callback) {
            this.javaCallback = callback;
            return this;
        }

        public InitParameters setNativeRethrow(boolean rethrow) {
            this.nativeRethrow = rethrow;
            return this;
        }

        public InitParameters setNativeLogCountMax(int countMax) {
            this.nativeLogCountMax = countMax;
            return this;
        }

        public InitParameters setNativeDumpAllThreads(boolean dumpAllThreads) {
            this.nativeDumpAllThreads = dumpAllThreads;
            return this;
        }

        public InitParameters setNativeCallback(ICrashCallback callback) {
            this.nativeCallback = callback;
            return this;
        }

        public InitParameters setAnrRethrow(boolean rethrow) {
            this.anrRethrow = rethrow;
            return this;
        }

        public InitParameters setAnrLogCountMax(int countMax) {
            this.anrLogCountMax = countMax;
            return this;
        }

        public InitParameters setAnrCallback(ICrashCallback callback) {
            this.anrCallback = callback;
            return this;
        }

        public InitParameters setPlaceholderCountMax(int countMax) {
            this.placeholderCountMax = countMax;
            return this;
        }

        public InitParameters setLogFileMaintainDelayMs(int delayMs) {
            this.logFileMaintainDelayMs = delayMs;
            return this;
        }
    }
}
