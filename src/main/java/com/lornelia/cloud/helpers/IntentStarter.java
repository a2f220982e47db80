/*
 * Offers two plain launch methods and two for-result launch methods, taking a Context, an Activity
 * or a Fragment. Each passes the intent through KeyAliasAdapter.adapt and launches the intent
 * returned, not the original.
 */
package com.lornelia.cloud.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 封装startActivity及startActivityForResult方法，启动前先经过{@link KeyAliasAdapter}处理Intent
 */
public class IntentStarter {

    public static void startActivity(@NonNull Intent intent, @NonNull Context context) {
        context.startActivity(KeyAliasAdapter.adapt(intent));
    }

    public static void startActivity(@NonNull Intent intent, @NonNull Fragment fragment) {
        fragment.startActivity(KeyAliasAdapter.adapt(intent));
    }

    public static void startActivityForResult(
            @NonNull Intent intent, int requestCode, @NonNull Activity activity) {
        activity.startActivityForResult(KeyAliasAdapter.adapt(intent), requestCode);
    }

    /**
     * Launching from the fragment delivers the result to the fragment's onActivityResult rather
     * than only to its host activity's.
     */
    public static void startActivityForResult(
            @NonNull Intent intent, int requestCode, @NonNull Fragment fragment) {
        fragment.startActivityForResult(KeyAliasAdapter.adapt(intent), requestCode);
    }
}
