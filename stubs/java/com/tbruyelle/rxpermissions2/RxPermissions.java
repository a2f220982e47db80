// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions, JitPack-only, not served by
// Maven): answers from the permissions the app already holds (no system prompt is shown), with the
// members the app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /** One {@link Permission} for each name, in order. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(name -> new Permission(name,
                activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED,
                activity.shouldShowRequestPermissionRationale(name)));
    }
}
