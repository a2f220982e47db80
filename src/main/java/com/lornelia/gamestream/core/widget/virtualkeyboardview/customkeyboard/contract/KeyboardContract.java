/*
 * Groups the view-side interfaces of the keyboard screens' MVP split, so presenters can drive the
 * edit page, the list page, the classification page and the whole keyboard view without knowing
 * their classes. For the list page, KeyboardPresenter feeds request results in through the show
 * and load callbacks, and opens and closes the loading dialog around uploads. When a delete
 * succeeds, it reads getCurrentKeyboard and getPosition back from the view. Several methods take
 * event objects from the keyboard event packages rather than plain values. The two small
 * interfaces at the end stand alone and have no tie to the views.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract;

import com.lornelia.gamestream.core.widget.keyboardevent.EditShowTitleEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent;
import com.lornelia.gamestream.core.widget.keyboard.keyboardevent.KeyboardRefreshEvent;
import com.lornelia.gamestream.core.widget.keyboard.keyboardevent.KeyboardShowEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LikeOrStepStatus;

import java.util.List;

/**
 * 键盘的接口类定义
 */
public class KeyboardContract {

    /**
     * 键盘编辑状态View
     */
    public interface KeyboardEditView {

        /**
         * 加载更多的回调
         */
        public void onLoadMore();

        /**
         * 刷新的回调
         */
        public void onRefreshDone();

        /**
         * The collect state of the selected keyboard was switched on the server.
         */
        public void onCollectToggled();

        /**
         * 设置刷新状态
         */
        public void setRefreshing(boolean refreshing);

        /**
         * 隐藏编辑页面
         */
        public void hideEditor();

        /**
         * 点赞或踩状态的回调
         */
        public void onLikeStatus(LikeOrStepStatus likeOrStepStatus);

        /**
         * 选中键盘的回调
         * @param keyboardInfo  当前选中的键盘信息
         */
        public void onKeyboardSelected(KeyboardInfo keyboardInfo);

        /**
         * 更新键位的回调
         * @param keyboardInfo 键盘信息
         * @param keysInfo 键位信息
         */
        public void onKeysUpdated(KeyboardInfo keyboardInfo, KeysInfo keysInfo , int itemsize , String callBack);

        /**
         * 显示 Toast信息
         */
        public void showToast(String message);

        /**
         * 标签更新的回调
         */
        public void onTagUpdate(String type , boolean isCleared);

        /**
         * 列表项更新的回调
         */
        public void onItemUpdate(int key_id,IVKeyboardListBean keyboardInfo);

        /**
         * Passes the keyboard id, the key id and an isDeleted flag in one call, so an
         * implementation gets both identifiers and the deleted state together.
         */
        public void onSaveResult(int keyboard_id,int key_id,boolean isDeleted);


    }


    /**
     * 键盘列表View
     */
    public interface KeyboardListView {
        /**
         * 操作失败的回调
         * @param message 失败描述
         */
        public void onLoadError(String message,int position);

        /**
         * 操作结果的回调
         * @param message 结果描述
         */
        public void onOperationResult(String message, String localVid, String btnUrl);

        /**
         * 显示我的键盘列表
         * @param list 我的键盘列表内容
         */
        public void showKeyboardList(List<KeyboardInfo> list);

        /**
         * 显示分类列表的内容
         * @param list 分类列表
         */
        public void showClassifyList(List<ClassifyData> list);

        /**
         * 清空列表
         */
        public void clearList();

        /**
         * 获取当前键盘信息
         * @return 我的当前键盘信息
         */
        public KeyboardInfo getCurrentKeyboard();

        /**
         * 获取当前列表位置
         */
        public int getPosition();

        /**
         * KeyboardPresenter calls this on teardown and again at the start of each list-load
         * callback, whether it succeeded or failed, before any new data or dialog reaches the
         * view.
         */
        public void onDelete();

        /**
         * KeyboardPresenter calls this just before it sends an upload request, so it runs before
         * the server has answered.
         */
        public void refreshList();

        /**
         * 显示 Toast信息
         */
        public void showToast(String message);

        /**
         * 显示加载框
         */
        public void showLoadingDialog();

        /**
         * 隐藏加载框
         */
        public void hideLoadingDialog();

    }

    /**
     * 键盘编辑和分类View
     */
    public interface ClassifyView {
        /**
         * 标签title更新
         */
        public void onEditShowTitle(EditShowTitleEvent event);
        /**
         * 显示 Toast信息
         */
        public void showToast(String message);

        /**
         * 键位编辑
         */
        public void onKeyTransparency(KeyTransparencyEvent event);
    }

    /**
     * 整体虚拟键盘View
     */
    public interface CustomKeyboardView {

        /**
         * 显示键盘列表
         */
        public void showKeyboardList(List<? extends IVKeyboardListBean> list);

        /**
         * 展示 键盘信息
         */
        public void showKeyboardInfo(KeyboardInfo keyboardInfo);

        /**
         * 键盘刷新
         */
        public void onRefreshEvent(KeyboardRefreshEvent event);

        /**
         * 键盘信息显示
         */
        public void onShowEvent(KeyboardShowEvent event);

        /**
         * 显示等待框
         */
        public void showLoading();

        /**
         * 隐藏等待框
         */
        public void hideLoading();

        public void dismissDialog();

        /**
         * 显示信息
         */
        public void showInfo(String info);
        /**
         * 显示 Toast信息
         */
        public void showToast(String message);
    }

    /**
     * Single-method callback that hands back a raw string response; it is independent of the view
     * interfaces above.
     */
    public interface StringCallback{
        public void onResult(String response);
    }

    /**
     * Declares no methods, so it serves only as a type tag that classes can implement and code can
     * test with instanceof.
     */
    public interface Marker {

    }
}
