/*
 * Sends the virtual keyboard's server requests through a Retrofit KeyboardApi service and reports
 * each outcome to a caller-supplied listener. Each public method builds a string parameter map,
 * gets its service from RetrofitClient.createBusiness, enqueues the call asynchronously and
 * returns the Call so the caller can cancel it. The asynchronous callbacks check the listener for
 * null and the call for cancellation before notifying, so a cancelled request reports nothing.
 * Most methods go through OkHttpCallBack, which hands over the unwrapped data or an error message;
 * uploadKeyboard uses a raw Retrofit Callback and unwraps the body itself. The only shared state
 * is logTag, which feeds the failure log built for upload transport errors.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.OkHttpCallBack;
import com.lornelia.gamestream.core.api.RetrofitClient;
import com.lornelia.gamestream.core.bean.BaseErrorRepsonse;
import com.lornelia.gamestream.core.bean.BaseResponseBean;
import com.lornelia.gamestream.core.bean.CollectListBean;
import com.lornelia.gamestream.core.bean.KeyboardOfficeListBean;
import com.lornelia.gamestream.core.bean.KeyboardSearchBean;
import com.lornelia.gamestream.core.bean.MyClassifyListBean;
import com.lornelia.gamestream.core.bean.MyKeyboardListBean;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardProfile;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardNum;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardPart;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LikeOrStepStatus;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.CollectCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.DeleteKeyboardListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.KeyboardInfoListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.LikeStepCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnCollectKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnFeedbackKeyboardListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnGetKeyboardNumListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnGetKeysInfoListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnGetOfficalKeyboardsListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnKeyboardCategoryListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnRecordUseNumListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnSearchKeyboardListener;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 键盘接口请求（调用retrofit）
 */
public class KeyboardRequestManager2 {

    /**
     * Tag written into both the tag and the class-name fields of every DLFailLog that
     * createFailLog builds.
     */
    private String logTag = "OkHttpManager";


    /**
     * 获取键盘分类列表
     */
    public Call getKeyboardCategoryList(final String url, final OnKeyboardCategoryListListener listener) {
        // This endpoint takes no parameters, so no map is built here.
        Call<BaseResponseBean<MyClassifyListBean>> call = RetrofitClient.createBusiness(KeyboardApi.class).keyboardCatelist();
        call.enqueue(new OkHttpCallBack<MyClassifyListBean>() {
            @Override
            public void onSuccess(MyClassifyListBean myClassifyListBean, String msg) {
                // The base class handler runs before the listener and cancellation checks, so it
                // still runs for a cancelled call.
                super.onSuccess(myClassifyListBean, msg);
                // The anonymous callback captures the local call, which is effectively final. Once
                // the caller cancels it, a late result is dropped and the listener hears neither
                // success nor failure.
                if (null == listener || call.isCanceled()) {
                    return;
                }

                // A success with no data payload is turned into a failure whose message names the
                // endpoint.
                if (null == myClassifyListBean) {
                    listener.onKeyboardListFaile("{v1/keyboard/cate_list} data为空");
                    return;
                }

                listener.onKeyboardListSuccess(myClassifyListBean.getList());
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                listener.onKeyboardListFaile(msg);
            }
        });
        // Returning the Call is the caller's only handle for cancelling; cancelling it silences
        // both callbacks above.
        return call;
    }

    /**
     * 获取我的键盘列表
     * @param pageNum 页码
     */
    public Call getMyKeyboardList(final String url,final String pageNum, final OnMyKeyboardListListener listener) {
        Map<String, String> params = new HashMap<>(1);
        // The page number is sent as given, with no parsing or check.
        params.put("page",pageNum);
        Call<BaseResponseBean<MyKeyboardListBean>> call = RetrofitClient.createBusiness(KeyboardApi.class).myKeyboardlist(params);
        call.enqueue(new OkHttpCallBack<MyKeyboardListBean>() {
            @Override
            public void onSuccess(MyKeyboardListBean myKeyboardListBean, String msg) {
                super.onSuccess(myKeyboardListBean, msg);
                if (null == listener || call.isCanceled()) {
                    return;
                }
                // Unlike the category list, a missing list inside a present bean is also treated
                // as a failure.
                if (null == myKeyboardListBean || myKeyboardListBean.getList() == null) {

                    listener.onKeyboardListFaile("{keyboard/my_list} data字段为空");
                    return;
                }

                listener.onKeyboardListSuccess(myKeyboardListBean.getList());
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                listener.onKeyboardListFaile(msg);
            }
        });
        return call;
    }


