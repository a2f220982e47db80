package app.library.loader;

import android.content.Context;

/**
 * Loads a native library by name, once per process ({@link System#loadLibrary} looks it up on
 * the app's native library path, or java.library.path on a desktop JVM).
 */
public class NativeLoader {

    public static synchronized void load(Context context, String libraryName) {
        System.loadLibrary(libraryName);
    }
}
