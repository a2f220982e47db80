/*
 * Implements a slide-in settings panel that inflates its own layout, wires its icons and child
 * layers, and keeps an ordered list of SettingMenuItem entries keyed by integer id that feeds a
 * drag-reorderable RecyclerView adapter. loadMenu takes the cached list for the app's start mode,
 * or builds the defaults when there is none, then refreshItems reconciles the optional entries
 * with current flags before handing the list to the adapter. show and hide run enter and exit
 * animations guarded by two idle flags, and hide writes the list back to GSCache after the user
 * has dragged items. Adapter callbacks add or remove the sensitivity and touch entries at runtime
 * and drive the timed shutdown menu. Clicks do nothing until setOnSettingMenuListener has been
 * called, and the timed shutdown and hide paths read gStreamApp, which only loadMenu or show set.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.util.ConfigFromApp;
import com.lornelia.dlbaselib.recyclerview.BaseDragAdapter;
import com.lornelia.dlbaselib.recyclerview.callback.ItemDragCallback;
import com.lornelia.dlbaselib.recyclerview.listener.OnItemDragListener;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.broadcastfloatwindow.DlLiveChatControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own icons and blank area, and receives user-information
 * callbacks and custom shutdown-time selections from its child layers, forwarding most of them to
 * the SettingMenuListener.
 */
public class SettingMenuLayout extends RelativeLayout implements View.OnClickListener, UseInformationLayer.UserInformationListener, TimedShutdownCustomSelectLayer.TimedShutdownCustomListener {
    public static final int DEFAULT_MODE = 1;
    private ImageView virtualKeyboardIcon;
    private ImageView exitIcon;
    private ImageView shareIcon;
    private FrameLayout helperLayout;
    private ImageView helperShineIcon;
    private ImageView helpIcon;
    private ImageView arrowUpIcon;
    private ImageView arrowDownIcon;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private UseInformationLayer useInformationLayer;
    private DlLiveControlView liveControlView;
    private DlLiveChatControlView liveChatControlView;
    private TimedShutdownMenu timedShutdownMenu;
    private TimedShutdownCustomSelectLayer timedShutdownCustomSelectLayer;
    private FrameLayout loadingLayout;
    private SettingMenuListener settingMenuListener;
    private SettingMenuAdapter settingMenuAdapter;
    private List<SettingMenuItem> menuItems;
    private Context viewContext;
    /**
     * Mirrors the persisted "key_helper_show_shine" flag: it is reloaded on every show, and the
     * first help tap clears it and stores false.
     */
    private boolean helperShineVisible = true;
    private GStreamApp gStreamApp;
    /**
     * Comes from the system Resources, so it measures the whole display rather than this view or
     * its window; it is used for the aspect-ratio check and as the height passed to the timed
     * shutdown menu.
     */
    private DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    private ObjectAnimator helperShineAnimator;
    private Animation showAnimation, hideAnimation;
    private OnMenuDismissListener menuDismissListener;
    /**
     * Set when any drag starts and consumed by hide, which persists the new order only when this
     * is true.
     */
    private boolean itemsDragged = false;

    /**
     * This flag and exitAnimationIdle below are false only while their animation runs; show and
     * hide start an animation only when both are true, so taps during a transition do not stack
     * animations.
     */
    private boolean enterAnimationIdle = true;
    private boolean exitAnimationIdle = true;

    /**
     * All three constructors run init, so inflation and wiring happen however the view is created.
     */
    public SettingMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public SettingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until a listener is set, including the blank-area tap that would
        // close the panel.
        if (settingMenuListener == null) return;

