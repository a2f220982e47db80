/*
 * Connects a keyboard list/edit view to KeyboardRequestManager: public methods start network
 * requests, and the anonymous callbacks created in initListeners turn each result into calls on
 * the view. initListeners must run first, because it registers this object with EventBus and
 * creates every listener that the request methods hand to the manager. cancelRequests undoes both
 * steps: it unregisters from EventBus and cancels each pending call, using the listener's toString
 * as the call tag. A like or step request can come back asking for confirmation, and then a dialog
 * resends the same request with the force flag set.
 */
package com.lornelia.gamestream.core.widget.keyboardlist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.BaseApi;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardProfile;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardSelectedEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LikeOrStepStatus;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.CollectCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.DeleteKeyboardListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.KeyboardInfoListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.LikeStepCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnGetKeysInfoListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnRecordUseNumListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyboardListPresenter2 {

    /**
     * Receives every result from the callbacks below; the presenter keeps no list state of its
     * own.
     */
    private KeyboardContract.KeyboardEditView view;
    /**
     * These listeners stay null until initListeners runs, and cancelRequests skips any that are
     * still null.
     */
    private OnRecordUseNumListener keyboardActionListener;
    private LikeStepCallback likeStepListener;
    private CollectCallback collectListener;
    private OnMyKeyboardListListener myKeyboardListListener;
    private DeleteKeyboardListener deleteListener;
    private KeyboardInfoListener keyboardInfoListener;
    private OnGetKeysInfoListener keysInfoListener;
    /**
     * Used both to build the confirmation dialog and to send the buy-page broadcast.
     */
    private Context context;

    public KeyboardListPresenter2(Context context, KeyboardContract.KeyboardEditView mainView) {
        this.context = context;
        this.view = mainView;
    }

    /**
     * 请求已选中键盘的信息
     *
     * @param selectedKeyboardInfo 已选中的键盘
     */
    public void loadKeyboardInfo(KeyboardInfo selectedKeyboardInfo) {
        // The editor is hidden before the request; keyboardInfoListener later ends the refresh and
        // selects the keyboard only when the returned info is non-null.
        view.hideEditor();
        KeyboardRequestManager.getInstance()
                .fetchKeyboardInfo(UiEventKeys.DATA_Q, selectedKeyboardInfo.getKey_id() + "", keyboardInfoListener);
    }

    /**
     * 上报使用键盘信息
     *
     * @param selectedKeyboardInfo 已选中的键盘
     */
    public void sendKeyboardAction(KeyboardInfo selectedKeyboardInfo) {
        // keyboardActionListener has empty bodies, so both success and failure of this usage
        // report are ignored.
        KeyboardRequestManager.getInstance().recordUseNum(UiEventKeys.DATA_Q, selectedKeyboardInfo.getKey_id() + "", keyboardActionListener);
    }

    /**
     * 获取已选中的键盘
     *
     * @param event 选中事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSelected(KeyboardSelectedEvent event) {
        // EventBus calls this on the main thread, but only between initListeners and
        // cancelRequests; the cast throws ClassCastException if the event carries any other info
        // type.
        view.onItemUpdate(event.getPosition(), (IVKeyboardListBean) event.getInfo());
    }

    /**
     * 取消网络请求
     */
    public void cancelRequests() {
        EventBus.getDefault().unregister(this);
        // The anonymous listeners do not override toString, so each instance's default
        // Object.toString serves as a per-instance tag for cancelCall.
        if (keyboardActionListener != null)
            KeyboardRequestManager.getInstance().cancelCall(keyboardActionListener.toString());
        if (likeStepListener != null)
            KeyboardRequestManager.getInstance().cancelCall(likeStepListener.toString());
        if (collectListener != null)
            KeyboardRequestManager.getInstance().cancelCall(collectListener.toString());
        if (myKeyboardListListener != null)
            KeyboardRequestManager.getInstance().cancelCall(myKeyboardListListener.toString());
        if (deleteListener != null)
            KeyboardRequestManager.getInstance().cancelCall(deleteListener.toString());
        if (keyboardInfoListener != null)
            KeyboardRequestManager.getInstance().cancelCall(keyboardInfoListener.toString());
        if (keysInfoListener != null)
            KeyboardRequestManager.getInstance().cancelCall(keysInfoListener.toString());
    }

    /**
     * 启动H5购买键盘页面
     */
    public void openBuyKeyboardPage() {
        // An explicit broadcast: the component is set by class-name string, so the receiver class
        // is looked up at runtime rather than checked at compile time.
        Intent intent = new Intent("com.lornelia.gamestream.KEY_ACTION_OPEN_URL");
        intent.putExtra("com.lornelia.gamestream.KEY_ACTION_OPEN_URL_ADDRESS", BaseApi.BUY_KEYBOARD_ADDRESS);
        intent.setComponent(new ComponentName(context, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
        context.sendBroadcast(intent);
    }

    /**
     * 初始化网络请求回调
     */
    public void initListeners() {
        // Call once for each cancelRequests; EventBus throws if the same subscriber is registered
        // twice while still registered.
        EventBus.getDefault().register(this);
        keyboardActionListener = new OnRecordUseNumListener() {
            @Override
            public void onRecordUseNumSuccess(String successMsg) {
            }

            @Override
            public void onRecordUseNumFail(String failMsg) {
            }
        };

        likeStepListener = new LikeStepCallback() {
            // The server asked for confirmation; the dialog resends with keyId, status as type,
            // action, and force set to true.
            @Override
            public void onConfirmDelete(int value, String keyId, int status, int action, String tip) {
                showConfirmDelete(keyId, status, action, tip);
            }

            @Override
            public void onLikeStepSuccess(LikeOrStepStatus likeOrStepStatus, String tip) {
                view.onLikeStatus(likeOrStepStatus);
                view.showToast(tip);
            }

            @Override
            public void onLikeStepResult(int position, int count, boolean isLike, String tip) {
                // Passes the list position, new count and like flag so the view can update that
                // row.
                view.onSaveResult(position, count, isLike);
                view.showToast(tip);
            }

            @Override
            public void onLikeStepFail(String tip) {
                view.showToast(tip);
            }
        };
        collectListener = new CollectCallback() {
            @Override
            public void onCollectFail(String tip) {
                view.showToast(tip);
            }

            @Override
            public void onCollectSuccess(String tip) {
                view.onCollectToggled();
                // When the tip is empty, an empty string is shown; otherwise the tip is shown as
                // is.
                view.showToast(tip.isEmpty() ? "" : tip);
            }
        };

        myKeyboardListListener = new OnMyKeyboardListListener() {
            @Override
            public void onKeyboardListFaile(String tip) {
                // TextUtils.isEmpty also accepts null, so a null tip becomes an empty toast rather
                // than an exception.
                view.showToast(TextUtils.isEmpty(tip) ? "" : tip);
            }

            @Override
            public void onKeyboardListSuccess(List<KeyboardInfo> keyboardInfoList) {
                // The view is only told to refresh when the list is non-empty; the list itself is
                // not passed on, and null or empty results leave the view unchanged.
                if (keyboardInfoList != null && keyboardInfoList.size() > 0)
                    view.setRefreshing(true);
            }
        };
        deleteListener = new DeleteKeyboardListener() {
            @Override
            public void onDeleteSuccess(ApiResponse response, String action, String type, KeyboardProfile bean) {
                // After a successful request the view ends its refresh, loads more, and shows a
                // fixed success toast.
                view.onRefreshDone();
                view.onLoadMore();
                view.showToast("删除成功");
            }

            @Override
            public void onDeleteFail(String msg) {
                view.onRefreshDone();
                view.showToast(msg);
            }
        };
        keyboardInfoListener = new KeyboardInfoListener() {
            @Override
            public void onGetKeyboardInfoFail(String msg) {
                view.onRefreshDone();
            }

            @Override
            public void onGetKeyboardInfoSuccess(KeyboardInfo playbackKeyboardInfo) {
                view.onRefreshDone();
                if (playbackKeyboardInfo != null)
                    view.onKeyboardSelected(playbackKeyboardInfo);
            }
        };

        keysInfoListener = new OnGetKeysInfoListener() {
            @Override
            public void onFail(boolean dataEmpty, String msg, int code) {
                view.onRefreshDone();
                // A toast appears only for empty-data failures: code 10001 shows the
                // dl_gkeyboard_has_deleted string, and any other code shows the server message.
                if (dataEmpty)
                    view.showToast(code == 10001 ? AppInfo.getContext().getString(R.string.dl_gkeyboard_has_deleted) : msg);
            }

            @Override
            public void onSuccess(KeysInfo keysInfo, KeyboardInfo selectedKeyboardInfo, int position, String authorname) {
                view.onRefreshDone();
                if (selectedKeyboardInfo != null && keysInfo != null) {
                    // Copies the list entry's keyboard type onto the fetched keys before they
                    // reach the view; the view is called even when either value is null.
                    keysInfo.setKeyboard_type(selectedKeyboardInfo.getKeyboard_type());
                }
                view.onKeysUpdated(selectedKeyboardInfo, keysInfo, position, authorname);
            }
        };
    }

    /**
     * 请求给键盘点步评
     *
     * @param selectedKeyboardInfo  已选中的键盘
     * @param type        分类类型   1为点赞 2点踩
     */
    public void requestLikeOrStep(KeyboardInfo selectedKeyboardInfo, int type) {
        // action is 1 when the keyboard is not yet liked/stepped and 2 when it is; for example,
        // type 1 with is_like 1 gives 2, and is_like 0 gives 1. Other type values send action 0.
        int action = 0;
        switch (type) {
            case 1:
                action = selectedKeyboardInfo.getIs_like() != 1 ? 1 : 2;
                break;
            case 2:
                action = selectedKeyboardInfo.getIs_cai() != 1 ? 1 : 2;
                break;
        }
        // The first request is never forced; a forced resend only comes from the confirmation
        // dialog.
        sendLikeOrStep(selectedKeyboardInfo.getKey_id() + "", type, action, false);
    }

    /**
     * 发送对键盘点赞或点踩的请求
     *
     * @param keyboardId 键盘id
     * @param type       分类类型   1为点赞 2点踩
     * @param action     行为
     * @param is_force   是否强制
     */
    public void sendLikeOrStep(String keyboardId, int type, int action, boolean is_force) {
        KeyboardRequestManager.getInstance().likeKeyboard(UiEventKeys.DATA_Q, keyboardId, type, action, is_force, likeStepListener);
    }

    /**
     * 获取自己的键盘列表
     *
     * @param page 页数
     */
    public void loadMyKeyboardList(int page) {
        KeyboardRequestManager.getInstance().fetchMyKeyboardList(UiEventKeys.DATA_Q, page + "", myKeyboardListListener);
    }

    /**
     * 收藏键盘
     *
     * @param selectedKeyboardInfo 已选中的键盘
     */
    public void collectKeyboard(KeyboardInfo selectedKeyboardInfo) {
        // is_collect 0 gives "add", 1 gives "cancel", and any other value falls back to "add".
        String action = ((selectedKeyboardInfo.getIs_collect() == 0) ? "add" : ((selectedKeyboardInfo.getIs_collect() == 1) ? "cancel" : "add"));
        KeyboardRequestManager.getInstance().collectKeyboard(UiEventKeys.DATA_Q, selectedKeyboardInfo.getKey_id() + "", action, collectListener);
    }

    /**
     * 提交键盘操作请求，结果由删除回调处理
     *
     * @param selectedKeyboardInfo 已选中的键盘
     */
    public void downloadKeyboard(KeyboardInfo selectedKeyboardInfo,String type) {
        // The result goes to deleteListener, so success triggers onRefreshDone, onLoadMore and the
        // fixed success toast.
        view.hideEditor();
        // A null author name is sent as an empty string; ids are sent as strings, and the size is
        // the ConstantData content width and height.
        KeyboardRequestManager.getInstance().uploadKeyboard(selectedKeyboardInfo == null ? 0 : selectedKeyboardInfo.getKeyboard_type(),UiEventKeys.DATA_Q,
                selectedKeyboardInfo.getAuthorname() == null ? "" : selectedKeyboardInfo.getAuthorname(),selectedKeyboardInfo.getCate_id() + "",
                ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT,
                selectedKeyboardInfo.getKey_name(), "", "", "", selectedKeyboardInfo.getKey_id() + "", type, false, deleteListener);
    }

    /**
     * 请求键盘的按键信息
     *
     * @param selectedKeyboardInfo  键盘信息
     * @param position 在键盘列表中的position
     * @param authorName   作者名称
     */
    public void requestKeysInfo(KeyboardInfo selectedKeyboardInfo, int position, String authorName) {
        // With null info the method returns before hiding the editor or sending any request.
        if (selectedKeyboardInfo == null) return;
        view.hideEditor();
        KeyboardRequestManager.getInstance().fetchKeysInfo(UiEventKeys.DATA_Q, selectedKeyboardInfo, position, authorName, keysInfoListener);
    }

    /**
     * 上报删除键盘的位置
     * @param position
     */
    public void trackDeletePosition(String position){
        // Sends one analytics event whose single property holds the given position string.
        Map<String, Object> prop = new HashMap<>();
        prop.put("eyboard_del_position", position);
        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(),"virturl_keyboard_list_del", prop);
    }

    /**
     * 确认删除
     *
     * @param keyboardId 键盘id
     * @param status     分类类型
     * @param action     行为
     * @param content    提示内容
     */
    private void showConfirmDelete(String keyboardId, int status, int action, String content) {
        // Only the confirm button is wired here; the cancel button is shown but does nothing else,
        // so no request is sent.
        final PromptDialog promptDialog = new PromptDialog(context);
        promptDialog.setContentText(content);
        promptDialog.showCancelButton(true);
        promptDialog.setConfirmListener(new PromptDialog.OnPromptClickListener() {

            @Override
            public void onClick(PromptDialog dialog) {
                sendLikeOrStep(keyboardId, status, action, true);
                // The forced request is sent before the dialog is dismissed.
                promptDialog.dismissWithAnimation();
            }
        });

        promptDialog.show();
        // The title is removed after show().
        promptDialog.setNoTitle();
    }
}
