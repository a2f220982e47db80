/*
 * Base observer for requests that turns completion and errors into loading, empty and error-state
 * calls on an attached view. The flags shouldRetry and autoDismiss decide whether error UI is
 * shown and whether the full loading overlay is hidden. onError checks connectivity first, then,
 * only when no tag was given, routes the error by type to a handler that may show a message or
 * clear shouldRetry. Most paths end in dispose, and onDispose drops the view. Subclasses supply
 * onNext.
 */
package com.lornelia.cloud.components.activity;

import android.net.ParseException;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.error.ApiException;
import com.lornelia.cloud.error.ApiException4;
import com.lornelia.cloud.base.BaseView;
import com.lornelia.cloud.net.response.ApiEnvelope;
import com.lornelia.cloud.util.CommonUtils2;
import com.lornelia.cloud.util.JsonUtil;
import com.lornelia.cloud.components.ResourceObserver;
import com.lornelia.cloud.util.NetworkUtil;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.ToastUtils;
import com.lornelia.cloud.util.VoiceLog;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public abstract class CommonSubscriber<T> extends ResourceObserver<T> {

    private static final String LOG_TAG = "CommonSubscriber";

    /**
     * When true, errors end in view.showError; the runtime and business-error branches reset it to
     * false so that step is skipped.
     */
    private boolean shouldRetry;
    private boolean autoDismiss;
    private String tag;

    private void closeViewIfNeeded() {
        if (autoDismiss && view != null) {
            view.hideLoading();
        }
    }

    /**
     * Leaves tag null, so onError classifies errors; the tagged constructor skips that step.
     */
    protected CommonSubscriber() {
    }

    private BaseView view;

    public void attachView(BaseView view) {
        this.view = view;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    public void onComplete() {
        // Without a view this returns before dispose, unlike onError, which disposes on every
        // path.
        if (view == null) {
            return;
        }
        // view.onError is reached only when shouldRetry is set and the view is not in its empty
        // state.
        if (!view.isEmptyState()) {
            if (shouldRetry) {
                view.onError();
            }
        }
        // 取消laoding
        view.finishLoading();
        // 隐藏全loading
        closeViewIfNeeded();
        dispose();
    }

    @Override
    public void onError(Throwable e) {
        CommonUtils2.setSoundEnabled(false);
        VoiceLog.logObject(e.toString());

        // Offline errors skip classification and showError; only the empty state is hidden, when
        // retry is on, and loading is stopped.
        if (!NetworkUtil.isActiveNetworkAvailable(AppInfo.getContext())) {
            if (shouldRetry && view != null) {
                view.hideEmpty();
            }
            if (view != null) {
                // 取消laoding
                view.finishLoading();
            }

            dispose();
            return;
        }
        // A non-empty tag skips all type-specific handling; the view updates after it still run.
        if (StringUtils.isEmpty(tag)) {
            if (e instanceof ApiException) {
                handleApiError(((ApiException) e));
            } else if (e instanceof HttpException) {
                handleHttpError((HttpException) e);
            } else if (e instanceof ApiException4) {
                // 业务失败信息
                handleBusinessError((ApiException4) e);
            } else if (e instanceof RuntimeException) {
                // A runtime exception not matched above clears shouldRetry, so no error view is
                // shown for it.
                shouldRetry = false;
                e.printStackTrace();
            } else {
                reportUnknownError(e);
            }
        }

        if (view == null) {
            dispose();
            return;
        }

        // Loading is hidden for every error except business errors whose code is not "11"; e.g.
        // code "12" keeps it and code "11" hides it.
        if (!(e instanceof ApiException4) || StringUtils.contentEquals(((ApiException4) e).getCode(), "11")) {
            view.hideLoading();
        }

        // 取消laoding
        view.finishLoading();

        if (shouldRetry) {
            view.showError();
        }
        dispose();
    }

    protected CommonSubscriber(String tag) {
        super();
        this.tag = tag;
    }

    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    protected void handleApiError(ApiException e) {
        // 统一处理，请求失败的错误提示
        VoiceLog.logObject(e.getErrorCode() + "---" + e.toString());
        if (view != null) {
            view.showMessage(String.valueOf(e.getErrorCode()), e.getErrorMessage());
        }

    }

    /**
     * 401 passes the current top activity from ActivityManager2 to the token-expiry handler. 429
     * shows a fixed toast. Any other status parses the error body as JSON and toasts its message;
     * an IOException from reading the body is only printed.
     */
    protected void handleHttpError(HttpException e) {
        try {
            if (e != null && e.code() == 401) {
                App.onTokenExpired(ActivityManager2.INSTANCE.getCurrentActivity());
            } else if (e.code() == 429) {
                ToastUtils.showById(R.string.voice_operate_interval_fast);
            } else {
                String string = e.response().errorBody().string();
                ApiEnvelope apiEnvelope = JsonUtil.fromJson(string, ApiEnvelope.class);
                if (apiEnvelope != null) {
                    ToastUtils.showText(apiEnvelope.getMessage());
                }
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 操作失败，加载数据失败，业务逻辑失败，业务异常
     */
    private void handleBusinessError(ApiException4 e) {
        // Both listed codes clear shouldRetry so onError skips showError; other codes leave it as
        // set.
        switch (e.getCode()) {
            case "11":
                shouldRetry = false;
                break;
            case "12":
                shouldRetry = false;
                break;
        }
    }

    /**
     * Of the listed types only UnknownHostException does anything, printing its trace; the other
     * branches are empty.
     */
    private void reportUnknownError(Throwable e) {
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof JsonSyntaxException
                || e instanceof JsonSerializer
                || e instanceof NotSerializableException
                || e instanceof ParseException
                || e instanceof ClassCastException
                || e instanceof MalformedJsonException
        ) { //解析错误

        } else if (e instanceof ConnectException) {

        } else if (e instanceof SSLHandshakeException) {

        } else if (e instanceof ConnectTimeoutException) {

        } else if (e instanceof SocketTimeoutException) {

        } else if (e instanceof UnknownHostException) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDispose() {
        // Cleared before super so the subscriber holds no view reference once disposed.
        view = null;
        super.onDispose();
        VoiceLog.logFormatted(LOG_TAG ,"CommonSubscriber onDispose with view = " + view);

    }
}