    /**
     *  上传键盘接口
     */
    public Call uploadKeyboard(int sysKeyboardKey, String gid, String nickName, String categoryId, int keyboardSortIndex,
                               int keyboardSortCount, String keyboardName, String keyboardKeyConfig,
                               String keyboardLineConfig, final String isShare, String publicKeyboardId,
                               final String operatorType,final boolean isInitEditKeyboard, final DeleteKeyboardListener listener) {

        // Logs the keyboard type before the request is built.
        GSLog.info("vkvkvk doUplaodKEyboard type : "+sysKeyboardKey);

        Map<String, String> params = new HashMap<>();
        params.put("key_name",keyboardName);
        params.put("cate_id",categoryId);
        // The sort index and sort count go out as width and height, turned into strings by
        // concatenation; for example 3 becomes "3".
        params.put("width",keyboardSortIndex+"");
        params.put("height",keyboardSortCount+"");
        params.put("key_info",keyboardKeyConfig);
        params.put("line_info",keyboardLineConfig);
        params.put("is_share",isShare);
        params.put("keyboard_type",String.valueOf(sysKeyboardKey));
        params.put("author_name", nickName);
        // key_id carries publicKeyboardId for every operator type, add included.
        params.put("key_id", publicKeyboardId);

        JsonUtil.toJson(params);

        // operatorType selects the endpoint: "add" creates, "edit" edits, "del" deletes, and any
        // other value also creates. A null operatorType throws NullPointerException here, before
        // anything is sent.
        KeyboardApi keyboardApi = RetrofitClient.createBusiness(KeyboardApi.class);
        Call<BaseResponseBean> c;
        if (operatorType.equals("add")) {
            c = keyboardApi.createKeyboard(params);
        } else if (operatorType.equals("edit")) {
            c = keyboardApi.editKeyboard(params);
        } else if (operatorType.equals("del")) {
            c = keyboardApi.delKeyboard(params);
        }else {
            c = keyboardApi.createKeyboard(params);
        }

        // A plain Retrofit Callback is used here, so HTTP status, body, error body and data
        // parsing are all handled in this method.
        c.enqueue(new Callback<BaseResponseBean>() {
            @Override
            public void onResponse(Call<BaseResponseBean> call, Response<BaseResponseBean> response) {
                // Cancellation is checked on the Call handed to the callback, which is the same
                // object c returned to the caller.
                if (null == listener || call.isCanceled()) {
                    return;
                }
                //接口返回成功
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    // Reached only for an HTTP 2xx response whose body and data field are both
                    // non-null. Any other response goes to the error-body branch below.
                    BaseResponseBean bean = response.body();
                    if (bean.isSuccess()) {
                        // 解析data 内的数据
                        String data = bean.getData().toString();
                        // The data object is turned back into text with toString and parsed again
                        // as ApiResponse<KeyboardPart>. The parse therefore expects that text to
                        // be JSON of that shape.
                        final ApiResponse<KeyboardPart> apiResponse = GsonHelper.getGson().fromJson(data, new TypeToken<ApiResponse<KeyboardPart>>() {
                        }.getType());

                        // A null parse result is reported with the generic server-busy string
                        // rather than a server message.
                        if (apiResponse == null) {
                            listener.onDeleteFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                            return;
                        }
                        // 编辑、删除键盘直接设置为成功
                        if (!operatorType.equals("add")) {
                            // For every operator type except "add", the parsed status, success
                            // flag and message are overwritten. The status is forced to 1000 and
                            // the flag to true. "edit" gets the edit message; "del" and any
                            // unrecognised type get the delete message.
                            apiResponse.setStatus(1000);
                            apiResponse.setSuccess(true);
                            if (operatorType.equals("edit")) {
                                apiResponse.setMsg("编辑成功");
                            } else {
                                apiResponse.setMsg("删除成功");
                            }
                        }

                        KeyboardProfile profile = null;
                        // A KeyboardProfile is built only for "add" or when isInitEditKeyboard is
                        // set; in every other case the listener receives a null profile.
                        if (operatorType.equals("add") || isInitEditKeyboard) {
                            profile = new KeyboardProfile();
                            // 键盘基本信息
                            profile.setProfileId(sysKeyboardKey);
                            profile.setUname(gid);
                            // TextUtils.isEmpty treats null and "" alike, so either one makes gid
                            // stand in as the author name.
                            profile.setAuthorname(TextUtils.isEmpty(nickName) ? gid : nickName);
                            profile.setCateId(categoryId);
                            profile.setSortIndex(keyboardSortIndex);
                            profile.setSortCount(keyboardSortCount);
                            profile.setKeyboardName(keyboardName);
                            profile.setKeyConfigs(keyboardKeyConfig);
                            profile.setLineConfigs(keyboardLineConfig);
                            // The profile is marked "edit" whatever operation produced it.
                            profile.setOperateType("edit");
                            // The publish state prefers the key_id the server returned and falls
                            // back to publicKeyboardId. Server key_id 42 gives 42. Server -1 with
                            // publicKeyboardId "17" gives 17. Server -1 with "" gives -1. A
                            // non-numeric publicKeyboardId makes Integer.parseInt throw
                            // NumberFormatException.
                            if (apiResponse != null && apiResponse.getData() != null) {
                                if (apiResponse.getData().getKey_id() != -1) {
                                    profile.setPublishState(apiResponse.getData().getKey_id());
                                } else {
                                    profile.setPublishState(publicKeyboardId.isEmpty() ? -1 : Integer.parseInt(publicKeyboardId));
                                }
                            } else {
                                profile.setPublishState(publicKeyboardId.isEmpty() ? -1 : Integer.parseInt(publicKeyboardId));
                            }
                        }
                        // The listener receives the parsed or overwritten response together with
                        // the original isShare and operatorType, so it can tell which operation
                        // finished.
                        listener.onDeleteSuccess(apiResponse, isShare, operatorType, profile);
                    } else {
                        // The HTTP call worked but the envelope reports failure, so the server's
                        // own message is passed on.
                        listener.onDeleteFail(bean.getMsg());
                    }
                } else {
                    try {
                        // The error body is read and parsed as BaseErrorRepsonse. An HTTP 200 with
                        // null data has no error body, so requireNonNull throws; like any read or
                        // parse failure, that falls back to the server-busy string. A null parse
                        // result also lands in the catch, via getMsg.
                        String errorBody = Objects.requireNonNull(response.errorBody()).string();
                        BaseErrorRepsonse baseErrorRepsonse = JsonUtil.fromJson(errorBody, BaseErrorRepsonse.class);
                        listener.onDeleteFail(baseErrorRepsonse.getMsg());
                    }catch (Exception e){
                        e.printStackTrace();
                        listener.onDeleteFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponseBean> call, Throwable t) {
                if (null == listener || call.isCanceled()) {
                    return;
                }

                // Transport failures are wrapped in a DLFailLog with an empty URL. DLException
                // then maps the throwable to a user-facing message.
                DLFailLog failLog = createFailLog("", "doUploadKeyboard",t);
                String errorMessage = DLException.getException(AppInfo.getContext(), failLog.getThrowable()).getExceptionMsg();

                listener.onDeleteFail(errorMessage);
            }
        });
        return c;
    }

    /**
     * 获取官方键盘列表
     * @param pageNum 页码
     */
    public Call getOfficalKeyboardList(final String url,final int pageNum, final OnGetOfficalKeyboardsListener listener) {
        // Only the page varies between calls; platform_id and keyboard_type are fixed values sent
        // with every request.
        Map<String, String> params = new HashMap<>(3);
        params.put("platform_id", "7");
        params.put("page", String.valueOf(pageNum));
        params.put("keyboard_type", "2");

        Call<BaseResponseBean<KeyboardOfficeListBean>> call = RetrofitClient.createBusiness(KeyboardApi.class).keyboardOfficeList(params);
        call.enqueue(new OkHttpCallBack<KeyboardOfficeListBean>() {
            @Override
            public void onSuccess(KeyboardOfficeListBean keyboardOfficeListBean, String msg) {
                super.onSuccess(keyboardOfficeListBean, msg);
                if (null == listener || call.isCanceled()) {
                    return;
                }
                // Only a missing bean counts as failure here; the list inside it is passed on
                // without a null check.
                if (null == keyboardOfficeListBean) {
                    listener.onKeyboardListFaile("｛v1/keyboard/office_list｝data为空");
                    return;
                }

                listener.onKeyboardListSuccess(keyboardOfficeListBean.getList());
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                listener.onKeyboardListFaile(msg);
            }
        });
        return call;
    }

    /**
     * 获取我的收藏键盘列表
     * @param pageNum 页码
     */
    public Call getCollectKeyboardList(final String url,final int pageNum, final OnCollectKeyboardListListener listener) {

        Map<String, String> params = new HashMap<>(1);
        // The int page is turned into a string by concatenation; for example 2 becomes "2".
        params.put("page", ""+pageNum);

        Call<BaseResponseBean<CollectListBean>> call = RetrofitClient.createBusiness(KeyboardApi.class).keyboardCollectList(params);
        call.enqueue(new OkHttpCallBack<CollectListBean>() {
            @Override
            public void onSuccess(CollectListBean collectListBean, String msg) {
                super.onSuccess(collectListBean, msg);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                // Both a missing bean and a missing list count as failure, each reported with the
                // same endpoint-labelled message.
                if (null == collectListBean || collectListBean.getList() == null) {

                    listener.onKeyboardListFaile("{keyboard/collect_list} data字段为空");
                    return;
                }

                listener.onKeyboardListSuccess(collectListBean.getList());
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                listener.onKeyboardListFaile(msg);
            }
        });
        return call;
    }

    /**
     * 搜索键盘
     */
    public Call searchKeyboard(final String url,final String qrcId, final String keyName,final String page, final OnSearchKeyboardListener listener) {
        Map<String, String> params = new HashMap<>(8);
        // The value passed as qrcId goes out under the cate_id key.
        params.put("cate_id",qrcId);
        params.put("key_name",keyName);
        params.put("page",page);
        // show_office and platform_id are fixed values sent with every search; only category, name
        // and page come from the caller.
        params.put("show_office","2");
        params.put("platform_id","7");
        Call<BaseResponseBean<KeyboardSearchBean>> call = RetrofitClient.createBusiness(KeyboardApi.class).keyboardSearch(params);
        call.enqueue(new OkHttpCallBack<KeyboardSearchBean>() {
            @Override
            public void onSuccess(KeyboardSearchBean keyboardSearchBean, String msg) {
                super.onSuccess(keyboardSearchBean, msg);
                if (null == listener || call.isCanceled()) {
                    return;
                }
                // Only a missing bean counts as failure; its list is forwarded as it is.
                if (null == keyboardSearchBean) {
                    listener.onKeyboardListFaile("{v1/keyboard/search} data为空");
                    return;
                }

                listener.onKeyboardListSuccess(keyboardSearchBean.getList());
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                listener.onKeyboardListFaile(msg);
            }
        });
        return call;
    }

    /**
     * 获取键盘完整信息
     */
    public Call getKeysInfo(final String tag,
                            final KeyboardInfo keyboardInfo, final int actionType, final String fromType, final OnGetKeysInfoListener listener) {
        Map<String, String> params = new HashMap<>(1);
        // The key id comes from the supplied KeyboardInfo. A null keyboardInfo throws
        // NullPointerException here, before any request is made.
        params.put("key_id",String.valueOf(keyboardInfo.getKey_id()));
        Call<BaseResponseBean<KeysInfo>> call = RetrofitClient.createBusiness(KeyboardApi.class).keyboardsInfo(params);
        call.enqueue(new OkHttpCallBack<KeysInfo>() {
            @Override
            public void onSuccess(KeysInfo keysInfo, String msg) {
                super.onSuccess(keysInfo, msg);
                if (null == listener || call.isCanceled()) {
                    return;
                }
                if (null == keysInfo) {
                    // Missing data and request errors reach the listener in the same shape, with
                    // true as the first argument and -1 as the code. Only the message differs.
                    listener.onFail(true,AppInfo.getContext().getString(R.string.dl_the_server_is_busy), -1);
                    return;
                }
                // keyboardInfo, actionType and fromType are passed back unchanged, so the listener
                // can match the result to the request that started it.
                listener.onSuccess(keysInfo, keyboardInfo, actionType, fromType);
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                listener.onFail(true,msg, -1);
            }
        });
        return call;
    }


    /**
     * 键盘收藏/取消收藏
     */
    public Call collectKeyboard(final String tag,
                                final String keyboardID, final String isCollect, final CollectCallback listener) {
        Map<String, String> params = new HashMap<>(1);
        params.put("key_id",keyboardID);
        KeyboardApi keyboardApi = RetrofitClient.createBusiness(KeyboardApi.class);
        // The collect call is created first and replaced with the cancel call when isCollect is
        // "cancel". Only the call held in c at enqueue time is sent. A null isCollect throws
        // NullPointerException.
        Call<BaseResponseBean<Object>> c = keyboardApi.collectKeyboardNew(params);
        if(isCollect.equals("cancel")){
            c = keyboardApi.cancelCollectKeyboard(params);
        }
        // c is reassigned above, so Java does not let the anonymous callback capture it. This
        // unchanging alias is what the callback checks for cancellation.
        Call collectCall = c;
        c.enqueue(new OkHttpCallBack<Object>() {
            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || collectCall.isCanceled()) {
                    return;
                }

                listener.onCollectFail(msg);
            }

            @Override
            public void onSuccess(Object o, String msg) {
                super.onSuccess(o, msg);

                if (null == listener || collectCall.isCanceled()) {
                    return;
                }
                // The success text depends only on isCollect: "cancel" gives the cancelled
                // message, and any other value gives the collected message.
                listener.onCollectSuccess(isCollect.equals("cancel") ? "取消收藏" : "已收藏");
            }
        });
        return c;
    }

    /**
     * 点赞、取消点赞，点踩、取消点踩接口
     * @param keyboardID  键盘id
     * @param type  动作类型
     * @param status  状态
     * @param refresh 是否强制
     */
    public Call likeKeyboard(final String url,
                              final String keyboardID, final int type, final int status, final boolean refresh, final LikeStepCallback listener) {

        Map<String, String> params = new HashMap<>(4);
        params.put("key_id",keyboardID);
        params.put("type",String.valueOf(type));
        params.put("status",String.valueOf(status));
        // The refresh flag is sent as is_force, "1" for true and "0" for false. type and status
        // are sent as decimal strings.
        params.put("is_force",refresh?"1":"0");
        Call<BaseResponseBean<ApiResponse>> call = RetrofitClient.createBusiness(KeyboardApi.class).likeKeyboard(params);
        call.enqueue(new OkHttpCallBack<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse, String msg) {
                super.onSuccess(apiResponse, msg);
                if (null == listener || call.isCanceled()) {
                    return;
                }
                // A missing payload fails with an endpoint-labelled message before the status
                // checks below are reached.
                if (null == apiResponse) {
                    listener.onLikeStepFail("｛v1/keyboard/like｝data为空");
                    return;
                }

                // A successful response echoes the requested type, status and refresh flag back to
                // the listener with the server message.
                if (apiResponse.isSuccess()) {
                    listener.onLikeStepResult(type, status, refresh, apiResponse.getMsg());
                } else {
                    // For a failed response, status 10006 asks the listener to confirm, passing
                    // along the key id, type and status. For status 10004, the data is serialised
                    // to JSON and parsed again as LikeOrStepStatus before it reaches
                    // onLikeStepSuccess. Any other status is a plain failure.
                    if (apiResponse.getStatus() == 10006) {
                        listener.onConfirmDelete(apiResponse.getStatus(), keyboardID, type, status, apiResponse.getMsg());
                    } else if (apiResponse.getStatus() == 10004) {
                        // 在接口返回失败时，判断code值为10004，此时需要更新点赞点踩

                        listener.onLikeStepSuccess(JsonUtil.fromJson(JsonUtil.toJson(apiResponse.getData()), LikeOrStepStatus.class), apiResponse.getMsg());
                    } else {
                        // Failure statuses other than 10006 and 10004 pass only the server's
                        // message to the listener.
                        listener.onLikeStepFail(apiResponse.getMsg());
                    }
                }
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                // Request-level errors use the same failure callback as server-reported failures,
                // so the listener cannot tell them apart.
                listener.onLikeStepFail(msg);
            }
        });
        return call;
    }

    /**
     *  记录使用次数接口
     */
    public Call useKeyboard(final String tag,
                             final String keyboardId, final OnRecordUseNumListener listener) {

        Map<String, String> params = new HashMap<>();
        // Only the keyboard id is sent. The response data is ignored, and success passes on just
        // the server message.
        params.put("key_id",keyboardId);

        Call<BaseResponseBean<Object>> call = RetrofitClient.createBusiness(KeyboardApi.class).useKeyboard(params);
        call.enqueue(new OkHttpCallBack<Object>() {
            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                listener.onRecordUseNumFail(msg);
            }

            @Override
            public void onSuccess(Object o, String msg) {
                super.onSuccess(o, msg);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                listener.onRecordUseNumSuccess(msg);
            }
        });

        return call;
    }

    /**
     *  反馈键盘接口
     */
    public Call feedbackKeyboard(final String tag,
                                  final String keyboardName, final String feedContent, final OnFeedbackKeyboardListener listener) {

        Map<String, String> params = new HashMap<>();
        params.put("key_name",keyboardName);
        params.put("content",feedContent);
        // The keyboard name and feedback text are sent as given, with no checks for empty or null
        // values.
        Call<BaseResponseBean<Object>> call = RetrofitClient.createBusiness(KeyboardApi.class).feedbackKeyboard(params);
        call.enqueue(new OkHttpCallBack<Object>() {
            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                listener.onFeedbackFail(msg);
            }

            @Override
            public void onSuccess(Object o, String msg) {
                super.onSuccess(o, msg);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                // Success passes only the server message; the response data is not used.
                listener.onFeedbackSuccess(msg);
            }
        });
        return call;
    }

    /**
     * 获取虚拟键盘数量
     */
    public Call getKeyboardTotalNum(final String tag, final OnGetKeyboardNumListener listener) {
        // The count endpoint takes no parameters.
        Call<BaseResponseBean<KeyboardNum>> call = RetrofitClient.createBusiness(KeyboardApi.class).keyboardTotalNum();

        call.enqueue(new OkHttpCallBack<KeyboardNum>() {
            @Override
            public void onSuccess(KeyboardNum keyboardNum, String msg) {
                super.onSuccess(keyboardNum, msg);

                if (null == listener || call.isCanceled()) {
                    return;
                }
                // A missing count is reported as a failure with an endpoint-labelled message
                // rather than as zero.
                if (null == keyboardNum) {
                    listener.onKeyboardNumFaile("｛v1/keyboard/num｝data为空");
                    return;
                }

                listener.onKeyboardNumSuccess(keyboardNum);
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }

                listener.onKeyboardNumFaile(msg);
            }
        });

        return call;
    }

    /**
     * 获取键盘信息
     */
    public Call getKeyboardInfo(final String key_id, final String tag, final KeyboardInfoListener listener) {
        Map<String, String> params = new HashMap<>();
        // The key id is sent exactly as the caller gave it.
        params.put("key_id",key_id);

        Call<BaseResponseBean<KeyboardInfo>> call = RetrofitClient.createBusiness(KeyboardApi.class).keyInfo(params);

        call.enqueue(new OkHttpCallBack<KeyboardInfo>() {
            @Override
            public void onSuccess(KeyboardInfo keyboardInfo, String msg) {
                super.onSuccess(keyboardInfo, msg);

                if (null == listener || call.isCanceled()) {
                    return;
                }

                // A success with no payload becomes a failure with an endpoint-labelled message.
                if (null == keyboardInfo) {
                    listener.onGetKeyboardInfoFail("｛v1/keyboard/info/all｝data为空");
                    return;
                }

                listener.onGetKeyboardInfoSuccess(keyboardInfo);
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                if (null == listener || call.isCanceled()) {
                    return;
                }
                // Only for this one key id is an extra error event recorded through TrackUtil
                // before the listener is told. A null key_id throws NullPointerException here.
                if (key_id.equals("3615551")) {
                    TrackUtil.trackError("流桌面虚拟键盘", "500",
                            "接口：{v1/keyboard/info/all}调用失败，默认键盘未启动");
                }
                listener.onGetKeyboardInfoFail(msg);
            }
        });

        return call;
    }



    /**
     * Builds the failure record used by uploadKeyboard's transport-error path. The URL and
     * function name come from the caller, while the tag and class name both come from logTag.
     */
    private DLFailLog createFailLog(String url, String functionName, Throwable t) {
        DLFailLog failLog = new DLFailLog(1);
        failLog.setFunctionName(functionName);
        failLog.setUrl(url);
        failLog.setThrowable(t);
        failLog.setTag(logTag);
        failLog.setClassName(logTag);
        return failLog;
    }
}
