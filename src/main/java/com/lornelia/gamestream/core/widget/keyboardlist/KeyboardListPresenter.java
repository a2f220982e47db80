/*
 * Connects a keyboard list view to KeyboardRequestManager and to the EventBus. initListeners
 * registers this object for three event types and builds one callback per request kind. Each load
 * method can first show the spinner through view.hideLoading, then fires its request with the
 * matching callback. Success callbacks hide the spinner and pass results to view.showKeyboardList.
 * onDestroy unregisters, cancels pending calls keyed by each callback's toString, and nulls the
 * callbacks, so initListeners must run before any load method.
 */
package com.lornelia.gamestream.core.widget.keyboardlist;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.widget.keyboard.keyboardevent.KeyboardRefreshEvent;
import com.lornelia.gamestream.core.widget.keyboard.keyboardevent.KeyboardShowEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardNum;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.BasePresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnCollectKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnGetKeyboardNumListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnGetOfficalKeyboardsListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnKeyboardCategoryListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnSearchKeyboardListener;

import java.util.List;

public class KeyboardListPresenter implements BasePresenter {


    /**
     * Receives every result, whether it comes from a request callback or an EventBus event.
     */
    private final KeyboardContract.CustomKeyboardView view;
    /**
     * These callbacks are reused for every request of their kind, and each one's toString is the
     * key onDestroy uses to cancel it.
     */
    private OnMyKeyboardListListener myKeyboardListener;
    private OnCollectKeyboardListListener collectListener;
    private OnSearchKeyboardListener searchListener;
    private OnKeyboardCategoryListListener classifyListener;
    private OnGetKeyboardNumListener keyboardNumListener;
    private OnGetOfficalKeyboardsListener officialListener;

    public KeyboardListPresenter(KeyboardContract.CustomKeyboardView view) {
        this.view = view;
    }

    /**
     * Registers with the EventBus before the callbacks exist. Events only reach view methods, so
     * this order does not affect requests.
     */
    @Override
    public void initListeners() {
        EventBus.getDefault().register(this);
        createListeners();
    }

    private void createListeners() {

        /*获取我的键盘列表*/
        myKeyboardListener = new OnMyKeyboardListListener() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardInfo> lists) {
                view.dismissDialog();
                view.showKeyboardList(lists);
            }

