package com.lornelia.cloud.helpers;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * The step {@link IntentStarter} puts every Intent through before starting it. The app declares
 * no activity aliases, so an Intent keeps its own target and extras.
 */
public class KeyAliasAdapter {

    @NonNull
    public static Intent adapt(@NonNull Intent intent) {
        return intent;
    }
}
