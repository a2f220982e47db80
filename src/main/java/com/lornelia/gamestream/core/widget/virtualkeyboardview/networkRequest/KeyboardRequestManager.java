/*
 * Wraps each keyboard request behind one shared instance: every fetch method asks a fresh
 * KeyboardRequestManager2 for a Call, passing the caller's listener, then records that Call in a
 * static map. The map key is the listener's toString(), or a fixed name per method when the
 * listener is null, and cancelCall looks calls up by that same key. Only the latest Call per key
 * is kept, so a caller that reuses one listener object for several requests can cancel only the
 * most recent.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest;

import android.text.TextUtils;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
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

import java.util.HashMap;

import retrofit2.Call;

public class KeyboardRequestManager {
    private static KeyboardRequestManager instance;

    private KeyboardRequestManager() {

    }
    /**
     * Creates the instance on the first call and returns the same one afterwards; there is no
     * locking around the null check.
     */
    public static KeyboardRequestManager getInstance() {
        if (instance == null) instance = new KeyboardRequestManager();
        return instance;
    }

    /**
     * Static, so it is shared regardless of instance; entries are only added or overwritten, never
     * removed, so finished and cancelled calls stay referenced.
     */
    private static final HashMap<String, Call> pendingCalls = new HashMap<>();

    /**
     * Puts call under the listener key, replacing any earlier call stored there without cancelling
     * it.
     */
    private void registerCall(String listener, Call call, String method) {
        String log = "mehtod : " + method;
        log = "mehtod : " + method;
        pendingCalls.put(listener, call);
    }
    /**
     * callName must match the key exactly: listener.toString() (for Object's default, class name
     * plus hash code) or the fallback string of the method used, such as OnUploadListener for
     * uploadKeyboard with a null listener. Unknown names do nothing.
     */
    public void cancelCall(String callName) {
        if (pendingCalls.get(callName) != null) {
            pendingCalls.get(callName).cancel();
        }
    }
    //获取键鼠分类列表
    public void fetchClassifyList(String token, OnKeyboardCategoryListListener back) {
        // A new KeyboardRequestManager2 is built per request and its returned Call is registered
        // under the listener key; every fetch method below follows this same pattern.
        Call call = new KeyboardRequestManager2().getKeyboardCategoryList(token, back);
        // With a null listener the key is OnKeyboardClassifyListener, not the parameter type's
        // name, so cancelCall must use that exact string.
        registerCall(back == null ? "OnKeyboardClassifyListener" : back.toString(), call, "getClassifyList");
    }

    //获取我的键鼠列表
    public void fetchMyKeyboardList(String token, String category, OnMyKeyboardListListener back) {
        Call call = new KeyboardRequestManager2().getMyKeyboardList(token, category, back);
        registerCall(back == null ? "OnMyKeyboardListListener" : back.toString(), call, "getMyKeyboardList");
    }

    //获取官方键鼠列表
    public void fetchOfficalKeyboards(String token, int category, OnGetOfficalKeyboardsListener back) {
        Call call = new KeyboardRequestManager2().getOfficalKeyboardList(token, category,
                back);
        registerCall(back == null ? "OnGetOfficalKeyboardsListener" : back.toString(), call, "getOfficalKeyboards");
    }

    //上传键鼠方法
    public void uploadKeyboard(int originId, String token, String userName, String userHead,
                               int keyboardType,int system, String keyName, String gameName, String keyPath,
                               String desc, String category, String openid, boolean individual, DeleteKeyboardListener back) {
        // The sentinel "-1" is sent as an empty category string; any other value passes through
        // unchanged, and a null category throws NullPointerException before any request is made.
        category = category.equals("-1") ? "" : category;
        Call call = new KeyboardRequestManager2().uploadKeyboard(originId, token, userName, userHead,
                keyboardType, system, keyName, gameName, keyPath, desc, category, openid, individual, back);
        registerCall(back == null ? "OnUploadListener" : back.toString(), call, "uplaodKeyboard");
    }

    //获取我的键鼠收藏列表
    public void fetchCollectKeyboards(String token, int category, OnCollectKeyboardListListener back) {
        Call call = new KeyboardRequestManager2().getCollectKeyboardList(token, category, back);
        registerCall(back == null ? "OnCollectKeyboardListListener" : back.toString(), call, "getCollectKeyboards");

    }

    //搜索键鼠列表
    public void searchKeyboards(String token, String keyname, String openId, String keyId, OnSearchKeyboardListener back) {
        Call call = new KeyboardRequestManager2().searchKeyboard(token, keyname, openId, keyId, back);
        registerCall(back == null ? "OnSearchKeyboardListener" : back.toString(), call, "getSearchKeyboards");
    }

    //获取单个键鼠数据
    public void fetchKeysInfo(String token, KeyboardInfo keyboard, int category, String openId, OnGetKeysInfoListener back) {
        Call call = new KeyboardRequestManager2().getKeysInfo(token, keyboard, category, openId, back);
        registerCall(back == null ? "OnGetKeysInfoListener" : back.toString(), call, "doGetKeysInfo");

    }

    //收藏键鼠
    public void collectKeyboard(String token, String openid, String keyid, CollectCallback back) {
        Call call = new KeyboardRequestManager2().collectKeyboard(token, openid, keyid, back);
        registerCall(back == null ? "OnCollectListener" : back.toString(), call, "doCollectKeyboard");

    }

    //点赞（取消）键鼠
    public void likeKeyboard(String token, String openid, int keyid, int original, boolean isLike, LikeStepCallback back) {
        Call call = new KeyboardRequestManager2().likeKeyboard(token, openid, keyid, original, isLike, back);
        registerCall(back == null ? "OnLikeListener" : back.toString(), call, "likeKeyboard");

    }

    //记录键鼠使用次数
    public void recordUseNum(String token, String openid, OnRecordUseNumListener back) {
        Call call = new KeyboardRequestManager2().useKeyboard(token, openid, back);
        registerCall(back == null ? "OnRecordUseNumListener" : back.toString(), call, "recordUseNum");
    }

    //键鼠反馈
    public void feedbackKeyboard(String token, String openid, String feedbackContent, OnFeedbackKeyboardListener back) {
        Call call = new KeyboardRequestManager2().feedbackKeyboard(token, openid, feedbackContent, back);
        registerCall(back == null ? "OnFeedbackListener" : back.toString(), call, "feedBack");
    }
    //键鼠总数
    public void fetchKeyboardNum(String token, OnGetKeyboardNumListener back) {
        Call call = new KeyboardRequestManager2().getKeyboardTotalNum(token, back);
        registerCall(back == null ? "OnGetKeyboardNumListener" : back.toString(), call, "getKeyboardNum");
    }
    //单个键盘数据
    public void fetchKeyboardInfo(String openId, String keyboardId, KeyboardInfoListener backListener) {
        // A null or empty keyboardId returns early: no request is built, nothing is registered and
        // the listener gets no call.
        if (TextUtils.isEmpty(keyboardId)) {
            return;
        }
        // keyboardId is passed before openId here, the reverse of this method's own parameter
        // order.
        Call call = new KeyboardRequestManager2().getKeyboardInfo(keyboardId, openId, backListener);
        registerCall(backListener == null ? "OnGetKeyboardInfoListener" : backListener.toString(), call, "getKeyboardInfo");

    }

}
