/*
 * Drives the virtual keyboard browser panel: a four-tab pager of config, collected, mine and
 * recent keyboard lists, an overlay frame for category and search lists, and an info bar for the
 * chosen keyboard. List fragments report choices through onItemUpdate, which stores the shared
 * selectedPosition, selectedBean and listType that every click handler then reads. Actions go to
 * KeyboardListPresenter2, whose results come back through the KeyboardEditView callbacks. Changed
 * keyboards are posted on the EventBus, and used keyboards are kept in a recent list in GSCache.
 * On first open, a chain of guide fragments and dialogs runs after layout.
 */
package com.lornelia.gamestream.core.widget.keyboardlist;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.SoftKeyboardUtil;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.vkeyboard.KeyNameDialog;
import com.lornelia.gamestream.core.widget.vkeyboard.SettingMenuAdapter;
import com.lornelia.gamestream.core.widget.vkeyboard.guide.BaseKeyboardDialog;
import com.lornelia.gamestream.core.widget.vkeyboard.guide.GuideDialog;
import com.lornelia.gamestream.core.widget.vkeyboard.guide.GuideTypeFourDialog;
import com.lornelia.gamestream.core.widget.vkeyboard.guide.GuideTypeOneDialog;
import com.lornelia.gamestream.core.widget.vkeyboard.guide.GuideTypeTwoDialog;
import com.lornelia.gamestream.core.widget.vkeyboard.guide.KeyboardOptionDialog;
import com.lornelia.gamestream.core.widget.vkeyboard.guide.SettingMenuListener;
import com.lornelia.gamestream.core.widget.vkeyboard.keyboardevent.KeyboardRemoveEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent;
import com.lornelia.gamestream.core.widget.vkeyboard.keyboardevent.RecentRemoveEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LikeOrStepStatus;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKSpecialData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.KeyboardPagerAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CommonViewPager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.ConfirmPromptDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.KeyTextPopup;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.NetLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：虚拟键盘操作页面
 */
public class VirtualKeyboardMainFragment extends Fragment implements View.OnClickListener, KeyboardContract.KeyboardEditView,View.OnTouchListener {


    public static final int STATE_CLASSIFY = 1;
    public static final int STATE_LIST = 2;
    private View rootView;
    private FrameLayout fragmentLayout;
    private CommonViewPager viewPager;

    private TextView shopView;
    private ViewGroup infoLayout;
    private TextView keyboardNameView;
    private TextView useCountView;
    private TextView authorView;
    private TextView classifyView;
    private ImageView loveIcon;
    private TextView loveView;
    private ImageView stepIcon;
    private TextView stepView;
    private ImageView collectIcon;
    private TextView collectView;
    private EditText searchEdit;
    private ImageView searchClear;
    private View backButton;
    private LinearLayout editLayout;
    private LinearLayout useLayout;

    private LinearLayout tabContainer;
    private LinearLayout delLayout;
    private ImageView delIcon;
    private TextView delText;
    private SettingMenuAdapter settingDialog;
    private NetLoadingDialog loadingDialog;
    private KeyNameDialog keyNameDialog;
    private Fragment currentFragment;

    /**
     * Fragment tags used when adding fragments to the overlay frame; TAG_NET_UPLOAD labels the
     * search result list and TAG_CLASSIFY the category list.
     */
    private final String TAG_NET_UPLOAD = "fragment_tag_net_upload";
    private final String TAG_OFFICIAL = "fragment_tag_offical";
    private final String TAG_CLASSIFY = "fragment_tag_classify";

    /**
     * Tab indices; they equal the pager page positions and the MainTabBar positions, and
     * tabTypeCode turns each into the code sent with key requests.
     */
    private static final int TAB_CONFIG = 0;
    private static final int TAB_COLLECT = 1;
    private static final int TAB_MINE = 2;
    private static final int TAB_RECENT = 3;

    private List<String> tabTitles;


    private Fragment visibleFragment;
    private KeyboardCallback keyboardCallback;

    private KeyboardListPresenter2 keyboardPresenter;
    private DismissListener dismissListener;

    private IVKeyboardListBean selectedBean;
    private List<KeyboardInfo> recentKeyboards;

    private FrameLayout guideLayout;
    private KeyboardOptionDialog confirmDialog;
    private SettingMenuListener tipDialog;
    private ConfirmPromptDialog deleteConfirmDialog;
    /**
     * Read once in initViews from the stored guide flag, which is true by default, and decides
     * whether the guide chain runs.
     */
    private boolean guideShown;
    /**
     * Tells the back button where the overlay list came from: false means search results opened
     * from a category, so back shows the category list again; true means back returns to the tab
     * pager.
     */
    private boolean fromClassify;


    /**
     * Horizontal offset handed to each guide fragment, computed once after the first layout.
     */
    private int popupOffsetX;

    private MainTabBar tabBar;

