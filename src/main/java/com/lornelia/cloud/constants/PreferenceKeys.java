package com.lornelia.cloud.constants;

/**
 * Keys of values kept in the app preferences.
 */
public final class PreferenceKeys {
    /** How many times the screenshot share dialog has been shown. */
    public static final String KEY_SCREEN_SHOT_SHARE_DIALOG_SHOWED_COUNT = "key_screen_shot_share_dialog_showed_count";

    private PreferenceKeys() {
    }
}
