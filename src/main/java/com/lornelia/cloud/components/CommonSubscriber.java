/*
 * Base RxJava observer for network calls: subclasses consume values, while this class turns
 * completion and errors into updates of an attached BaseView and routes each error by type to
 * overridable handlers. The view comes from setBaseView and is dropped in onDispose, so every view
 * call is guarded by a null check. The init-request flag chooses between full-page states and
 * lighter feedback.
 */
package com.lornelia.cloud.components;

import android.net.ParseException;
import android.util.Log;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.error.ApiException;
import com.lornelia.cloud.error.ApiException2;
import com.lornelia.cloud.api.error.GatewayApiException;
import com.lornelia.cloud.api.error.HandleException;
import com.lornelia.cloud.helpers.ActivityLifecycleManager;
import com.lornelia.cloud.base.BaseView;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.util.NetworkUtil;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.SnackbarUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.wiget.dialog.LoginPromptHelper;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public abstract class CommonSubscriber<T> extends ResourceObserver<T> {

    private static final String TAG = "CommonSubscriber";

    private BaseView mView;

    private String mErrorMsg;

    //是否显示加载对话框
    private boolean mIsShowLoading;

    /**
     * 是否是第一次加载
     */
    private boolean mIsInitRequest;

    protected CommonSubscriber() {

    }

    /**
     * A non-empty message makes onError skip the whole type-based dispatch; the loading, dialog
     * and init-request view steps still run.
     */
    protected CommonSubscriber(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    protected void handleApiException(ApiException e) {
        Logger.logValue(e.getErrorCode() + "---" + e.toString());
    }

    /**
     * Only code "12" requests an important toast here; "11" and any other code do nothing, and
     * onError also keeps the prompt dialog open for "11".
     */
    private void handleHandleException(HandleException e) {
        switch (e.getCode()) {
            case "11":
                break;
            case "12":
                showToast(true, "~请求异常,获取不到数据,请稍后重试！");
                break;
            default:
                break;
        }
    }

    private void showToast(boolean isImportant, String msg) {
        if (isImportant) {
            if (mIsShowLoading) {
            }
        }
    }

    /**
     * Turns gateway error codes into UI: 102 and unknown codes show a warning snackbar, while 103
     * to 106 open a login prompt on the activity currently in front, as tracked by
     * ActivityLifecycleManager; 104 and 106 show the server's own message, 103 and 105 fixed
     * resource hints.
     */
    protected void handleGatewayApiException(GatewayApiException e) {
        GSLog.info("-handleGatewayApiException-> " + e.getCode() + " " + e.getMessage());
        switch (e.getCode()) {
            case 102:
                // For 102 a blank server message is replaced by a resource text; a non-blank one
                // is shown as sent.
                SnackbarUtils.showWarning(StringUtils.isBlank(e.getMessage())
                        ? ResourceUtils.getString(R.string.game_is_off_the_shelf) : e.getMessage());
                break;
            case 103: // invalid token
                LoginPromptHelper.showLoginPrompt(ActivityLifecycleManager.getInstance().getCurrentActivity(),
                        ResourceUtils.getString(R.string.token_invalid_hint));
                break;
            case 104:
            case 106:
                LoginPromptHelper.showLoginPrompt(ActivityLifecycleManager.getInstance().getCurrentActivity(), e.getMessage());
                break;
            case 105: // remote login
                LoginPromptHelper.showLoginPrompt(ActivityLifecycleManager.getInstance().getCurrentActivity(),
                        ResourceUtils.getString(R.string.remote_login_hint));
                break;
            default:
                SnackbarUtils.showWarning(e.getMessage());
                break;
        }
    }


    /**
     * Empty hook, like the two overloads below; handleHttpException gives all three the parsed 400
     * body, and gives only this one null when the body can't be read or parsed.
     */
    protected void handHttpExceptionResponse(ApiException2 responseThrowable) {

    }

    protected void handleHttpExceptionResponse(com.lornelia.cloud.net.response.CommonErrRes commonErrRes) {

    }

    protected void handleHttpExceptionResponse(com.lornelia.cloud.data.io.CommonErrRes commonErrRes) {

    }

    /**
     * Splits by status: 400 reads the error body and feeds all three response hooks, 401 opens the
     * token-invalid login prompt, and any other code sends a fixed code-10033 message to the
     * data.io hook only.
     */
    protected void handleHttpException(HttpException httpException) {
        Logger.logValue("~数据加载失败ヽ(≧Д≦)ノ----" + httpException.code());
        if (httpException.code() == 400) {
            try {
                // Reading or parsing can throw here, and an empty body makes Gson return null so
                // the getCode call below throws too; each case ends in the catch.
                String errorBody = httpException.response().errorBody().string();
                com.lornelia.cloud.data.io.CommonErrRes commonErrRes =
                        GsonHelper.getGson().fromJson(errorBody, com.lornelia.cloud.data.io.CommonErrRes.class);
                GSLog.info("-handHttpExceptionResponse-> " + GsonHelper.getGson().toJson(commonErrRes));
                handHttpExceptionResponse(new ApiException2(commonErrRes.getCode(), commonErrRes.getMsg()));
                handleHttpExceptionResponse(new CommonErrRes(commonErrRes.getCode(), commonErrRes.getMsg()));
                handleHttpExceptionResponse(new com.lornelia.cloud.net.response.CommonErrRes(commonErrRes.getCode(), commonErrRes.getMsg()));
            } catch (Exception e) {
                GSLog.info("--handleHttpException--> e1 " + e.getMessage());
                handHttpExceptionResponse(null);
            }
        } else if (httpException.code() == 401) {
            // invalid Token
            LoginPromptHelper.showLoginPrompt(ActivityLifecycleManager.getInstance().getCurrentActivity(),
                    ResourceUtils.getString(R.string.token_invalid_hint));
        } else {
            String message = "~请求异常，获取不到数据，请稍后重试。";
            handleHttpExceptionResponse(new CommonErrRes(10033, message));
        }

    }

    protected void handleOtherException(Throwable throwable) {
        if (!(throwable instanceof JsonParseException)
                && !(throwable instanceof JSONException)
                && !(throwable instanceof JsonSyntaxException)
                && !(throwable instanceof JsonSerializer)
                && !(throwable instanceof NotSerializableException)
                && !(throwable instanceof ParseException)
                && !(throwable instanceof ClassCastException)
                && !(throwable instanceof MalformedJsonException)
                && !(throwable instanceof ConnectException)
                && !(throwable instanceof SSLHandshakeException)
                && !(throwable instanceof ConnectTimeoutException)
                && !(throwable instanceof SocketTimeoutException)
                && throwable instanceof UnknownHostException) {
            String msg = "~无法解析该域名: " + throwable.getMessage();
        }
        showToast(false, "网络异常,请检查后重试");
    }

    public boolean isShowLoading() {
        return mIsShowLoading;
    }

    /**
     * Ends a successful stream: with a view, it hides the dialog and stops loading, and switches
     * to content only for an initial request whose view is not in its empty state, so an empty
     * state already shown is kept.
     */
    @Override
    public void onComplete() {
        if (mView == null) {
            return;
        }
        mView.hidePromptDialog();
        mView.finishLoading();
        if (!mView.isEmptyState()) {
            if (mIsInitRequest) {
                mView.showContent();
            }
        }
    }

    /**
     * Called from ResourceObserver.dispose only when the upstream was actually disposed; clearing
     * the view stops later callbacks from touching a screen that may be gone.
     */
    @Override
    protected void onDispose() {
        mView = null;
        super.onDispose();
        Logger.logTagged(TAG, "CommonSubscriber onDispose with view = " + mView);
    }

    /**
     * Order matters: log, return early when offline, dispatch by type unless a custom message is
     * set, then update the view.
     */
    @Override
    public void onError(Throwable e) {
        Logger.logValue(Log.getStackTraceString(e));
        boolean networkAvailable = NetworkUtil.isActiveNetworkAvailable(DalongApplication.getInstance());
        // Offline: an initial request gets the full-page network error, a later one only a toast;
        // loading and the dialog are ended and the typed handlers are skipped.
        if (!networkAvailable) {
            if (mIsInitRequest) {
                if (mView != null) {
                    mView.showNetError(null, null);
                }
            } else {
                showToast(false, ResourceUtils.getString(R.string.common_no_network_hint));
            }
            if (mView != null) {
                mView.hidePromptDialog();
            }
            if (mView != null) {
                mView.finishLoading();
            }
            return;
        }

        if (StringUtils.isEmpty(mErrorMsg)) {
            // Branches are tried top to bottom, so the first matching type wins; retrofit's
            // HttpException is a RuntimeException, so its branch must stay above the
            // RuntimeException one.
            if (e instanceof GatewayApiException) {
                // Since && binds tighter than ||, this matches the exact text or a non-null
                // message containing one of three fragments; such messages reach the data.io hook
                // with code 0 instead of the gateway UI.
                if ("请先使用服务后再来评价".equals(e.getLocalizedMessage()) || e.getLocalizedMessage() != null
                        && (e.getLocalizedMessage().contains("已经评论")
                        || e.getLocalizedMessage().contains("您的操作太快")
                        || e.getLocalizedMessage().contains("回复不合规"))) {
                    handleHttpExceptionResponse(new CommonErrRes(0, e.getLocalizedMessage()));
                } else {
                    handleGatewayApiException((GatewayApiException) e);
                }
            } else if (e instanceof ApiException) {
                handleApiException((ApiException) e);
            } else if (e instanceof HttpException) {   //HTTP错误
                handleHttpException((HttpException) e);
            } else if (e instanceof HandleException) {
                handleHandleException((HandleException) e);
            } else if (e instanceof RuntimeException) {
                showToast(true, "~处理异常,请稍后重试！");
                e.printStackTrace();
            } else {    //其他错误
                handleOtherException(e);
            }
        }

        if (mView == null) {
            return;
        }
        mView.finishLoading();
        // A HandleException with code "11" leaves the prompt dialog visible; every other error
        // hides it.
        if (e instanceof HandleException) {
            if (!StringUtils.isEqual((((HandleException) e).getCode()), "11")) {
                mView.hidePromptDialog();
            }
        } else {
            mView.hidePromptDialog();
        }
        if (mIsInitRequest) {
            mView.showError(AppInfo.getContext().getString(R.string.server_err), null);

        }
    }

    public void setBaseView(BaseView baseView) {
        mView = baseView;
    }

    /**
     * True switches onComplete and onError to full-page states (content, net error, server error);
     * false keeps failures to toasts and handler UI.
     */
    public void setIsInitRequest(boolean isInitRequest) {
        this.mIsInitRequest = isInitRequest;
    }

    public void setShowLoading(boolean showLoading) {
        mIsShowLoading = showLoading;
    }


}
