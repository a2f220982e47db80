/*
 * Static wrappers around Glide's entry points for cache directories, the singleton, and request
 * managers tied to a lifecycle. Every request-manager method casts Glide.with to
 * AppRequestManager, so each caller gets the app's manager type directly. The init and teardown
 * wrappers replace or release the Glide singleton and are marked for test use.
 */
package com.lornelia.cloud.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * 对Glide静态方法的封装
 */
public final class GlideFacade {
    private GlideFacade() {
    }

    @Nullable
    public static File getCacheFile(@NonNull Context context,
                                    @NonNull String file) {
        // Returns a directory with the given name inside Glide's photo cache, or null when no
        // cache directory is available.
        return Glide.getPhotoCacheDir(context,file);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @NonNull
    public static AppRequestManager getRetriever(@NonNull Context context) {
        // The cast assumes Glide.with returns an AppRequestManager; any other type would throw
        // ClassCastException.
        return (AppRequestManager) Glide.with(context);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        // Installs the given instance as the Glide singleton; initGlide instead builds one from
        // the builder.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context,
                                 @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Releases the current singleton, so the next Glide.get builds a new one; tests call this
        // between runs.
        Glide.tearDown();
    }


    // Activity Fragment View
    @NonNull
    public static AppRequestManager with(@NonNull Activity activity) {
        return (AppRequestManager) Glide.with(activity);
    }

    @NonNull
    public static AppRequestManager with(@NonNull FragmentActivity activity) {
        return (AppRequestManager) Glide.with(activity);
    }

    @NonNull
    public static AppRequestManager with(@NonNull Fragment fragment) {
        return (AppRequestManager) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static AppRequestManager with(@NonNull android.app.Fragment fragment) {
        return (AppRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static AppRequestManager with(@NonNull View view) {
        // The returned manager follows the lifecycle of the fragment or activity that holds the
        // view.
        return (AppRequestManager) Glide.with(view);
    }

}
