/*
 * Drives the keyboard list page: each public call sends one request through the
 * KeyboardRequestManager singleton, tagged with the shared UiEventKeys.DATA_Q source. The three
 * listener fields turn the replies into KeyboardListView calls, EventBus refresh events, analytics
 * tracks and edits to the cached recent-keyboard list. The listeners are created only in
 * initListeners, and each request receives the field's value at call time. So initListeners must
 * run before loadClassify, loadKeyboardList or either upload, or no result arrives. onDestroy is
 * the matching end: it cancels pending calls keyed by those listeners.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.Context;

import com.lornelia.base.components.AppInfo;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardProfile;
import com.lornelia.gamestream.core.widget.keyboard.keyboardevent.KeyboardRefreshEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardPart;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.BasePresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.DeleteKeyboardListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnKeyboardCategoryListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 键盘列表的MVP设计的presenter层  (中间操作类)
 */
public class KeyboardPresenter implements BasePresenter {

    /**
     * Fixed for the presenter's lifetime; every callback below reports to this view.
     */
    private final KeyboardContract.KeyboardListView view;
    /**
     * These three fields stay null until initListeners runs, and they also key the cancellation in
     * onDestroy.
     */
    private OnMyKeyboardListListener keyboardListListener;
    private OnKeyboardCategoryListListener classifyListener;
    private DeleteKeyboardListener keyboardOperationListener;

    public KeyboardPresenter(Context mContext, KeyboardContract.KeyboardListView view) {
        this.view = view;
    }

    /**
     * 分类List的操作
     */
    public void loadClassify() {
        KeyboardRequestManager.getInstance().fetchClassifyList(UiEventKeys.DATA_Q,classifyListener);
    }

    /**
     * 生命周期结束时调用
     */
    @Override
    public void onDestroy() {
        // Clears the view first, then cancels the requests of each listener; any listener still
        // null because initListeners never ran is skipped.
        if (view != null) {
            view.onDelete();
        }
        if (classifyListener != null){
            // The listener's toString() is the cancel key, so only requests made with the current
            // instances are cancelled. If initListeners ran twice, requests made with the earlier
            // instances are not cancelled here.
            KeyboardRequestManager.getInstance().cancelCall(classifyListener.toString());
        }
        if(keyboardListListener != null){
            KeyboardRequestManager.getInstance().cancelCall(keyboardListListener.toString());
        }
        if(keyboardOperationListener != null){
            KeyboardRequestManager.getInstance().cancelCall(keyboardOperationListener.toString());
        }
    }

    /**
     * 获取我的键盘列表的内容
     */
    public void loadKeyboardList(int page) {
        // The page number travels as a string, e.g. page 2 becomes "2".
        KeyboardRequestManager.getInstance().fetchMyKeyboardList(UiEventKeys.DATA_Q,page+"",keyboardListListener);
    }

    /**
     * 键盘上传到后台
     */
    public void submitKeyboard(KeyboardInfo keyboardInfo,String keyData,int key_id,int keyboardversion){
        // A null keyboard sends nothing and leaves the list untouched, because the return comes
        // before refreshList.
        if(keyboardInfo == null){
            return;
        }
        view.refreshList();
        // Argument positions differ from saveKeyboardWithKeys: the slots that method fills with
        // sourceType and keyId take key_id and keyboardversion here. Key info, line info and the
        // version string go empty, and the key id slot takes keyboardInfo's own id. The public
        // flag is false, and a null author name becomes an empty string.
        KeyboardRequestManager.getInstance().uploadKeyboard(keyboardInfo == null ? 0:keyboardInfo.getKeyboard_type(), UiEventKeys.DATA_Q,
                keyboardInfo.getAuthorname() == null?"":keyboardInfo.getAuthorname(),keyboardInfo.getCate_id()+"",key_id,
                keyboardversion,keyboardInfo.getKey_name(),"","","", keyboardInfo.getKey_id()+"",keyData,false,
                keyboardOperationListener);
    }

