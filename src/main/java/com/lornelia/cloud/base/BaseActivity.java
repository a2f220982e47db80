/*
 * Base for presenter-backed screens that wires a presenter to this activity and supplies default
 * BaseView callbacks. When SimpleActivity's creation sequence reaches onViewCreated, it asks
 * GenericUtils for an instance at index 0, casts it to T and attaches itself; onDestroy detaches
 * it. isActive is set in onCreate and onResume, is cleared in onPause, and gates the loading
 * dialog, while attachedToWindow follows the window callbacks. getIntent feeds data-URI query
 * parameter names to a subclass hook. Permission and activity results are forwarded to
 * PermissionKit, and most BaseView methods are left empty for subclasses.
 */
package com.lornelia.cloud.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lornelia.cloud.R;
import com.lornelia.cloud.components.LoadingDialogHelper;
import com.lornelia.cloud.util.CommonUtils2;
import com.lornelia.cloud.util.GenericUtils;
import com.lornelia.cloud.util.PermissionKit;
import com.lornelia.cloud.util.StatusBarUtils;
import com.lornelia.cloud.util.VoiceLog;

import java.util.Iterator;
import java.util.Set;

public abstract class BaseActivity<T extends BasePresenter> extends SimpleActivity implements  BaseView {
    private static final String TAG2 = "BaseActivity";
    private static final int REQUEST_CODE = 1002;
    private static String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE ,Manifest.permission.RECORD_AUDIO};
    protected T presenter;
    protected boolean isActive;
    protected boolean attachedToWindow = false;

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void hideLoading() {
        LoadingDialogHelper.getInstance().hide();
    }

    /**
     * 判断触摸点是否在 view 所在矩形之内
     *
     * @param view 视图对象
     * @return 用户是否在点击事件所在矩形之内
     */
    public boolean isTouchInsideView(View view, MotionEvent ev) {
        boolean ret = false;
        if (view != null) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // Bounds are strict, so a touch on an edge counts as outside: a view at (100, 200)
            // sized 50×40 accepts only x in (100, 150) and y in (200, 240), and x = 100 returns
            // false.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 判断成功，在矩形之内
                ret = true;
            }
        }
        return ret;
    }
    /**
     * 判断触摸点是否在 EditText 所在矩形之外
     *
     * @param view 编辑框对象
     * @return 用户是否在点击事件所在矩形之外
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        boolean ret = false;
        // A null or non-EditText view yields false, so only an EditText can be reported as touched
        // outside; the bounds test is the same strict one as isTouchInsideView.
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 判断成功，在矩形之内
                ret = false;
            }else {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void showLoading() {
        VoiceLog.logWarn("showProgress。。。。");
        // The dialog is shown only between onCreate or onResume and onPause, so a request that
        // arrives while the activity is paused is logged and dropped.
        if (isActive) {
            LoadingDialogHelper.getInstance().show(CommonUtils2.getStringRes(R.string.voice_text_loading));
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideEmpty() {

    }


    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception raised while dispatching is printed, and the event is reported as not
        // consumed instead of propagating.
        try {

            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onError() {

    }

    public boolean isWindowAttached() {
        return attachedToWindow;
    }

    @Override
    protected void onViewCreated() {
        // Runs from SimpleActivity.onCreate after the content view and ButterKnife are bound, so
        // the presenter exists before initData and initRequest; a null result leaves presenter
        // null, which onDestroy also tolerates.
        this.presenter = (T) GenericUtils.getGenericInstance(this, 0);
        // presenter不为null，则attach view
        if (this.presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        // Every call re-runs the query-parameter hook, so handleIntentParam can fire several times
        // for the same intent and has to tolerate repeats.
        handleIntentParams(intent);
        return intent;
    }

    public void handleIntentParams(Intent intent) {
        // 首先检查
        if (intent == null) intent = new Intent();
        Uri uri = intent.getData();
        // A null intent is replaced by an empty one, which has no data, so it returns here without
        // calling the hook, as does any intent without a data URI.
        if (uri == null) {
            return; // 跳出
        }
        try {

            // Uri.getQueryParameterNames throws on a non-hierarchical URI; that exception, like
            // any from the subclass hook, is printed and swallowed.
            Set<String> queryParamSet = uri.getQueryParameterNames();
            Iterator<String> it = queryParamSet.iterator();

            handleIntentParam(intent, it);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subclass hook that receives the iterator over the data URI's query parameter names; the
     * default ignores them.
     */
    protected void handleIntentParam(Intent intent, Iterator<String> it) {
    };

    protected boolean requestStoragePermission(final int reqCode) {
        // Returns true below API 23 or when both storage permissions are granted; otherwise it
        // starts a request and returns false, and the outcome arrives later through
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request covers all three entries of PERMISSIONS, including RECORD_AUDIO,
                // tagged with the caller's reqCode.
                requestPermissions(PERMISSIONS, reqCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionKit.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate because SimpleActivity.onCreate runs initData and initRequest,
        // so a showLoading call made during that setup is not dropped.
        isActive = true;
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, which unbinds the ButterKnife views
        // and releases the loading dialog helper.
        if (this.presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionKit.onRequestPermissionsResult(this, permissions, grantResults, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        getTitle().toString();
    }

    @Override
    public void showError() {

    }

    @Override
    public void showMessage(String title, String message) {

    }

    @Override
    public void close() {

    }

    @Override
    protected void onPageResume() {

    }

    @Override
    public void finishLoading() {

    }

    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public void initRequest() {

    }

    @Override
    public boolean isEmptyState() {
        return false;
    }

    @Override
    public void hideLoading2() {

    }
}
