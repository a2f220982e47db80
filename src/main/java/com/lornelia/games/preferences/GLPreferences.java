package com.lornelia.games.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The GL renderer string probed once per system build, with the build fingerprint it was probed on.
 */
public class GLPreferences {
    private static final String PREF_NAME = "GlPreferences";
    private static final String FINGERPRINT_PREF_STRING = "Fingerprint";
    private static final String GL_RENDERER_PREF_STRING = "Renderer";

    private final SharedPreferences prefs;
    public String glRenderer;
    public String savedFingerprint;

    private GLPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static GLPreferences readPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        GLPreferences glPrefs = new GLPreferences(prefs);
        glPrefs.glRenderer = prefs.getString(GL_RENDERER_PREF_STRING, "");
        glPrefs.savedFingerprint = prefs.getString(FINGERPRINT_PREF_STRING, "");
        return glPrefs;
    }

    public boolean writePreferences() {
        return prefs.edit()
                .putString(GL_RENDERER_PREF_STRING, glRenderer)
                .putString(FINGERPRINT_PREF_STRING, savedFingerprint)
                .commit();
    }
}