    /**
     * 键位上传到后台
     */
    public void saveKeyboardWithKeys(KeyboardInfo keyboardInfo, KeysInfo keysInfo, int key_id, int keyboardversion,
                                     String keyData,int sourceType, int keyId,
                                     boolean isPublic){
        // Same null guard as submitKeyboard; without it the getters below would throw.
        if(keyboardInfo == null){
            return;
        }
        view.refreshList();
        // A null keysInfo sends empty key and line info, while the author name goes through as
        // returned, null included. Version and key_id are turned into strings, e.g. version 3
        // becomes "3".
        KeyboardRequestManager.getInstance().uploadKeyboard(keyboardInfo.getKeyboard_type(), UiEventKeys.DATA_Q,
                keyboardInfo.getAuthorname(),keyboardInfo.getCate_id()+"",sourceType,
                keyId,keyboardInfo.getKey_name(),keysInfo == null?"":keysInfo.getKey_info(),
                keysInfo == null?"":keysInfo.getLine_info(),keyboardversion+"",key_id+"",
                keyData,isPublic,keyboardOperationListener);
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListeners() {
        //获取我的键盘列表
        keyboardListListener = new OnMyKeyboardListListener() {
            // The message text is dropped; the view only sees onDelete followed by
            // showLoadingDialog.
            @Override
            public void onKeyboardListFaile(String msg) {
                view.onDelete();
                // The save dialogs' showLoadingDialog marks the pending load-more as failed.
                view.showLoadingDialog();
            }

            @Override
            public void onKeyboardListSuccess(List<KeyboardInfo> datas) {
                // onDelete runs before showKeyboardList so the view is reset first; the list is
                // passed on as received, with no null check, unlike the classification reply.
                view.onDelete();
                view.showKeyboardList(datas);
            }
        };
        //获取我的键盘分类标签
        classifyListener = new OnKeyboardCategoryListListener() {
            @Override
            public void onKeyboardListFaile(String msg) {

            }

            @Override
            public void onKeyboardListSuccess(List<ClassifyData> datas) {
                // A null reply is not forwarded, but an empty list is, so the view can still be
                // given an empty classification.
                if (datas != null) {
                    view.showClassifyList(datas);
                }
            }
        };
        //键盘的上传，删除，修改
        keyboardOperationListener = new DeleteKeyboardListener() {
            @Override
            public void onDeleteSuccess(ApiResponse apiResponse,String id ,String url,KeyboardProfile event) {
                // The dialog is hidden and the server message forwarded before the success check,
                // so the view gets onOperationResult for failed replies too.
                view.hideLoadingDialog();
                view.onOperationResult(apiResponse.getMsg(),id,url);
                if(apiResponse.isSuccess()){
                    /**
                     * 删除
                     */
                    if(url == "del"){
                        // The current keyboard is removed from the recent-keyboard cache before
                        // the refresh event is posted. getCurrentKeyboard and getPosition are read
                        // from the view at this moment, so they must still describe the deleted
                        // item.
                        removeRecentKeyboard(view.getCurrentKeyboard());
                        if(GameStreamActivity.isLocalMode){
                            EventBus.getDefault().post(new KeyboardRefreshEvent(view.getPosition(),1));
                        }else {
                            EventBus.getDefault().post(new KeyboardRefreshEvent(view.getPosition(),1));
                        }
                        // Tracks the delete under the list-delete analytics event, with a fixed
                        // position value of "3".
                        Map<String, Object> map = new HashMap<>();
                        map.put("keyboard_del_position", "3");
                        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), "virturl_keyboard_list_del", map);
                    }else {
                        /**
                         *  非删除操作：发送返回的键盘事件并刷新列表
                         */
                        if(event != null){
                            if(GameStreamActivity.isLocalMode){
                                EventBus.getDefault().post(event);
                            }else {
                                EventBus.getDefault().post(event);
                            }
                        }
                        // Posted whether or not a profile event went out above, and after it when
                        // it did.
                        if(GameStreamActivity.isLocalMode){
                            EventBus.getDefault().post(new KeyboardRefreshEvent(2));
                        }else {
                            EventBus.getDefault().post(new KeyboardRefreshEvent(2));
                        }
                    }
                }else {
                    // Status 10005 is the one failure whose data is read: a KeyboardPart's key_id
                    // goes to onLoadError as its position argument. Without data, or for any other
                    // status, only a toast appears.
                    if(apiResponse.getStatus() == 10005){
                        // The cast assumes this status carries a KeyboardPart; data of another
                        // type would throw ClassCastException here.
                        KeyboardPart keyboardPart = (KeyboardPart) apiResponse.getData();
                        if(keyboardPart != null){
                           view.onLoadError(apiResponse.getMsg(),keyboardPart.getKey_id());
                        }else {
                           view.showToast(apiResponse.getMsg());
                        }
                    }else{
                        view.showToast(apiResponse.getMsg());
                    }
                }
            }

            @Override
            public void onDeleteFail(String msg) {
                // A failed request ends with the dialog closed and the message toasted; no bus
                // event is posted.
                view.hideLoadingDialog();
                view.showToast(msg);
            }
        };
    }
    /**
     * 移除最近使用键盘里的键盘
     */
    private void removeRecentKeyboard(KeyboardInfo curKeyboard) {
        // Nothing to remove when the view has no current keyboard.
        if (curKeyboard == null) {
            return;
        }

        // The cached list is edited in place and written back, so the cache keeps every entry
        // except the first one whose key id matches.
        List<KeyboardInfo> recentKeyboardInfoList = GSCache.getRecentKeyboardList();
        if (recentKeyboardInfoList == null || recentKeyboardInfoList.size() == 0) {
            return;
        }
        for (KeyboardInfo keyboardInfo:recentKeyboardInfoList) {
            if (keyboardInfo.getKey_id() == curKeyboard.getKey_id()) {
                // Removing inside the for-each is followed at once by break; continuing the loop
                // after remove could throw ConcurrentModificationException.
                recentKeyboardInfoList.remove(keyboardInfo);
                GSCache.putRecentKeyboardList(recentKeyboardInfoList);
                break;
            }
        }
    }

}
