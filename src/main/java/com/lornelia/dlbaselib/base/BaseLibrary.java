package com.lornelia.dlbaselib.base;

import android.content.Context;

/**
 * Entry point of the base library: called once from the application's onCreate.
 */
public class BaseLibrary {
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        AppContext.set(app != null ? app : context);
    }
}
