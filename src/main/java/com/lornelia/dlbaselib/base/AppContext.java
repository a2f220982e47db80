package com.lornelia.dlbaselib.base;

import android.content.Context;

/**
 * The application context for library code that has none at hand; set by {@link BaseLibrary#init(Context)}.
 */
public class AppContext {
    private static Context sContext;

    static void set(Context context) {
        sContext = context;
    }

    public static Context get() {
        return sContext;
    }

    public static Context getContext() {
        return sContext;
    }
}
