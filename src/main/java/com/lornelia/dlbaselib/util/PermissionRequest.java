/*
 * Checks and requests runtime permission groups. request checks the group first: if it is already
 * granted it answers true at once; if it is the overlay group or the activity is not a
 * FragmentActivity it answers false; otherwise it adds a RequestFragment carrying the callback,
 * the permissions and the request code. The fragment asks the system in onCreate, then in
 * onRequestPermissionsResult reports true only if every result was granted, and removes itself.
 * The callback therefore runs either synchronously inside request or later with the fragment's
 * result.
 */
package com.lornelia.dlbaselib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lornelia.dlbaselib.base.AppContext;
import com.lornelia.dlbaselib.callback.BooleanCallback;

/**
 * Runtime permission checks and requests. A request goes through a headless fragment of the
 * activity and reports whether every permission of the group was granted.
 */
public class PermissionRequest {
    private static final String FRAGMENT_TAG = "dl_permission_request";
    /**
     * Used by the three-argument request; a caller can pass its own code instead, which the
     * fragment compares against the code of the result it receives.
     */
    private static final int DEFAULT_REQUEST_CODE = 0x3A1;

    /** Permission groups the app asks for; the key is the manifest permission the group is known by. */
    public enum Permission {
        /**
         * Each constant holds the key permission, the name of a string resource looked up at run
         * time for the hint, and the permissions actually requested; only the storage group asks
         * for two.
         */
        PERMISSION_CAMERA_TYPE(Manifest.permission.CAMERA, "permission_camera_content",
                Manifest.permission.CAMERA),
        PERMISSION_STORAGE_TYPE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "permission_storage_content",
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        PERMISSION_RADIO_TYPE(Manifest.permission.RECORD_AUDIO, "permission_radio_content",
                Manifest.permission.RECORD_AUDIO),
        PERMISSION_WINDOW_TYPE(Manifest.permission.SYSTEM_ALERT_WINDOW, "permission_window_content",
                Manifest.permission.SYSTEM_ALERT_WINDOW),
        PERMISSION_READ_PHONE_TYPE(Manifest.permission.READ_PHONE_STATE, "permission_phone_content",
                Manifest.permission.READ_PHONE_STATE);

        private final String key;
        private final String hintName;
        private final String[] permissions;

        Permission(String key, String hintName, String... permissions) {
            this.key = key;
            this.hintName = hintName;
            this.permissions = permissions;
        }

        public String getKey() {
            return key;
        }

        /** Why the app needs the group (the permission dialog's text); empty without a context. */
        public String getHint() {
            Context context = AppContext.get();
            if (context == null) {
                return "";
            }
            // getIdentifier returns 0 when no string resource of that name exists in the app's
            // package, which is turned into "".
            int id = context.getResources().getIdentifier(hintName, "string", context.getPackageName());
            return id == 0 ? "" : context.getString(id);
        }

        public String[] getPermissions() {
            return permissions;
        }
    }

    public static boolean hasPermission(Context context, Permission permission) {
        // The overlay group is judged by Settings.canDrawOverlays, which exists from API 23;
        // before that the permission counts as granted.
        if (permission == Permission.PERMISSION_WINDOW_TYPE) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }
        // Every permission of the group must be granted; the first one missing makes the result
        // false.
        for (String p : permission.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void request(Activity activity, BooleanCallback callback, Permission permission) {
        request(activity, callback, permission, DEFAULT_REQUEST_CODE);
    }

    public static void request(Activity activity, BooleanCallback callback, Permission permission, int requestCode) {
        if (hasPermission(activity, permission)) {
            callback.onResult(true);
            return;
        }
        // The overlay permission is granted in system settings, not by a runtime request.
        if (permission == Permission.PERMISSION_WINDOW_TYPE || !(activity instanceof FragmentActivity)) {
            callback.onResult(false);
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permission.getPermissions();
        fragment.requestCode = requestCode;
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Asks for read access to the storage (screenshots). */
    public static void requestPermission(Activity activity, BooleanCallback callback) {
        request(activity, callback, Permission.PERMISSION_STORAGE_TYPE);
    }

    /** Headless fragment that asks once when attached and removes itself after the answer. */
    public static class RequestFragment extends Fragment {
        BooleanCallback callback;
        String[] permissions;
        int requestCode;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without its request: nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The request is made on creation, so it runs once per attach; the answer arrives in
            // onRequestPermissionsResult below.
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] perms, @NonNull int[] grantResults) {
            if (code != requestCode) {
                return;
            }
            // Starting from length > 0 makes an empty result array, as for a cancelled request,
            // count as denied; each entry then ANDs in its own grant. Example: {GRANTED, DENIED}
            // goes true, true, false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                callback.onResult(granted);
            }
            // Removing itself after answering keeps the headless fragment from staying attached to
            // the activity.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