            // A failed request hides the spinner and calls view.showLoading, which in the fragment
            // marks load-more as failed so the footer can offer a retry.
            @Override
            public void onKeyboardListFaile(String msg) {
                view.dismissDialog();
                view.showLoading();
            }
        };
        /*获取收藏键盘列表*/
        collectListener = new OnCollectKeyboardListListener() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardInfo> lists) {
                view.dismissDialog();
                view.showKeyboardList(lists);
            }

            @Override
            public void onKeyboardListFaile(String msg) {
                view.dismissDialog();
                view.showLoading();
            }
        };
        /*搜索键盘列表*/
        searchListener = new OnSearchKeyboardListener() {

            @Override
            public void onKeyboardListSuccess(List<KeyboardInfo> lists) {
                view.dismissDialog();
                view.showKeyboardList(lists);
            }

            @Override
            public void onKeyboardListFaile(String msg) {
                view.dismissDialog();
                view.showLoading();
            }
        };
        /*获取当前键盘分类列表*/
        classifyListener = new OnKeyboardCategoryListListener() {


            // Categories are cached in GSCache before they are shown, so other code reading the
            // cache gets the latest list.
            @Override
            public void onKeyboardListSuccess(List<ClassifyData> classifyData) {
                view.dismissDialog();
                GSCache.putClassifyData(classifyData);
                view.showKeyboardList(classifyData);
            }

            // Category failures show the message as a toast instead of changing the footer.
            @Override
            public void onKeyboardListFaile(String msg) {
                view.dismissDialog();
                view.showToast(msg);
            }

        };
        keyboardNumListener = new OnGetKeyboardNumListener() {

            @Override
            public void onKeyboardNumSuccess(KeyboardNum keyboardNum) {
                // A null count is ignored, and a failed count request is dropped silently, so the
                // header keeps its hint text.
                if (keyboardNum == null) {
                    return;
                }
                view.showInfo(keyboardNum.getKey_num());
            }

            @Override
            public void onKeyboardNumFaile(String msg) {
            }
        };
        officialListener = new OnGetOfficalKeyboardsListener() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardInfo> lists) {
                view.dismissDialog();
                view.showKeyboardList(lists);
            }

            // A failed official list only hides the spinner; the load-more footer is not switched
            // to failed.
            @Override
            public void onKeyboardListFaile(String msg) {
                view.dismissDialog();
            }

        };
    }


    /**
     * 获取我的键盘列表
     */
    public void loadMyKeyboards(int page,boolean showLoading) {
        if (showLoading){
            view.hideLoading();
        }
        // Page is sent as a string here and to search, but as an int for the collect and official
        // lists.
        KeyboardRequestManager.getInstance().fetchMyKeyboardList(UiEventKeys.DATA_Q, page + "", myKeyboardListener);
    }

    /**
     * 获取收藏的键盘列表
     */
    public void loadCollectedKeyboards(int page,boolean showLoading) {
        if (showLoading){
            view.hideLoading();
        }
        KeyboardRequestManager.getInstance().fetchCollectKeyboards(UiEventKeys.DATA_Q, page, collectListener);
    }


    /**
     * 获取键盘的个数
     */
    public void loadKeyboardNum() {
        KeyboardRequestManager.getInstance().fetchKeyboardNum(UiEventKeys.DATA_Q, keyboardNumListener);
    }

    /**
     * 搜索键盘列表
     */
    public void loadSearchKeyboards(String key, String type, int page,boolean showLoading) {
        if (showLoading){
            view.hideLoading();
        }
        KeyboardRequestManager.getInstance().searchKeyboards(UiEventKeys.DATA_Q, key, type, page + "", searchListener);
    }

    /**
     * 获取键盘分类列表
     */
    public void loadClassify(boolean showLoading) {
        if (showLoading){
            view.hideLoading();
        }
        KeyboardRequestManager.getInstance().fetchClassifyList(UiEventKeys.DATA_Q, classifyListener);
    }

    /**
     * 获取官方键盘列表
     */
    public void loadOfficialKeyboards(int page,boolean showLoading) {
        if (showLoading){
            view.hideLoading();
        }
        KeyboardRequestManager.getInstance().fetchOfficalKeyboards(UiEventKeys.DATA_Q, page, officialListener);
    }


    @Override
    public void onDestroy() {
        // Unregisters first so no event reaches the view while its requests are being cancelled.
        EventBus.getDefault().unregister(this);
        if (myKeyboardListener != null) {
            KeyboardRequestManager.getInstance().cancelCall(myKeyboardListener.toString());
            myKeyboardListener = null;
        }
        if (collectListener != null) {
            KeyboardRequestManager.getInstance().cancelCall(collectListener.toString());
            collectListener = null;
        }
        if (searchListener != null) {
            KeyboardRequestManager.getInstance().cancelCall(searchListener.toString());
            searchListener = null;
        }
        if (classifyListener != null) {
            KeyboardRequestManager.getInstance().cancelCall(classifyListener.toString());
            classifyListener = null;
        }
        if (keyboardNumListener != null) {
            KeyboardRequestManager.getInstance().cancelCall(keyboardNumListener.toString());
            keyboardNumListener = null;
        }
        if (officialListener != null) {
            KeyboardRequestManager.getInstance().cancelCall(officialListener.toString());
            officialListener = null;
        }

    }

    /**
     * 自定义键盘设置更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyKeyboardChanged(KeyboardRefreshEvent event) {
        view.onRefreshEvent(event);
    }

    /**
     * 最近键盘列表更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRecent(KeyboardShowEvent event) {
        view.onShowEvent(event);
    }


        /**
         * 键盘信息更新
         *
         * @param info 键盘信息
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void refreshSelected (KeyboardInfo info){
            view.showKeyboardInfo(info);
        }
    }