        // rootLayout is the full-area container behind the panel content, so a tap that reaches it
        // counts as a tap outside the items.
        if (v.equals(rootLayout)) {
            // click blank to close
            hide();
        } else if (v.equals(virtualKeyboardIcon)) {
            // click virtual keyboard
            settingMenuListener.onShow();
        } else if (v.equals(exitIcon)) {
            // click exit
            settingMenuAdapter.collapseAll();
            // Passes true when the user information layer is not currently showing and false when
            // it is.
            settingMenuListener.setSelected(!useInformationLayer.isShowing());
        } else if (v.equals(shareIcon)) {
            // click share
            settingMenuListener.setTitle("");
        } else if (v.equals(helpIcon)) {
            // click help
            settingMenuAdapter.collapseAll();
            // Collapsing first resets any partial expansion so that every item ends up expanded.
            settingMenuAdapter.expandAll();
            DLAnalysisAgent.getInstance().AnalysysTrack(helpIcon.getContext(), "control_panel_help");

            // Only the first help tap changes this: the false value is stored, so later show calls
            // read false and never restart the shine.
            if(helperShineVisible){

                helperShineVisible = false;

                SPController.getInstance().setBooleanValue("key_helper_show_shine", helperShineVisible);

                hideHelperShine();
            }

            // Reports the help tap to the control-panel tracker under the code "4".
            TrackUtil.trackControlPannel("4");

        } else if (v.equals(arrowUpIcon)) {
        } else if (v.equals(arrowDownIcon)) {
        }
    }

    /**
     * The adapter receives the same listener plus an inner callback through which item actions
     * change this layout's list and child views; the adapter already exists here because init
     * creates it.
     */
    public void setOnSettingMenuListener(SettingMenuListener listener) {
        settingMenuListener = listener;
        settingMenuAdapter.setListener(listener);
        settingMenuAdapter.setMenuAdapterListener(new SettingMenuAdapter.MenuAdapterListener() {
            @Override
            public void onTimedShutdown(float minute, boolean shouldShow) {
                if (shouldShow) {
                    // Needs gStreamApp to be non-null, so loadMenu or show must have run first;
                    // the display height in pixels is passed along with the minutes and the app's
                    // cid and cType.
                    timedShutdownMenu.start(displayMetrics.heightPixels, minute, gStreamApp.getCid(), gStreamApp.getcType());
                    DLAnalysisAgent.getInstance().AnalysysTrack(getContext(),"control_panel_timed_shutdown");
                } else {
                    timedShutdownMenu.setVisibility(GONE);
                }
            }

            @Override
            public void onSensitivityHide() {
                // Id 17 is the entry built by addSensitivityItem; removeItem does not notify the
                // adapter, so the notify below is needed to redraw.
                removeItem(17);

                if (settingMenuAdapter != null) {
                    settingMenuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSensitivityAdd(int index) {
                // addSensitivityItem notifies the adapter itself when it inserts.
                addSensitivityItem(index);
            }

            @Override
            public void onTouchLrAdd(int index) {
                addTouchLrItem(index);
            }

            @Override
            public void onLiveChatVisible(boolean b) {
                liveChatControlView.setVisibility(b?VISIBLE:GONE);
            }

            @Override
            public void onTouchLrRemove() {
                // Id 23 is the entry built by addTouchLrItem; as above, the notify is done here
                // because removeItem does not do it.
                removeItem(23);

                if (settingMenuAdapter != null) {
                    settingMenuAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Brings a cached or freshly built list in line with current flags: game repair (22), the
     * title of item 21, task manager (2) and mouse mode (7). New entries go just before item 21
     * when it exists, otherwise at the end; for example, with [21, 1, 16, …] and game repair
     * enabled, indexOf(21) is 0, so 22 is inserted at 0 and 21 moves to 1.
     */
    private void refreshItems() {
        // game repair
        if (!ConfigFromApp.IS_SHOW_GAME_REPAIR && hasItem(22)) {
            removeItem(22);
        } else if (ConfigFromApp.IS_SHOW_GAME_REPAIR && !hasItem(22)) {
            if (indexOf(21) != -1) {
                addGameRepairItem(indexOf(21));
            } else {
                addGameRepairItem(-1);
            }
        }
        // desktop title
        SettingMenuItem desktopTitleItem = findItem(21);
        // Cached items keep the title they were saved with, so the desktop or temporary-leave
        // wording is rewritten on each load.
        if (desktopTitleItem != null) {
            desktopTitleItem.menuItemDetail.setTitle(UiEventKeys.IS_DESKTOP_MODE ? viewContext.getString(R.string.dl_leave_desktop) : viewContext.getString(R.string.dl_leave_temporarily));
        }
        // desktop task manager
        if (!UiEventKeys.IS_DESKTOP_MODE && hasItem(2)) {
            removeItem(2);
        } else if (UiEventKeys.IS_DESKTOP_MODE && !hasItem(2)) {
            if (indexOf(21) != -1) {
                addTaskManagerItem(indexOf(21));
            } else {
                addTaskManagerItem(-1);
            }
        }
        // mouse mode
        if (gStreamApp != null && gStreamApp.isForcePointerMode() && hasItem(7)) {
            removeItem(7);
        } else if (gStreamApp == null || !gStreamApp.isForcePointerMode()) {
            int operateTypeModeIndex = SPController.getInstance().getIntValue("key_setting_menu_mouse_mode_index", 5);
            addMouseModeItem(operateTypeModeIndex);
        }
    }

    /**
     * An index of -1 appends and an index of 0 or more inserts through List.add(index, item),
     * which needs the index to be within 0..size; values below -1 and an existing id 2 are
     * ignored. No adapter notify is made, since its callers run before setNewData.
     */
    private void addTaskManagerItem(int index) {
        if (index >= -1 && !hasItem(2)) {
            SettingMenuItem item = new SettingMenuItem();
            item.itemType = "setting_menu_type_normal";
            SettingMenuItem.MenuItemDetail detail = new SettingMenuItem.MenuItemDetail();
            detail.setTitle(viewContext.getString(R.string.dl_task_manager));
            detail.setSubtitle(viewContext.getString(R.string.dl_task_manager_tip));
            detail.setId(2);
            item.menuItemDetail = detail;
            if (index == -1) {
                menuItems.add(item);
            } else {
                menuItems.add(index, item);
            }
        }
    }


    /**
     * Follows the same index rules as addTaskManagerItem for id 22, and also leaves notifying the
     * adapter to the caller.
     */
    private void addGameRepairItem(int index) {
        if (index >= -1 && !hasItem(22)) {
            SettingMenuItem item = new SettingMenuItem();
            item.itemType = "setting_menu_type_normal";
            SettingMenuItem.MenuItemDetail detail = new SettingMenuItem.MenuItemDetail();
            detail.setTitle(viewContext.getString(R.string.dl_game_repair));
            detail.setSubtitle(viewContext.getString(R.string.dl_game_repair_tip));
            detail.setId(22);
            item.menuItemDetail = detail;
            if (index == -1) {
                menuItems.add(item);
            } else {
                menuItems.add(index, item);
            }
        }
    }

    /**
     * Unlike the task manager and game repair helpers, this notifies the adapter, because it is
     * also reached from adapter callbacks after the data is bound.
     */
    private void addTouchLrItem(int index) {
        if (index >= -1 && !hasItem(23)) {
            SettingMenuItem item = new SettingMenuItem();
            item.itemType = "setting_menu_type_switch";
            SettingMenuItem.MenuItemDetail detail = new SettingMenuItem.MenuItemDetail();
            detail.setTitle(viewContext.getString(R.string.dl_touch_btn_switch));
            detail.setSubtitle(viewContext.getString(R.string.dl_touch_lr_tips));
            detail.setId(23);
            item.menuItemDetail = detail;
            if (index == -1) {
                menuItems.add(item);
            } else {
                menuItems.add(index, item);
            }

            if (settingMenuAdapter != null) {
                settingMenuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both live views share one dismiss listener that forwards to onConfirm; it runs before any
     * menu listener is set, so the null check is made at dismiss time rather than here.
     */
    private void initLiveViews(){
        liveControlView = findViewById(R.id.live_control_view);
        liveChatControlView = findViewById(R.id.live_chat_control_view);
        menuDismissListener = new OnMenuDismissListener() {
            @Override
            public void onDismiss() {
                if(settingMenuListener!=null){
                    settingMenuListener.onConfirm();
                }
            }
        };
        liveChatControlView.setOnLiveListener(menuDismissListener);
        liveControlView.setOnLiveListener(menuDismissListener);
    }

    /**
     * Linear scan that returns the first item with the id, or null for an empty or unset list.
     */
    private SettingMenuItem findItem(int id) {
        if (menuItems == null || menuItems.size() == 0) return null;
        for (SettingMenuItem item : menuItems) {
            if (id == item.menuItemDetail.getId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same scan as findItem, reporting only whether a match exists.
     */
    private boolean hasItem(int id) {
        if (menuItems == null || menuItems.size() == 0) return false;
        for (SettingMenuItem item : menuItems) {
            if (id == item.menuItemDetail.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first item with the id, outside the loop so the list is not changed while
     * it is iterated; it does not notify the adapter.
     */
    private void removeItem(int id) {
        if (menuItems == null || menuItems.size() == 0) return;
        SettingMenuItem temp = null;
        for (SettingMenuItem item : menuItems) {
            if (id == item.menuItemDetail.getId()) {
                temp = item;
                break;
            }
        }
        if (temp != null) {
            menuItems.remove(temp);
        }
    }


    /**
     * The animator is built once and reused; it steps the image drawable's level from 1 to 25
     * linearly every 1000 ms and restarts without end until hideHelperShine cancels it.
     */
    public void showHelperShine() {
        helperShineIcon.setVisibility(VISIBLE);
        // helper shine
        if (helperShineAnimator == null) {
            helperShineAnimator = ObjectAnimator.ofInt(helperShineIcon, "imageLevel", 1, 25);
            helperShineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            helperShineAnimator.setInterpolator(new LinearInterpolator());
            helperShineAnimator.setRepeatMode(ValueAnimator.RESTART);
            helperShineAnimator.setDuration(1000);
        }

        helperShineAnimator.start();
    }

    @SuppressLint("ResourceType")
    private void init(Context context) {
        viewContext = context;
        // Inflating with this as the root attaches the layout's views to this view, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.dl_setting_menu_layout, this);
        // loading
        loadingLayout = (FrameLayout) findViewById(R.id.frame_setting_loading);
        // user information layer
        useInformationLayer = (UseInformationLayer) findViewById(R.id.use_information_layer);
        // This view receives onUserInfoClick, onMessage and onSubtitleChanged and forwards each to
        // the menu listener when one is set.
        useInformationLayer.setOnUserInformationListener(this);
        // live layouts
        initLiveViews();
        // timed shutdown menu
        timedShutdownMenu = (TimedShutdownMenu) findViewById(R.id.timed_shutdown_menu);
        // timed shutdown custom select
        timedShutdownCustomSelectLayer = (TimedShutdownCustomSelectLayer) findViewById(R.id.timed_shutdown_menu_custom);
        timedShutdownCustomSelectLayer.setOnTimedShutdownCustomListener(this);
        // root layout to initiativly close, when click blank
        rootLayout = (RelativeLayout) findViewById(R.id.rl_setting_menu_root);
        // Tapping the blank area routes through onClick to hide.
        rootLayout.setOnClickListener(this);
        // virtualKeyboardIcon
        virtualKeyboardIcon = (ImageView) findViewById(R.id.iv_virutal_keyboard);
        // exitIcon
        exitIcon = (ImageView) findViewById(R.id.iv_exit_use);
        // shareIcon
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        // helper
        helperLayout = (FrameLayout) findViewById(R.id.flt_helper);
        // helper shine
        helperShineIcon = (ImageView) findViewById(R.id.iv_helper_shine);
        // help icon
        helpIcon = (ImageView) findViewById(R.id.iv_help);
        // up
        arrowUpIcon = (ImageView) findViewById(R.id.iv_setting_arrow_up);
        // down
        arrowDownIcon = (ImageView) findViewById(R.id.iv_setting_arrow_down);
        // setting menu recycler view
        recyclerView = (RecyclerView) findViewById(R.id.rv_setting_menu);
        // dealwith view and listener
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The shine drawable is loaded once here; showHelperShine only animates it.
        DLImageLoader.getInstance().displayImage(helperShineIcon, R.drawable.dl_helper_shine);
        helperShineIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        shareIcon.setVisibility(AppInfo.isShowShare() ? View.VISIBLE : View.GONE);

        // The cast relies on helperLayout's parent in the inflated layout being a RelativeLayout;
        // the helper is pinned right when the share icon is shown and centred horizontally when it
        // is gone.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) helperLayout.getLayoutParams();
        layoutParams.addRule(AppInfo.isShowShare() ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        helperLayout.setLayoutParams(layoutParams);

        virtualKeyboardIcon.setOnClickListener(this);
        exitIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        arrowUpIcon.setOnClickListener(this);
        arrowDownIcon.setOnClickListener(this);
        // The adapter must exist before setupDrag, which hands it to the drag callback and enables
        // dragging on it, and it is attached to the RecyclerView only after that.
        settingMenuAdapter = new SettingMenuAdapter();
        setupDrag();
        recyclerView.setAdapter(settingMenuAdapter);
        // The timed shutdown menu cannot reach its sibling views directly, so it asks this layout
        // to toggle the custom-time layer and the loading overlay.
        timedShutdownMenu.setOnTimedShutdownMenuListener(new TimedShutdownMenu.TimedShutdownMenuListener() {
            @Override
            public void onCustomSelectHide() {
                timedShutdownCustomSelectLayer.setVisibility(GONE);
            }

            @Override
            public void onLoadingShow() {
                loadingLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadingHide() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onCustomSelectShow() {
                timedShutdownCustomSelectLayer.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Builds the default order 21, 1, [2], [22], 16, [17], 5, 6, [7], 18, 8, 20, 19, [9], where
     * bracketed ids depend on desktop mode, the game repair flag, the gyroscope mode, forced
     * pointer mode and the display aspect ratio.
     */
    private void buildDefaultItems(Context context) {
        menuItems = new ArrayList<>();
        Rect rectangle = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Compares floats exactly: 1920×1080 gives 1.7777778, which equals 16/9, so no full-screen
        // item is added, while 2340×1080 gives about 2.17 and adds item 9.
        boolean isNotSixteenNine = rectangle.width() * 1.0F / rectangle.height() != 16 * 1.0F / 9;
        int gyroscopeMode = SPController.getInstance().getIntValue("key_gyroscope_mode", 1);
        // The stored gyroscope mode defaults to 1; any other value adds the sensitivity entry.
        boolean hasMotion = gyroscopeMode != 1;

        // leave desktop
        SettingMenuItem processSwitch = new SettingMenuItem();
        processSwitch.itemType = "setting_menu_type_normal";
        SettingMenuItem.MenuItemDetail detailPS = new SettingMenuItem.MenuItemDetail();
        // Uses the same title choice that refreshItems reapplies later.
        String title =
                UiEventKeys.IS_DESKTOP_MODE ? viewContext.getString(R.string.dl_leave_desktop) : viewContext.getString(R.string.dl_leave_temporarily);
        detailPS.setTitle(title);
        detailPS.setSubtitle(context.getString(R.string.dl_leave_desktop_tip));
        detailPS.setId(21);
        processSwitch.menuItemDetail = detailPS;
        menuItems.add(processSwitch);
        // process switching
        SettingMenuItem item = new SettingMenuItem();
        item.itemType = "setting_menu_type_normal";
        SettingMenuItem.MenuItemDetail detail = new SettingMenuItem.MenuItemDetail();
        detail.setTitle(context.getString(R.string.dl_process_switching));
        detail.setSubtitle(context.getString(R.string.dl_process_switching_tip));
        detail.setId(1);
        item.menuItemDetail = detail;
        menuItems.add(item);

        // task manager
        if (UiEventKeys.IS_DESKTOP_MODE) {
            addTaskManagerItem(-1);
        }

        // game repair
        if (ConfigFromApp.IS_SHOW_GAME_REPAIR) {
            addGameRepairItem(-1);
        }

        // sensor assistant
        SettingMenuItem sensorAssistant = new SettingMenuItem();
        sensorAssistant.itemType = "setting_menu_type_sensor_assistant";
        SettingMenuItem.MenuItemDetail detailSA = new SettingMenuItem.MenuItemDetail();
        detailSA.setTitle(context.getString(R.string.dl_sensor_assistant));
        detailSA.setSubtitle(context.getString(R.string.dl_sensor_assistant_tip));
        detailSA.setId(16);

        sensorAssistant.menuItemDetail = detailSA;
        menuItems.add(sensorAssistant);
        // sensitivity
        if (hasMotion) {
            addSensitivityItem(-1);
        }
        // mouse speed
        SettingMenuItem cursor = new SettingMenuItem();
        cursor.itemType = "setting_menu_type_mouse_speed";
        SettingMenuItem.MenuItemDetail detail0 = new SettingMenuItem.MenuItemDetail();
        detail0.setTitle(context.getString(R.string.dl_mouse_speed));
        detail0.setSubtitle(context.getString(R.string.dl_mouse_speed_tip_new));
        detail0.setId(5);
        cursor.menuItemDetail = detail0;
        menuItems.add(cursor);
        // picture quality selection
        SettingMenuItem resolution = new SettingMenuItem();
        resolution.itemType = "setting_menu_type_picture_quality";
        SettingMenuItem.MenuItemDetail detail1 = new SettingMenuItem.MenuItemDetail();
        detail1.setTitle(context.getString(R.string.dl_picture_quality_selection));
        detail1.setSubtitle(context.getString(R.string.dl_picture_quality_selection_tip));
        detail1.setId(6);
        resolution.menuItemDetail = detail1;
        menuItems.add(resolution);
        // mouse mode
        if (gStreamApp == null || !gStreamApp.isForcePointerMode()) {
            addMouseModeItem(-1);
        }
        // vibration switch
        SettingMenuItem gamepadVibration = new SettingMenuItem();
        gamepadVibration.itemType = "setting_menu_type_switch";
        SettingMenuItem.MenuItemDetail detail2 = new SettingMenuItem.MenuItemDetail();
        detail2.setTitle(context.getString(R.string.dl_vibration_switch));
        detail2.setSubtitle(context.getString(R.string.dl_vibration_tip));
        detail2.setId(18);
        gamepadVibration.menuItemDetail = detail2;
        menuItems.add(gamepadVibration);
        // real time monitoring
        SettingMenuItem deviceMonitor = new SettingMenuItem();
        deviceMonitor.itemType = "setting_menu_type_switch";
        SettingMenuItem.MenuItemDetail detail3 = new SettingMenuItem.MenuItemDetail();
        detail3.setTitle(context.getString(R.string.dl_real_timemonitoring));
        detail3.setSubtitle(context.getString(R.string.dl_real_monitor_tip));
        detail3.setId(8);
        deviceMonitor.menuItemDetail = detail3;
        menuItems.add(deviceMonitor);
        // virtual keyboard
        SettingMenuItem virtualKeyboard = new SettingMenuItem();
        virtualKeyboard.itemType = "setting_menu_type_switch";
        SettingMenuItem.MenuItemDetail detail4 = new SettingMenuItem.MenuItemDetail();
        detail4.setTitle(context.getString(R.string.dl_wrodkeyboard_switch));
        detail4.setSubtitle(context.getString(R.string.dl_wrodkeyboard_switch_tip));
        detail4.setId(20);
        virtualKeyboard.menuItemDetail = detail4;
        menuItems.add(virtualKeyboard);
        // volume
        SettingMenuItem volume = new SettingMenuItem();
        volume.itemType = "setting_menu_type_switch";
        SettingMenuItem.MenuItemDetail detail5 = new SettingMenuItem.MenuItemDetail();
        detail5.setTitle(context.getString(R.string.dl_audio_switch));
        detail5.setSubtitle(context.getString(R.string.dl_audio_switch_tip));
        detail5.setId(19);
        volume.menuItemDetail = detail5;
        menuItems.add(volume);

        if (isNotSixteenNine) {
            // full screen display
            SettingMenuItem fullScreen = new SettingMenuItem();
            fullScreen.itemType = "setting_menu_type_switch";
            SettingMenuItem.MenuItemDetail detail6 = new SettingMenuItem.MenuItemDetail();
            detail6.setTitle(context.getString(R.string.dl_full_screen_display));
            detail6.setSubtitle(context.getString(R.string.dl_full_screen_display_tip));
            detail6.setId(9);
            fullScreen.menuItemDetail = detail6;
            menuItems.add(fullScreen);
        }
    }

    /**
     * Can be called before showHelperShine has built the animator; it then only hides the icon.
     */
    public void hideHelperShine() {
        helperShineIcon.setVisibility(GONE);
        // stop
        if (helperShineAnimator != null) {
            helperShineAnimator.cancel();
        }
    }

    /**
     * Returns the position of the first item with the id, or -1 when the id is absent or the list
     * is empty or unset.
     */
    public int indexOf(int id) {
        if (menuItems == null || menuItems.size() == 0) return -1;
        int index = -1;
        for (int i = 0; i < menuItems.size(); i++) {
            if (id == menuItems.get(i).menuItemDetail.getId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * With index below -1 it only logs. When item 7 is missing, it inserts it and stores its
     * position, so later loads reinsert it in the same place; for example, appending to a list of
     * 10 stores 10. When "key_mouse_mode" is false, the touch entry goes right after it, or at the
     * end for -1.
     */
    private void addMouseModeItem(int index) {
        GSLog.info("vkvkvk add mouse : " + index);
        if (index < -1) {
            GSLog.info("vkvkvk add have added : " + index);
            return;
        }
        boolean mouseMode = SPController.getInstance().getBooleanValue("key_mouse_mode", true);
        if (!hasItem(7)) {
            SettingMenuItem operateType = new SettingMenuItem();
            operateType.itemType = "setting_menu_type_operate_type";
            SettingMenuItem.MenuItemDetail detail7 = new SettingMenuItem.MenuItemDetail();
            detail7.setTitle(viewContext.getString(R.string.dl_operate_mode));
            detail7.setSubtitle(viewContext.getString(R.string.dl_operate_mode_tip));
            detail7.setId(7);
            operateType.menuItemDetail = detail7;
            if (index == -1) {
                menuItems.add(operateType);
                SPController.getInstance().setIntValue("key_setting_menu_mouse_mode_index", menuItems.size() - 1);
            } else {
                menuItems.add(index, operateType);
                SPController.getInstance().setIntValue("key_setting_menu_mouse_mode_index", index);
            }

            if (!mouseMode) {
                addTouchLrItem(index == -1 ? -1 : index + 1);
            }
        } else {
            GSLog.info("vkvkvk addMouseModeItem0 = " + index + " \uff0c " + mouseMode);
            if (!mouseMode) {
                addTouchLrItem(index == -1 ? -1 : index + 1);
            }
        }
    }


    /**
     * Cached lists are keyed by the app's start mode, or -1 when app is null. refreshItems must
     * run before setNewData, because some of the add helpers it calls do not notify the adapter.
     */
    public void loadMenu(GStreamApp app) {
        gStreamApp = app;
        menuItems = GSCache.getSettingMenuItems(app == null ? -1 : app.getStartMode());
        if (menuItems == null || menuItems.size() == 0) {
            buildDefaultItems(viewContext);
        }
        refreshItems();
        settingMenuAdapter.setNewData(menuItems);
    }

    @Override
    public void onUserInfoClick() {
        if (settingMenuListener != null) {
            settingMenuListener.onOpen();
        }
    }

    @Override
    public void onMessage(String msg) {
        if (settingMenuListener != null) {
            settingMenuListener.showMessage(msg);
        }
    }

    /**
     * Forwards the minutes chosen in the custom layer to the timed shutdown menu.
     */
    @Override
    public void onCustomTimeSelected(int minute) {
        timedShutdownMenu.setCustom(minute);
    }

    /**
     * Drags start from the R.id.tv_setting_item_normal view in each row. The overridden startDrag
     * refuses holders of view type 0xff02, and the callback's onMove refuses them as targets. Only
     * the drag-start event matters here: it marks the list as reordered so that hide saves it.
     */
    private void setupDrag() {
        HomePageItemHelper callback = new HomePageItemHelper(settingMenuAdapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback) {
            @Override
            public void startDrag(RecyclerView.ViewHolder viewHolder) {
                // items of this view type can't be dragged
                if (viewHolder.getItemViewType() != 0xff02) {
                    super.startDrag(viewHolder);
                }
            }
        };
        itemTouchHelper.attachToRecyclerView(recyclerView);
        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                itemsDragged = true;
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        };
        settingMenuAdapter.enableDragItem(itemTouchHelper, R.id.tv_setting_item_normal, true);
        settingMenuAdapter.setOnItemDragListener(listener);
    }

    /**
     * Uses the same index rules as the other add helpers for id 17 and notifies the adapter,
     * because it is also called from the adapter's onSensitivityAdd callback.
     */
    private void addSensitivityItem(int index) {
        if (index >= -1 && !hasItem(17)) {
            SettingMenuItem sensitivity = new SettingMenuItem();
            sensitivity.itemType = "setting_menu_type_sensitivity";
            SettingMenuItem.MenuItemDetail detail = new SettingMenuItem.MenuItemDetail();
            detail.setTitle(viewContext.getString(R.string.dl_sensitivity));
            detail.setSubtitle(viewContext.getString(R.string.dl_sentivity_tips));
            detail.setId(17);
            sensitivity.menuItemDetail = detail;
            if (index == -1) {
                menuItems.add(sensitivity);
            } else {
                menuItems.add(index, sensitivity);
            }

            if (settingMenuAdapter != null) {
                settingMenuAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * The enter animation is loaded once and its listener keeps enterAnimationIdle current.
     * Adapter reset, visibility and animation happen only when neither animation is running, while
     * the shine state and game code below are applied on every call.
     */
    public void show(GStreamApp app) {
        gStreamApp = app;
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dl_menu_left_in);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    enterAnimationIdle = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    enterAnimationIdle = true;
                }
            });
        }
        if (enterAnimationIdle && exitAnimationIdle) {
            useInformationLayer.setGStreamApp(app);
            settingMenuAdapter.resetState();
            rootLayout.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            startAnimation(showAnimation);
        }

        // Reads the persisted flag again, so a help tap in an earlier session keeps the shine
        // hidden here.
        helperShineVisible = SPController.getInstance().getBooleanValue("key_helper_show_shine", true);
        if(helperShineVisible){
            showHelperShine();
        }

        // Removes every "PRODUCT" substring before passing the code on, so "PRODUCTabc" becomes
        // "abc"; an empty or null code leaves the live view unchanged.
        if (!TextUtils.isEmpty(app.getProductCode())) {
            liveControlView.setGameCode(app.getProductCode().replace("PRODUCT", ""));
        }
    }

    /**
     * Collapses items first so the next show starts collapsed. The views become GONE only when the
     * exit animation ends, and that end handler also stops the shine.
     */
    public void hide() {
        if (settingMenuAdapter != null) {
            settingMenuAdapter.collapseAll();
        }
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dl_menu_left_out);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    exitAnimationIdle = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootLayout.setVisibility(GONE);
                    setVisibility(GONE);
                    if (helperShineVisible) {
                        hideHelperShine();
                    }
                    exitAnimationIdle = true;
                }
            });
        }
        if (enterAnimationIdle && exitAnimationIdle) {
            startAnimation(hideAnimation);
        }
        // persist the order after the user dragged items
        if (itemsDragged) {
            itemsDragged = !itemsDragged;
            GSCache.putSettingMenuItems(menuItems, gStreamApp.getStartMode());
            DLAnalysisAgent.getInstance().AnalysysTrack(viewContext, "control_panel_diysort");
        }
    }

    @Override
    public void onSubtitleChanged(String s) {
        if (settingMenuListener != null) {
            settingMenuListener.setSubtitle(s);
        }
    }

    /**
     * Limits movement to vertical drags and turns swiping off, so rows can be reordered but not
     * dismissed.
     */
    private class HomePageItemHelper extends ItemDragCallback {
        public HomePageItemHelper(BaseDragAdapter baseDragAdapter) {
            super(baseDragAdapter);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // drag up and down only, no swipe
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            int flags = makeMovementFlags(dragFlags, swipeFlags);
            return flags;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false for targets of view type 0xff02 keeps those rows from being
            // displaced by a drag.
            if (target.getItemViewType() != 0xff02) {
                return true;
            } else {
                return false;
            }

        }

        @Override
        public void setDragMoveFlags(int flags) {
            super.setDragMoveFlags(flags);
        }
    }
}