    /**
     * Index of the shown tab, from TAB_CONFIG to TAB_RECENT; it picks what the delete/feedback
     * button does and which reloads follow a change.
     */
    private int currentTab = 0;
    /**
     * Kind of the current selection: 1 category, 2 config list entry, 3 ordinary keyboard, 4
     * special entry, -1 for a null bean; tab clicks, searches and the back button also set it
     * directly.
     */
    private int listType;
    /**
     * -1 means nothing is selected; use, edit, delete and rename then show a "select first" toast
     * instead of acting.
     */
    private int selectedPosition = -1;
    private KeyTextPopup textPopup;
    private int[] popupLocation;
    private KeyboardPagerAdapter pagerAdapter;
    private KeyboardListFragment classifyFragment;
    private KeyboardListFragment searchFragment;
    /**
     * True while the overlay frame shows a list in place of the pager; only setListVisible writes
     * it.
     */
    private boolean isSearching = false;
    /**
     * Kept so switchTab can remove the previous listener before it adds a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;


    /**
     * Inflates and wires the layout only once; later calls reuse rootView and first detach it from
     * its old parent, because Android refuses to add a view that already has a parent.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_dialog_virtual_keyboard_main, container, false);
            initViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending requests so their results do not reach this fragment
        // after destruction, then closes every dialog the fragment holds.
        keyboardPresenter.cancelRequests();
        dismissDialogs();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows a popup with the full text of the pressed info field while the finger is down and
     * hides it on release or cancel. One KeyTextPopup is created lazily and shared by all four
     * fields. Returning true consumes the down event, which is what lets the same view receive the
     * later up or cancel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Without a context no popup can be built, so the event is left unhandled.
        if (getContext() == null) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (id == R.id.dl_virtual_main_author) {
                    if (null == textPopup) {
                        textPopup = new KeyTextPopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    textPopup.setHintText(authorView.getText().toString());
                    popupLocation = textPopup.calculateLocation(authorView);
                    textPopup.showAtLocation(authorView, Gravity.TOP | Gravity.START, popupLocation[0], popupLocation[1]);

                } else if (id == R.id.dl_virtual_main_keyboard_name) {
                    if (null == textPopup) {
                        textPopup = new KeyTextPopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    textPopup.setHintText(keyboardNameView.getText().toString());
                    popupLocation = textPopup.calculateLocation(keyboardNameView);
                    textPopup.showAtLocation(authorView, Gravity.TOP | Gravity.START, popupLocation[0], popupLocation[1]);

                } else if (id == R.id.dl_virtual_main_use_count) {
                    if (null == textPopup) {
                        textPopup = new KeyTextPopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    textPopup.setHintText(useCountView.getText().toString());
                    popupLocation = textPopup.calculateLocation(useCountView);
                    textPopup.showAtLocation(useCountView, Gravity.TOP | Gravity.START, popupLocation[0], popupLocation[1]);

                } else if (id == R.id.dl_virtual_main_classify) {
                    if (null == textPopup) {
                        textPopup = new KeyTextPopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    textPopup.setHintText(classifyView.getText().toString());
                    popupLocation = textPopup.calculateLocation(classifyView);
                    textPopup.showAtLocation(classifyView, Gravity.TOP | Gravity.START, popupLocation[0], popupLocation[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (id == R.id.dl_virtual_main_author) {
                    if (null != textPopup) {
                        textPopup.dismiss();
                    }
                } else if (id == R.id.dl_virtual_main_keyboard_name) {
                    if (null != textPopup) {
                        textPopup.dismiss();
                    }
                } else if (id == R.id.dl_virtual_main_use_count) {
                    if (null != textPopup) {
                        textPopup.dismiss();
                    }
                } else if (id == R.id.dl_virtual_main_classify) {
                    if (null != textPopup) {
                        textPopup.dismiss();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Drops the message when the fragment is detached or its activity is finishing.
     */
    @Override
    public void showToast(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastHelper.getInstance().show(getActivity(), msg);
        }
    }


    /**
     * Shows the loading dialog, creating it on first use; onRefreshDone hides it again.
     */
    @Override
    public void hideEditor() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new NetLoadingDialog(getActivity());
            }
            loadingDialog.show();
        }
    }

    @Override
    public void onRefreshDone() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    /**
     * A true flag moves to the mine tab; false does nothing.
     */
    @Override
    public void setRefreshing(boolean f) {
        if (f) {
            switchTab(TAB_MINE);
        }
    }

    public void setKeyboardCallback(KeyboardCallback keyboardCallback) {
        this.keyboardCallback = keyboardCallback;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Posts the changed keyboard on the default EventBus so subscribed list views can update the
     * same entry.
     */
    private void postKeyboardInfo(KeyboardInfo keyboardInfo) {
        EventBus.getDefault().post(keyboardInfo);
    }

    /**
     * Handles removal of the selected keyboard: it drops it from the recent list, posts a
     * KeyboardRemoveEvent for the selected position, and reloads the mine list when that tab is
     * shown.
     */
    @Override
    public void onLoadMore() {
        removeFromRecent();
        KeyboardRemoveEvent event = new KeyboardRemoveEvent<>(selectedPosition, selectedBean, 1);
        EventBus.getDefault().post(event);
        if (currentTab == TAB_MINE) {
            keyboardPresenter.loadMyKeyboardList(1);
        }
    }


    /**
     * Flips is_collect between 0 and 1 and redraws the collect button to match; any other value is
     * left as it is, but the keyboard is still posted. In the recent tab the keyboard details are
     * also fetched again.
     */
    @Override
    public void onCollectToggled() {
        if (!(selectedBean instanceof KeyboardInfo)) {
            return;
        }
        KeyboardInfo keyboardInfo = (KeyboardInfo) selectedBean;
        if (keyboardInfo.getIs_collect() == 0) {
            keyboardInfo.setIs_collect(1);
            collectView.setText(getString(R.string.dl_keyboard_collected));
            collectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_collect));
        } else if (keyboardInfo.getIs_collect() == 1) {
            keyboardInfo.setIs_collect(0);
            collectView.setText(getString(R.string.dl_keyboard_uncollect));
            collectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_uncollect));
        }
        postKeyboardInfo(keyboardInfo);
        if (currentTab == TAB_RECENT) {
            keyboardPresenter.loadKeyboardInfo((KeyboardInfo) selectedBean);
        }
    }

    /**
     * Copies the fresh like and step counts from keyboardInfo onto the selected keyboard and posts
     * it; a null argument is ignored.
     */
    @Override
    public void onKeyboardSelected(KeyboardInfo keyboardInfo) {
        if (keyboardInfo == null) {
            return;
        }
        KeyboardInfo selected = (KeyboardInfo) selectedBean;
        selected.setCai_num(keyboardInfo.getCai_num());
        selected.setZan_num(keyboardInfo.getZan_num());
        postKeyboardInfo(selected);
    }

    /**
     * Told when a guide flow ends so the host can close the panel.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Host side of the panel: creating a keyboard, acting on a keyboard's keys, and closing the
     * panel.
     */
    public interface KeyboardCallback {
        void onCreateKeyboard();

        /**
         * Action 6 comes from editing, 7 from using a keyboard or from a type-1 special entry;
         * tabCode is the value from tabTypeCode, or empty for the special entry.
         */
        void onKeyboardAction(IVKeyboardListBean bean, KeysInfo keysInfo, int action, String tabCode);

        void onClose();
    }

    /**
     * Central selection handler for all list fragments. It stores the selection, then acts by bean
     * type: a category starts a search by its id, a config entry hides the info bar and offers
     * feedback on the config tab, an ordinary keyboard fills the info bar, and a special entry
     * either hands off to the host and closes or opens the category list.
     */
    @Override
    public void onItemUpdate(int position, IVKeyboardListBean bean) {
        selectedPosition = position;
        selectedBean = bean;
        // A null bean yields -1, so no branch below matches and the info bar keeps its state
        // unless the position is also -1.
        listType = bean == null ? -1 : bean.getType();
        GSLog.info("vkvkvk seleted task = " + selectedPosition + " , " + listType);
        if (selectedPosition == -1) {
            infoLayout.setVisibility(View.INVISIBLE);
            return;
        }
        if (listType == 1) {//分类
            // fromClassify false makes the back button return from these search results to the
            // category list.
            fromClassify = false;
            infoLayout.setVisibility(View.INVISIBLE);
            // The category id becomes the keyboardType filter with an empty keyword, e.g. cate_id
            // 12 searches with "12" and "".
            searchKeyboards(((ClassifyData) selectedBean).getCate_id() + "", "");
        } else if (listType == 2) {
            infoLayout.setVisibility(View.INVISIBLE);
            if (currentTab == TAB_CONFIG) {//厂商配置列表反馈图标
                delIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_feedback));
                delText.setText(getResources().getString(R.string.dl_virtual_keyboard_feedback));
                delLayout.setVisibility(View.VISIBLE);
            }
        } else if (listType == 3) {//普通列表
            infoLayout.setVisibility(View.VISIBLE);
            // Search results show no delete button; outside a search only the mine and recent tabs
            // offer delete.
            if (isSearching && delLayout.getVisibility() == View.VISIBLE) {
                delLayout.setVisibility(View.GONE);
            } else if (!isSearching) {//普通列表
                if (currentTab == TAB_MINE || currentTab == TAB_RECENT) {
                    delIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_del_icon));
                    delText.setText(getResources().getString(R.string.dl_virtual_keyboard_del));
                    delLayout.setVisibility(View.VISIBLE);
                }
            }

            // A type-3 bean that is not a KeyboardInfo leaves the info bar visible with its old
            // text.
            if (!(selectedBean instanceof KeyboardInfo)) {
                return;
            }
            KeyboardInfo kinfo = (KeyboardInfo) selectedBean;
            keyboardNameView.setText(kinfo.getKey_name());
            useCountView.setText(String.format(getString(R.string.dl_keyboard_use_num), kinfo.getUse_num() + ""));
            authorView.setText(String.format(getString(R.string.dl_keyboard_author), kinfo.getRealname()));
            classifyView.setText(String.format(getString(R.string.dl_keyboard_classify), kinfo.getCate_name()));
            // 1 means liked; any other value shows the un-liked state. Step and collect below
            // follow the same rule.
            if (kinfo.getIs_like() == 1) {//已赞
                loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_love));
                loveView.setText(getString(R.string.dl_keyboard_loved));
            } else {
                loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unlove));
                loveView.setText(getString(R.string.dl_keyboard_unlove));

            }
            if (kinfo.getIs_cai() == 1) {//已踩
                stepIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_step));
                stepView.setText(getString(R.string.dl_keyboard_steped));
            } else {
                stepIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unstep));
                stepView.setText(getString(R.string.dl_keyboard_unsteped));
            }
            if (kinfo.getIs_collect() == 1) {
                collectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_collect));
                collectView.setText(getString(R.string.dl_keyboard_collected));
            } else {
                collectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_uncollect));
                collectView.setText(getString(R.string.dl_keyboard_uncollect));
            }
        } else if (listType == 4) {
            infoLayout.setVisibility(View.INVISIBLE);
            VKSpecialData specialData = (VKSpecialData) bean;
            // Special type 1 hands the entry to the host with action 7 and closes the panel; type
            // 2 opens the category list in the overlay frame.
            if (1 == specialData.getSpecialType()) {
                if (keyboardCallback != null) {
                    keyboardCallback.onKeyboardAction(selectedBean, null, 7, "");
                }
                notifyClose();
            } else if (2 == specialData.getSpecialType()) {
                // Shows the overlay frame and sets fromClassify to true, so back from the category
                // list returns to the pager.
                applyVisibility(true, true);
                // Set after applyVisibility so that use and edit treat the shown category list as
                // holding no usable keyboard.
                listType = 1;
                if (classifyFragment == null) {
                    classifyFragment = KeyboardListFragment.newInstance(1);
                }
                // The category fragment is created once and shown again on later visits.
                beginFragmentTransaction(classifyFragment, TAG_CLASSIFY).commit();
            }
        }

    }

    /**
     * Order matters: fromClassify is written first, and setListVisible(false) then overwrites it
     * with true.
     */
    private void applyVisibility(boolean keyboardListVisibility, boolean classifyVisibility) {
        fromClassify = classifyVisibility;
        setListVisible(keyboardListVisibility);
    }

    @Override
    public void onKeysUpdated(KeyboardInfo kb, KeysInfo info, int action, String tabCode) {
        // Forwards the keys the presenter fetched to the host with the original action and tab
        // code, then closes the panel.
        keyboardCallback.onKeyboardAction(kb, info, action, tabCode);
        notifyClose();
    }

    /**
     * Asks for delete confirmation with tag as the message. In the recent tab a yes removes the
     * keyboard from the recent cache and reloads. In the mine tab a shared keyboard (is_share 1)
     * needs a second yes, which this method raises by calling itself with flag true; only then is
     * the delete request sent.
     */
    @Override
    public void onTagUpdate(String tag, boolean flag) {
        if (selectedBean == null) {
            return;
        }
        // A new dialog replaces the stored one on each call, so dismissDialogs closes only the
        // latest one.
        deleteConfirmDialog = new ConfirmPromptDialog(getContext(), new ConfirmPromptDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (currentTab == TAB_RECENT) {
                    removeFromRecent();
                    keyboardPresenter.loadMyKeyboardList(2);
                } else if (currentTab == TAB_MINE) {
                    if (!(selectedBean instanceof KeyboardInfo)) {
                        return;
                    }
                    if (!flag && ((KeyboardInfo) selectedBean).getIs_share() == 1) {//再次确认提交
                        onTagUpdate(getString(R.string.dl_gkeyboard_del_again_tip), true);
                    } else {
                        keyboardPresenter.downloadKeyboard((KeyboardInfo) selectedBean, "del");
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        deleteConfirmDialog.setConfirmText(getString(R.string.dl_yes));
        deleteConfirmDialog.setCancelText(getString(R.string.dl_no));
        deleteConfirmDialog.showMessage(tag);
    }

    /**
     * Deletes the first recent entry whose key_id equals the selected keyboard's, stores the
     * shortened list in GSCache, and in the recent tab posts a RecentRemoveEvent so that list
     * drops the row.
     */
    private void removeFromRecent() {
        if (selectedBean == null || recentKeyboards == null) {
            return;
        }
        for (KeyboardInfo kb : recentKeyboards) {
            if (kb.getKey_id() == ((KeyboardInfo) selectedBean).getKey_id()) {
                // Breaking right after the remove keeps the for-each loop from stepping on the
                // changed list, which could throw ConcurrentModificationException.
                recentKeyboards.remove(kb);
                if (currentTab == TAB_RECENT) {
                    RecentRemoveEvent event = new RecentRemoveEvent<>(selectedPosition, selectedBean, 1);
                    EventBus.getDefault().post(event);
                }
                GSCache.putRecentKeyboardList(recentKeyboards);
                break;
            }
        }
    }

    @Override
    public void onLikeStatus(LikeOrStepStatus status) {
        if (status == null) {
            return;
        }
        if (selectedBean instanceof KeyboardInfo) {
            KeyboardInfo kb = (KeyboardInfo) selectedBean;
            kb.setIs_like(status.getZan_status());
            kb.setIs_cai(status.getCai_status());
            if (status.getZan_status() == 1) {
                loveView.setText(getString(R.string.dl_keyboard_loved));
                loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_love));
            } else {
                loveView.setText(getString(R.string.dl_keyboard_unlove));
                loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unlove));
            }

            if (status.getCai_status() == 1) {
                stepView.setText(getString(R.string.dl_keyboard_steped));
                stepIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_step));
            } else {
                stepView.setText(getString(R.string.dl_keyboard_unsteped));
                stepIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unstep));
            }
            postKeyboardInfo(kb);
            if (currentTab == TAB_RECENT) {
                keyboardPresenter.loadKeyboardInfo((KeyboardInfo) selectedBean);
            }
        }
    }

    @Override
    public void onSaveResult(int KEY_TYPE, int value, boolean changeByZC) {
        if (!(selectedBean instanceof KeyboardInfo)) {
            return;
        }
        KeyboardInfo kb = (KeyboardInfo) selectedBean;
        if (KEY_TYPE == 1) {
            kb.setIs_like(value);
            if (value == 2) {
                // Clamped so a count of 0 stays 0 instead of going negative.
                kb.setZan_num(kb.getZan_num() > 0 ? kb.getZan_num() - 1 : 0);
                loveView.setText(getString(R.string.dl_keyboard_unlove));
                loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unlove));
            } else if (value == 1) {
                kb.setZan_num(kb.getZan_num() + 1);
                loveView.setText(getString(R.string.dl_keyboard_loved));
                loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_love));
                //此按钮和踩按钮互斥
                if (changeByZC) {
                    kb.setCai_num(kb.getCai_num() > 0 ? kb.getCai_num() - 1 : 0);
                }
                // is_cai becomes 2 even when changeByZC is false, so the step button shows
                // un-stepped after every like.
                kb.setIs_cai(2);
                stepView.setText(getString(R.string.dl_keyboard_unsteped));
                stepIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unstep));
            }
        } else if (KEY_TYPE == 2) {
            kb.setIs_cai(value);
            if (value == 2) {
                kb.setCai_num(kb.getCai_num() > 0 ? kb.getCai_num() - 1 : 0);
                stepView.setText(getString(R.string.dl_keyboard_unsteped));
                stepIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unstep));
            } else if (value == 1) {
                kb.setCai_num(kb.getCai_num() + 1);
                stepView.setText(getString(R.string.dl_keyboard_steped));
                stepIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_step));
                //此按钮和赞按钮互斥
                if (changeByZC) {
                    kb.setZan_num(kb.getZan_num() > 0 ? kb.getZan_num() - 1 : 0);
                }
                kb.setIs_like(2);
                loveView.setText(getString(R.string.dl_keyboard_unlove));
                loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unlove));
            }
        }
        // Posted for every KEY_TYPE, also when no branch above matched.
        postKeyboardInfo(kb);
        if (currentTab == TAB_RECENT) {
            keyboardPresenter.loadKeyboardInfo((KeyboardInfo) selectedBean);
        }
    }


    /**
     * Swaps between the overlay frame (search or category list, back button shown, delete button
     * hidden) and the tab pager. Going back to the pager also sets fromClassify true and hides the
     * info bar.
     */
    private void setListVisible(boolean visible) {
        isSearching = visible;
        if (visible) {
            fragmentLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            delLayout.setVisibility(View.GONE);
        } else {
            fromClassify = true;
            fragmentLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            infoLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Shows the search result fragment in the overlay and starts a search; keyboardType is a
     * category id, or empty for a keyword search.
     */
    private void searchKeyboards(String keyboardType, String key) {
        // An empty type (keyword search) first refreshes the list fragment that was visible before
        // the switch.
        if (TextUtils.isEmpty(keyboardType)) {
            if (visibleFragment != null && visibleFragment instanceof KeyboardListFragment) {
                ((KeyboardListFragment) visibleFragment).refresh();
            }
        }
        setListVisible(true);
        if (searchFragment == null) {
            searchFragment = KeyboardListFragment.newInstance(5);
        }
        beginFragmentTransaction(searchFragment, TAG_NET_UPLOAD).commit();
        // executePendingTransactions runs the add right away, so searchFragment is attached before
        // search() is called on it.
        getFragmentManager().executePendingTransactions();
        // Clears the old selection; the new results start with nothing selected.
        listType = 3;
        selectedPosition = -1;
        searchFragment.search(keyboardType, key, true);
        DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_search");
    }

    /**
     * Builds, but does not commit, a transaction that hides the current overlay fragment and
     * either adds fragment on first use or shows it when it is already added. fragment becomes
     * both currentFragment and visibleFragment, and callers must commit. A null fragment yields an
     * empty transaction and leaves both fields as they were.
     */
    private FragmentTransaction beginFragmentTransaction(Fragment fragment, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (fragment == null) {
            return transaction;
        }
        if (!fragment.isAdded()) {
            if (null != currentFragment) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.dl_dialog_virtual_main_fragmentlayout, fragment, tag);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        currentFragment = fragment;
        visibleFragment = currentFragment;
        return transaction;
    }

    /**
     * Puts a guide fragment into the guide frame. With remove true it instead takes it out, hides
     * the frame and stores the guide flag as false, so the guide chain is skipped on later opens.
     * The flag goes to the local or the normal preference store, depending on
     * GameStreamActivity.isLocalMode.
     */
    private void switchFragment(Fragment fragment, boolean remove) {
        if (fragment == null) {
            return;
        }
        if (remove) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
            guideLayout.setVisibility(View.GONE);
            if (GameStreamActivity.isLocalMode) {
                SPControllerLocal.getInstance().setBooleanValue("key_virtual_keyboard_main_guide_show", false);
            } else {
                SPController.getInstance().setBooleanValue("key_virtual_keyboard_main_guide_show", false);
            }
        } else {
            getFragmentManager().beginTransaction().replace(R.id.dl_guide_layout, fragment).commit();
        }
    }

    /**
     * Maps a tab index to its request code, the index plus one as text: TAB_RECENT 3 gives "4";
     * unknown indices fall back to "1".
     */
    private String tabTypeCode(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return "1";
            case 1:
                return "2";
            case 2:
                return "3";
            case 3:
                return "4";
            default:
                return "1";
        }
    }

    /**
     * Closes each held dialog that is showing and drops the reference, so any later use builds a
     * new one.
     */
    private void dismissDialogs() {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        if (keyNameDialog != null) {
            if (keyNameDialog.isShowing()) {
                keyNameDialog.dismiss();
            }
            keyNameDialog = null;
        }
        if (deleteConfirmDialog != null) {
            if (deleteConfirmDialog.isShowing()) {
                deleteConfirmDialog.dismiss();
            }
            deleteConfirmDialog = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Opens the SettingMenuListener tip dialog. With panelMode it also resets the stored guide
     * count to 0 and shows the guide frame. Its action goes on to guide type one when panelMode is
     * false, or ends the flow through dismissListener when it is true.
     */
    public void showGuideDialog(boolean panelMode) {
        if (panelMode) {
            if (GameStreamActivity.isLocalMode) {
                SPControllerLocal.getInstance().setIntValue("key_wordkeyboard_guide_count", 0);
            } else {
                SPController.getInstance().setIntValue("key_wordkeyboard_guide_count", 0);
            }
            guideLayout.setVisibility(View.VISIBLE);
        }
        tipDialog = new SettingMenuListener(getActivity(), new SettingMenuListener.ActionCallback() {
            @Override
            public void onAction() {
                if (!panelMode) {
                    showGuideByFlag(false);
                } else {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            }
        });
        if (!tipDialog.isShowing()) {
            tipDialog.show();
            tipDialog.setMode(panelMode);
        }
    }

    /**
     * Shows GuideDialog in the guide frame. showFourSetting resets the guide count, shows the
     * frame and is passed on as the dialog's panel mode. Its action leads to guide type one when
     * panelMode is true; otherwise it tells dismissListener and removes the guide, both only when
     * a listener is set.
     */
    public void showGuideWithCallback(final boolean showFourSetting, final boolean panelMode) {
        if (showFourSetting) {
            if (GameStreamActivity.isLocalMode) {
                SPControllerLocal.getInstance().setIntValue("key_wordkeyboard_guide_count", 0);
            } else {
                SPController.getInstance().setIntValue("key_wordkeyboard_guide_count", 0);
            }
            guideLayout.setVisibility(View.VISIBLE);
        }
        final GuideDialog guideDialog = new GuideDialog();
        guideDialog.setCallback(new GuideDialog.GuideCallback() {
            @Override
            public void onAction() {
                if (panelMode) {
                    showGuideByFlag(false);
                } else {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                        switchFragment(guideDialog, true);
                    }
                }
            }
        });
        guideDialog.setPanelMode(showFourSetting);
        switchFragment(guideDialog, false);
    }

    private void notifyClose() {
        if (keyboardCallback != null) {
            keyboardCallback.onClose();
        }
    }

    /**
     * First step of the guide chain: type four when ConstantData.IS_ZSWK is set, otherwise type
     * three. Type three leads to the tip dialog and then guide one; type four leads to the option
     * dialog and then guide two.
     */
    private void showEntryGuide() {
        if (ConstantData.IS_ZSWK) {
            showGuideTypeFour();
        } else {
            showGuideTypeThree();
        }
    }

    /**
     * Final step after the tip dialog; its action removes the fragment, which also stores the
     * guide flag as false.
     */
    private void showGuideTypeOne() {
        final GuideTypeOneDialog fragment = GuideTypeOneDialog.newInstance(popupOffsetX);
        fragment.setActionCallback(new GuideTypeOneDialog.ActionCallback() {
            @Override
            public void onAction() {
                switchFragment(fragment, true);
            }
        });
        switchFragment(fragment, false);
    }

    /**
     * Final step after the option dialog; its action removes the fragment, which also stores the
     * guide flag as false.
     */
    private void showGuideTypeTwo() {
        final GuideTypeTwoDialog fragment = GuideTypeTwoDialog.newInstance(popupOffsetX);
        fragment.setActionCallback(new GuideTypeTwoDialog.ActionCallback() {
            @Override
            public void onAction() {
                switchFragment(fragment, true);
            }
        });
        switchFragment(fragment, false);
    }

    /**
     * Its action opens the tip dialog in non-panel mode; the fragment stays in the guide frame
     * until guide one replaces it there.
     */
    private void showGuideTypeThree() {
        final BaseKeyboardDialog fragment = BaseKeyboardDialog.newInstance(popupOffsetX);
        fragment.setActionCallback(new BaseKeyboardDialog.ActionCallback() {
            @Override
            public void onAction() {
                showPanel(false);
            }
        });
        switchFragment(fragment, false);
    }

    /**
     * Posts a soft keyboard show event, closes the panel, then shows the option dialog, creating
     * it when absent. Choosing an option posts a game keyboard show event, shows guide two and
     * drops the dialog, so the next call builds a fresh one.
     */
    private void showGameKeyboardDialog() {
        EventBus.getDefault().post(new KeyboardTypeShowEvent("softKeyboard","2"));
        notifyClose();
        if (confirmDialog == null) {
            confirmDialog = new KeyboardOptionDialog(getActivity(), new KeyboardOptionDialog.OptionCallback() {
                @Override
                public void onOptionClick(View v) {
                    EventBus.getDefault().post(new KeyboardTypeShowEvent("gameKeyboard"));
                    showGuideByFlag(true);
                    confirmDialog = null;
                }
            });
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Its action opens the option dialog; the fragment stays in the guide frame until guide two
     * replaces it there.
     */
    private void showGuideTypeFour() {
        final GuideTypeFourDialog fragment = GuideTypeFourDialog.newInstance(popupOffsetX);
        fragment.setActionCallback(new GuideTypeFourDialog.ActionCallback() {
            @Override
            public void onAction() {
                showPanel(true);
            }
        });
        switchFragment(fragment, false);
    }

    /**
     * Using needs a selected keyboard that is not a category. recordKeyboardAction requests its
     * keys with action 7 and adds it to the recent list, and then sendKeyboardAction is called for
     * it.
     */
    private void useKeyboard() {
        if (selectedPosition == -1 || listType == 1 || selectedBean == null) {
            showToast(getString(R.string.dl_gkeyboard_select_keyboard_first));
            return;
        }

        recordKeyboardAction();
        DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_use");
        if (selectedBean instanceof KeyboardInfo) {
            keyboardPresenter.sendKeyboardAction((KeyboardInfo) selectedBean);
        }
    }

    /**
     * Only runs with a host callback set and a KeyboardInfo selection; the key request carries
     * action 7 and the current tab's code.
     */
    private void recordKeyboardAction() {
        if (keyboardCallback != null && selectedBean != null) {
            if (selectedBean instanceof KeyboardInfo) {
                keyboardPresenter.requestKeysInfo((KeyboardInfo) selectedBean, 7, tabTypeCode(currentTab));
                addToRecent((KeyboardInfo) selectedBean);
            }

        }
    }

    /**
     * Keeps recentKeyboards newest first with one entry per key_id and writes it to GSCache after
     * each change. A known keyboard moves to the front. A new one is put in front and the list is
     * cut to 20: with 20 entries, adding one gives 21, and remove(20) drops the oldest.
     */
    private void addToRecent(KeyboardInfo kb) {
        // A missing or empty list is replaced by a new one that holds only kb.
        if (recentKeyboards == null || recentKeyboards.size() == 0) {
            recentKeyboards = new ArrayList<>();
            recentKeyboards.add(kb);
            GSCache.putRecentKeyboardList(recentKeyboards);
            return;
        }
        for (KeyboardInfo keyboardInfo : recentKeyboards) {
            if (keyboardInfo.getKey_id() == kb.getKey_id()) {
                // Returning right after the remove leaves the loop before its iterator can see the
                // changed list.
                recentKeyboards.remove(keyboardInfo);
                recentKeyboards.add(0, kb);
                GSCache.putRecentKeyboardList(recentKeyboards);
                return;
            }
        }
        recentKeyboards.add(0, kb);
        if (recentKeyboards.size() > 20) {
            recentKeyboards.remove(20);
        }
        GSCache.putRecentKeyboardList(recentKeyboards);
    }

    /**
     * Moves the pager to toTab, closes any overlay list, and shows the delete button only on the
     * mine and recent tabs. The same tab returns at once, so calling it with currentTab changes
     * nothing. Each tab also sends its own analytics position code.
     */
    private void switchTab(int toTab) {
        if (toTab == currentTab) {
            return;
        }
        setListVisible(false);
        if (toTab == 2 || toTab == 3) {
            delIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_del_icon));
            delText.setText(getResources().getString(R.string.dl_virtual_keyboard_del));
            delLayout.setVisibility(View.VISIBLE);
        } else {
            delLayout.setVisibility(View.GONE);
        }
        currentTab = toTab;
        viewPager.setCurrentItem(currentTab);
        // A new page listener replaces the previous one on every switch. It keeps visibleFragment
        // on the fragment of the page now shown.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter != null && pagerAdapter.getFragments() != null) {
                    // The pager position is used as an index into the adapter's fragment list,
                    // which is in tab order.
                    visibleFragment = (Fragment) pagerAdapter.getFragments().get(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // No notifyDataSetChanged here: it re-creates the pages (POSITION_NONE) and the shown page
        // would load its first page a second time, the second answer added as its next page.

        if (tabBar != null) {
            tabBar.selectTab(currentTab);
        }
        if (TAB_COLLECT == toTab) {
            trackEvent("6");
        } else if (toTab == TAB_CONFIG) {
            trackEvent("14");
        } else if (TAB_MINE == toTab) {
            trackEvent("7");
        } else if (TAB_RECENT == toTab) {
            trackEvent("13");
        }
    }

    /**
     * Sends one virturl_keyboard_event with the given position code; each click and tab handler
     * passes its own code, e.g. "5" for exit.
     */
    private void trackEvent(String evenPosition) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("virturl_keyboard_event_position", evenPosition);
        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), "virturl_keyboard_event", map);
    }

    /**
     * Categories cannot be edited. Otherwise, with a host callback and a selection, keys are
     * requested with action 6 and the current tab code. Without a callback nothing happens, not
     * even a toast.
     */
    private void editKeyboard() {
        GSLog.info("vkvkvk selectedType = " + listType+" , "+selectedPosition);
        if (listType == 1) {//分类
            showToast(getString(R.string.dl_keyboard_configlist_not_edit));
            return;
        }
        if (keyboardCallback != null) {
            if (selectedPosition == -1) {
                showToast(getString(R.string.dl_gkeyboard_select_keyboard_first));
                return;
            }
            if (selectedBean instanceof KeyboardInfo) {
                keyboardPresenter.requestKeysInfo((KeyboardInfo) selectedBean, 6, tabTypeCode(currentTab));
            }
        }
    }

    /**
     * true leads to guide two, false to guide one.
     */
    private void showGuideByFlag(boolean panelMode) {
        if (panelMode) {
            showGuideTypeTwo();
        } else {
            showGuideTypeOne();
        }
    }

    /**
     * true opens the option dialog, false the tip dialog in non-panel mode.
     */
    private void showPanel(boolean panelMode) {
        if (panelMode) {
            showGameKeyboardDialog();
        } else {
            showGuideDialog(false);
        }
    }


    /**
     * Needs a selected KeyboardInfo of type 2, a config list entry. It then builds the name dialog
     * once and fills in the keyboard name.
     */
    private void showKeyNameDialog() {
        if (selectedBean == null || selectedPosition == -1 || !(selectedBean instanceof KeyboardInfo) || selectedBean.getType() != 2) {
            showToast(getString(R.string.dl_gkeyboard_select_keyboard_first));
        } else {
            if (!(selectedBean instanceof KeyboardInfo)) {
                return;
            }
            if (keyNameDialog == null) {
                keyNameDialog = new KeyNameDialog(getActivity());
            }
            keyNameDialog.setKeyName(((KeyboardInfo) selectedBean).getKey_name());
        }
    }

    /**
     * Picks the delete prompt text by tab; on any other tab nothing happens.
     */
    private void showDeleteTip() {
        if (selectedBean == null || selectedPosition == -1) {
            showToast(getString(R.string.dl_gkeyboard_select_keyboard_first));
        } else {
            if (currentTab == TAB_RECENT) {
                onTagUpdate(getString(R.string.dl_gkeyboard_del_tip_rencent), false);
            } else if (currentTab == TAB_MINE) {
                onTagUpdate(getString(R.string.dl_gkeyboard_del_tip_mine), false);
            }
        }
    }

    /**
     * Single click handler for every wired view, told apart by id; most branches also send an
     * analytics position code.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dl_dialog_virtual_main_exit) {
            notifyClose();
            trackEvent("5");
        } else if (id == R.id.dl_dialog_virtual_main_setting) {
            if (settingDialog == null) {
                settingDialog = new SettingMenuAdapter(getContext());
            }
            settingDialog.show();
            settingDialog.setSettingValue(UiEventKeys.DEFAULT_ALPHA, true);
            trackEvent("4");
        } else if (id == R.id.dl_dialog_virtual_main_create) {
            if (keyboardCallback != null) {
                keyboardCallback.onCreateKeyboard();
                notifyClose();
            }
            trackEvent("1");
        } else if (id == R.id.dl_dialog_virtual_main_edit) {
            editKeyboard();
            trackEvent("2");
        } else if (id == R.id.dl_dialog_virtual_main_use) {
            useKeyboard();
            trackEvent("3");
        } else if (id == R.id.dl_virtual_main_del) {
            // The same button means delete on the mine and recent tabs and feedback on the config
            // list, matching what onItemUpdate and switchTab show on it.
            if (currentTab == TAB_MINE || currentTab == TAB_RECENT) {
                showDeleteTip();
            } else {
                showKeyNameDialog();
            }
        } else if (id == R.id.dl_dialog_virtual_main_shop) {
            keyboardPresenter.openBuyKeyboardPage();
            trackEvent("15");
        } else if (id == R.id.dl_virtual_main_back) {
            // Back only acts while the overlay list is shown.
            if (isListVisible()) {
                // Search results opened from a category go back to the category list and mark the
                // selection as a category again.
                if (!fromClassify) {//从分类列表来
                    fromClassify = true;
                    listType = 1;
                    beginFragmentTransaction(classifyFragment, TAG_CLASSIFY).commit();
                } else {//一般列表回到当前的tab
                    listType = 2;
                    setListVisible(false);
                    // switchTab returns at once because the tab is unchanged, so the view change
                    // comes from setListVisible(false) alone.
                    switchTab(currentTab);
                }
            }
        } else if (id == R.id.dl_virtual_main_search) {
            // An empty type means a keyword search; the text is trimmed first.
            searchKeyboards("", searchEdit.getText().toString().trim());
            trackEvent("9");
        } else if (id == R.id.dl_keyboard_search_del) {
            searchEdit.setText("");
        } else if (id == R.id.dl_virtual_main_love_layout) {
            if (selectedBean instanceof KeyboardInfo) {
                keyboardPresenter.requestLikeOrStep((KeyboardInfo) selectedBean, 1);
            }
            trackEvent("10");
        } else if (id == R.id.dl_virtual_main_stepon_layout) {
            if (selectedBean instanceof KeyboardInfo) {
                keyboardPresenter.requestLikeOrStep((KeyboardInfo) selectedBean, 2);
            }
            trackEvent("11");
        } else if (id == R.id.dl_virtual_collect_layout) {
            if (selectedBean instanceof KeyboardInfo) {
                keyboardPresenter.collectKeyboard((KeyboardInfo) selectedBean);
            }
            trackEvent("12");
        } else if (id == R.id.dl_keyboard_search_text) {
            trackEvent("8");
        }
    }

    private boolean isListVisible() {
        return fragmentLayout != null && fragmentLayout.getVisibility() == View.VISIBLE;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View contentView) {
        keyboardPresenter = new KeyboardListPresenter2(getContext(), this);
        keyboardPresenter.initListeners();
        viewPager = (CommonViewPager) contentView.findViewById(R.id.dl_dialog_virtual_main_viewpager);
        fragmentLayout = (FrameLayout) contentView.findViewById(R.id.dl_dialog_virtual_main_fragmentlayout);
        guideLayout = (FrameLayout) contentView.findViewById(R.id.dl_guide_layout);
        infoLayout = (ViewGroup) contentView.findViewById(R.id.dl_virtual_main_keyboard_info);
        shopView = (TextView) contentView.findViewById(R.id.dl_dialog_virtual_main_shop);
        keyboardNameView = (TextView) contentView.findViewById(R.id.dl_virtual_main_keyboard_name);
        useCountView = (TextView) contentView.findViewById(R.id.dl_virtual_main_use_count);
        authorView = (TextView) contentView.findViewById(R.id.dl_virtual_main_author);
        classifyView = (TextView) contentView.findViewById(R.id.dl_virtual_main_classify);
        loveIcon = (ImageView) contentView.findViewById(R.id.dl_virtual_main_love_icon);
        loveView = (TextView) contentView.findViewById(R.id.dl_virtual_main_love);
        stepIcon = (ImageView) contentView.findViewById(R.id.dl_virtual_main_stepon_icon);
        stepView = (TextView) contentView.findViewById(R.id.dl_virtual_main_stepon);
        collectIcon = (ImageView) contentView.findViewById(R.id.dl_virtual_main_collect_icon);
        collectView = (TextView) contentView.findViewById(R.id.dl_virtual_collect);
        searchEdit = (EditText) contentView.findViewById(R.id.dl_keyboard_search_text);
        searchClear = (ImageView) contentView.findViewById(R.id.dl_keyboard_search_del);
        backButton = contentView.findViewById(R.id.dl_virtual_main_back);
        useLayout = (LinearLayout) contentView.findViewById(R.id.dl_dialog_virtual_main_use);
        tabContainer = (LinearLayout) contentView.findViewById(R.id.dl_tab_container);

        delLayout = (LinearLayout) contentView.findViewById(R.id.dl_virtual_main_del);
        editLayout = (LinearLayout) contentView.findViewById(R.id.dl_dialog_virtual_main_edit);
        delIcon = (ImageView) contentView.findViewById(R.id.dl_img_del);
        delText = (TextView) contentView.findViewById(R.id.dl_tv_del);
        authorView.setOnTouchListener(this);
        keyboardNameView.setOnTouchListener(this);
        useCountView.setOnTouchListener(this);
        classifyView.setOnTouchListener(this);
        searchClear.setOnClickListener(this);
        delLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        shopView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        useLayout.setOnClickListener(this);
        contentView.findViewById(R.id.dl_virtual_main_search).setOnClickListener(this);
        contentView.findViewById(R.id.dl_dialog_virtual_main_exit).setOnClickListener(this);
        contentView.findViewById(R.id.dl_dialog_virtual_main_setting).setOnClickListener(this);
        contentView.findViewById(R.id.dl_dialog_virtual_main_create).setOnClickListener(this);
        contentView.findViewById(R.id.dl_virtual_main_love_layout).setOnClickListener(this);
        contentView.findViewById(R.id.dl_virtual_main_stepon_layout).setOnClickListener(this);
        contentView.findViewById(R.id.dl_virtual_collect_layout).setOnClickListener(this);
        // The background consumes every touch so taps do not fall through to views behind the
        // panel.
        contentView.findViewById(R.id.dl_dialog_virtual_main_bgview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        pagerAdapter = new KeyboardPagerAdapter(getContext(), getFragmentManager());
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.dl_virtual_keyboard_configlist));
        tabTitles.add(getResources().getString(R.string.dl_virtual_keyboard_collectlist));
        tabTitles.add(getResources().getString(R.string.dl_virtual_keyboard_mine));
        tabTitles.add(getString(R.string.dl_virtual_keyboard_recent));
        pagerAdapter.setTabs(tabTitles);
        viewPager.setCurrentItem(0);
        // A limit of 4 keeps all four tab pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        // visibleFragment starts on the first tab's fragment; switchTab's page listener and
        // beginFragmentTransaction update it later.
        visibleFragment = (Fragment) pagerAdapter.getFragments().get(0);
        recentKeyboards = GSCache.getRecentKeyboardList();
        tabBar = new MainTabBar(getContext(), tabContainer, tabTitles);
        tabBar.setTabListener(new MainTabBar.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                tabBar.selectTab(position);
                switchTab(position);
                // listType is set after switchTab: the config tab lists config entries (2), the
                // other tabs ordinary keyboards (3).
                if (position == 0) {
                    listType = 2;
                } else {
                    listType = 3;
                }
            }
        });
        boolean isSDK = false;
        if (GameStreamActivity.isLocalMode) {
            isSDK = SPControllerLocal.getInstance().getBooleanValue("key_is_sdk", false);

        } else {
            isSDK = SPController.getInstance().getBooleanValue("key_is_sdk", false);
        }
        boolean isNetBoom = false;
        if (GameStreamActivity.isLocalMode) {
            isNetBoom = SPControllerLocal.getInstance().getBooleanValue("key_is_netboom", false);
        } else {
            isNetBoom = SPController.getInstance().getBooleanValue("key_is_netboom", false);
        }
        // The guide flag defaults to true, so the guide runs until switchFragment stores false.
        if (GameStreamActivity.isLocalMode) {
            guideShown = SPControllerLocal.getInstance().getBooleanValue("key_virtual_keyboard_main_guide_show", true);
        } else {
            guideShown = SPController.getInstance().getBooleanValue("key_virtual_keyboard_main_guide_show", true);
        }
        if (guideShown) {
            // Waits for the first layout, when the pager width is known, to compute popupOffsetX
            // as half the measured width minus 7dp in pixels; e.g. a 1000px pager with 7dp as 14px
            // gives 486.
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    popupOffsetX = (viewPager.getMeasuredWidth() / 2) - CommonUtils.dip2px(getContext(), 7.0F);
                    // Removing the listener keeps the guide from starting again on later layouts;
                    // below API 16 the removal is skipped.
                    if (Build.VERSION.SDK_INT >= 16) {
                        viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    showEntryGuide();

                }
            });
        } else {
            // Without the guide, the mine list is loaded right away.
            keyboardPresenter.loadMyKeyboardList(1);
        }

        searchEdit.setOnClickListener(this);
        // Sets UiEventKeys.COUNT_T to 2 on touch down and returns false so the EditText still gets
        // focus and the click.
        searchEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                UiEventKeys.COUNT_T = 2;
            }
            return false;
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search key runs the same keyword search as the search button, then hides
                // the soft keyboard; returning false leaves the default handling on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyboards("", searchEdit.getText().toString().trim());
                    trackEvent("9");
                    SoftKeyboardUtil.Companion.hideSoftInputKeyboard(searchEdit);
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field holds text.
                searchClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}
