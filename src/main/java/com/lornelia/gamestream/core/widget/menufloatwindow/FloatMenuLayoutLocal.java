/*
 * Builds and drives a floating in-game menu panel that slides up from the bottom of the screen.
 * The panel takes one of four layouts, chosen by menuType: a main panel with five swipeable pages,
 * or an anchor, fans or deputy panel with a single base page. The constructor first creates the
 * callback objects and then hands them to every child view, so child clicks come back into this
 * class. toggleMenu must run before any page action, because rebuildMenuLayout, which it calls, is
 * what sets viewFlipper. Detail pages are appended after the base pages and removed on tab
 * switches, back actions and hiding; ShowMenuRunnable and HideAnimationListener finish the hide
 * through this class's package-private fields.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.Anchor1RelayMenu;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.AnchorRelayMenu;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.BodyFeelAssistView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.BodyFeelSensitiveView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.BroadcastView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.ButtonView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.CViewFlipper;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.CustomizeHomePageView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.DeputyControlMenu;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.FansControlMenu;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.FpsView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.FrameScaleView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.FrameView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.FullScreenDisplayView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.FunctionView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.GameRecoveryView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.HomePageView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.LogoutViewLocal;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.MasterControlMenu;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.MouseModeView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.MouseSpeedView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.OperationView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.PackTimeViewLocal;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.PictureQualityView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.PressVibrationView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.RealTimeMonitorView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.ShareView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.ShortcutKeyView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.SmartKeyboardView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.TouchLeftRightView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.VoiceBlackView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.WatchModeView;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;
import com.lornelia.gamestream.core.constant.ConstantData;

/**
 * The layout is also the flipper's touch listener, so flipper touches go to the swipe detector.
 * Fields left package-private are read and written by ShowMenuRunnable and HideAnimationListener
 * while the menu hides.
 */
public class FloatMenuLayoutLocal extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = "FloatMenuLayout";
    private ShareView shareView;
    private CustomizeHomePageView customizeHomePageView;
    AnchorRelayMenu anchorRelayMenu;
    FansControlMenu fansControlMenu;
    FansControlMenu fansControlMenu2;
    private BroadcastView broadcastView;
    /**
     * Menu layout codes held in menuType and lastMenuType; each selects a different panel in
     * rebuildMenuLayout, toggleMenu, showCurrentPage and the hide path.
     */
    public static final int MENU_TYPE_MAIN = 1;
    public static final int MENU_TYPE_ANCHOR = 2;
    public static final int MENU_TYPE_FANS = 3;
    public static final int MENU_TYPE_DEPUTY = 4;

    private MasterControlMenu masterControlMenu;
    private DeputyControlMenu deputyControlMenu;
    private FullScreenDisplayView fullScreenDisplayView;
    private VoiceBlackView voiceBlackView;
    private SmartKeyboardView smartKeyboardView;
    private BodyFeelSensitiveView bodyFeelSensitiveView;
    private RealTimeMonitorView realTimeMonitorView;
    private BodyFeelAssistView bodyFeelAssistView;
    private GameRecoveryView gameRecoveryView;
    private PictureQualityView pictureQualityView;
    private PressVibrationView pressVibrationView;
    private TouchLeftRightView touchLeftRightView;
    private MouseSpeedView mouseSpeedView;
    private MouseModeView mouseModeView;
    private FunctionView functionView;
    private FrameView frameView;
    private OperationView operationView;
    private View backgroundView;
    private LogoutViewLocal logoutView;
    private PackTimeViewLocal packTimeView;
    /**
     * Loaded on the first show and replayed each time a panel appears; bottomInAnimation is the
     * matching exit animation, loaded lazily by ShowMenuRunnable.
     */
    private Animation bottomOutAnimation;
    private GestureDetector gestureDetector;
    private FloatMenuCallback menuListener;
    private BottomBarListener buttonClickListener;
    private HomePageClickListener homePageClickListener;
    Animation bottomInAnimation;
    private GStreamAppLocal gStreamApp;

    private HomePageView homePageView;
    ShortcutKeyView shortcutKeyView;
    CViewFlipper viewFlipper;
    ButtonView buttonView;
    private FrameScaleView frameScaleView;
    SettingMenuListener settingMenuListener;
    /**
     * Online-time controller; null until the first main or anchor opening, then kept, and stopped
     * by HideAnimationListener each time the menu hides.
     */
    LocalOnlineTimeManager packTimeController;
    /**
     * Duration label inside the current panel, looked up by rebuildMenuLayout for the main and
     * anchor panels and written by onOnlineDuration.
     */
    private TextView onlineDurationText;
    /**
     * False until setStreamApp supplies the real value, so the voice page created in initViews
     * starts without record permission.
     */
    private boolean haveRecordPermission;
    private Anchor1RelayMenu anchor1RelayMenu;
    public WatchModeView watchModeView;//观赛模式
    private View maskView;
    public FpsView fpsView;

    /**
     * Set when the swipe detector consumes a fling and cleared on the next ACTION_DOWN; while set,
     * onInterceptTouchEvent takes the ACTION_UP so the child under the finger does not also
     * register a click.
     */
    private boolean flingHandled = false;
    /**
     * Page indexes into the main flipper: 0 home, 1 shortcut keys, 2 operation, 3 frame, 4
     * function, matching the add order in rebuildMenuLayout; PAGE_SIXTH (5) is the slot where a
     * detail page is appended after them.
     */
    private final int PAGE_NONE = -1;
    private final int PAGE_FIRST = 0;
    private final int PAGE_SECOND = 1;
    private final int PAGE_THIRD = 2;
    private final int PAGE_FOURTH = 3;
    private final int PAGE_FIFTH = 4;
    private final int PAGE_SIXTH = 5;
    /**
     * Selected bottom-tab page of the main menu. -1 means no tab is selected, as after recharge,
     * leave, broadcast, pack time or logout, and the hide path uses that value to decide whether
     * an open detail page stays visible.
     */
    int currentPageIndex = PAGE_FIRST;
    private final int DEFAULT_PAGE_INDEX = PAGE_SECOND;
    private final int DEFAULT_MENU_TYPE = MENU_TYPE_MAIN;
    int menuType = DEFAULT_MENU_TYPE;
    /**
     * Layout type last built and shown; it starts at -1, which matches no menu type, so the first
     * toggleMenu always calls rebuildMenuLayout.
     */
    int lastMenuType = PAGE_NONE;
    /**
     * Stays true until showBodyFeelAssist has pushed the sensor config profile into
     * bodyFeelAssistView once; later openings keep whatever the view already holds.
     */
    boolean sensorConfigPending = true;
    int flipperDisplayMode = 1;

    /**
     * Only records the type; the new panel is built on the next toggleMenu that shows the menu,
     * and only if it differs from lastMenuType.
     */
    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public FloatMenuLayoutLocal(Context context) {
        this(context, null, 0);
    }

    public FloatMenuLayoutLocal(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before initViews: it creates menuListener, buttonClickListener and
     * homePageClickListener, and initViews passes those references into the child views, which
     * would otherwise receive null.
     */
    public FloatMenuLayoutLocal(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initViews();
    }

    /**
     * Creates the full-screen gradient backdrop and the transparent mask that sits above the
     * panel; a click on the mask closes the menu with the animated hide.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initMaskViews() {
        backgroundView = new View(getContext());
        backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_menu_bg_gradient));
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundView.setLayoutParams(params1);
        // Returning true consumes every touch that reaches the backdrop, so taps on the menu
        // background do not fall through to the views underneath.
        backgroundView.setOnTouchListener((v, event) -> true);
        maskView = new View(getContext());
        maskView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the mask height is set only once, on the
                // first layout pass.
                maskView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The mask covers the content height minus 143 dp, the strip kept for the panel at
                // the bottom; dispatchTouchEvent uses the same boundary to pick which touches feed
                // the swipe detector.
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ConstantData.DL_CONTENT_HEIGHT - CommonUtils.dip2px(getContext(), 143.0F));
                maskView.setLayoutParams(params);
            }
        });
        maskView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                hideMenu(true);
            }
        });
    }

    /**
     * Creates every page and panel once; they are reused across openings and re-attached by
     * rebuildMenuLayout rather than recreated.
     */
    private void initViews() {
        initMaskViews();
        buttonView = new ButtonView(getContext());
        buttonView.setButtonClick(buttonClickListener);
        homePageView = new HomePageView(getContext());
        homePageView.setHomePageClick(homePageClickListener);
        shortcutKeyView = new ShortcutKeyView(getContext());
        operationView = new OperationView(getContext(), menuListener);
        frameView = new FrameView(getContext(), menuListener);
        functionView = new FunctionView(getContext(), menuListener);
        mouseSpeedView = new MouseSpeedView(getContext(), menuListener);
        pictureQualityView = new PictureQualityView(getContext(), menuListener);
        mouseModeView = new MouseModeView(getContext(), menuListener);
        touchLeftRightView = new TouchLeftRightView(getContext(), menuListener);
        pressVibrationView = new PressVibrationView(getContext(), menuListener);
        fullScreenDisplayView = new FullScreenDisplayView(getContext(), menuListener);
        frameScaleView = new FrameScaleView(getContext(), menuListener);
        watchModeView = new WatchModeView(getContext(), menuListener);
        fpsView = new FpsView(getContext(), menuListener);
        gameRecoveryView = new GameRecoveryView(getContext(), menuListener);
        bodyFeelAssistView = new BodyFeelAssistView(getContext(), menuListener);
        bodyFeelSensitiveView = new BodyFeelSensitiveView(getContext(), menuListener);
        realTimeMonitorView = new RealTimeMonitorView(getContext(), menuListener);
        smartKeyboardView = new SmartKeyboardView(getContext(), menuListener);
        voiceBlackView = new VoiceBlackView(getContext(), menuListener);
        voiceBlackView.setHaveRecordPermission(haveRecordPermission);
        shareView = new ShareView(getContext(), menuListener);
        packTimeView = new PackTimeViewLocal(getContext(), menuListener);
        broadcastView = new BroadcastView(getContext(), menuListener);
        logoutView = new LogoutViewLocal(getContext(), menuListener);
        // A single detector serves both the flipper's touch listener and the bottom-strip check in
        // dispatchTouchEvent.
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener());
        customizeHomePageView = new CustomizeHomePageView(getContext());
        anchorRelayMenu = new AnchorRelayMenu(getContext());
        // The anchor page and both control menus are given buttonClickListener, so their buttons
        // reach the same bottom-bar handlers as the main panel.
        anchor1RelayMenu = new Anchor1RelayMenu(getContext(), buttonClickListener);
        fansControlMenu = new FansControlMenu(getContext());
        masterControlMenu = new MasterControlMenu(getContext(), menuListener, buttonClickListener);
        fansControlMenu2 = new FansControlMenu(getContext());
        deputyControlMenu = new DeputyControlMenu(getContext(), menuListener, buttonClickListener);
    }

    private void init() {
        initPageCallback();//页面回调  布局功能回调
        initMenuCallback();//菜单回调
        initHomePageListener();
    }

    private void initHomePageListener() {
        // Home-page callbacks: the home button swaps the whole panel for the customize view, while
        // item clicks are routed by numeric code through handleMenuAction.
        homePageClickListener = new HomePageClickListener() {
            @Override
            public void onHomeClick() {
                //切换到自定义主页界面
                viewFlipper.removeAllViews();
                // The flipper is emptied and buttonView, which contains it, is detached, so the
                // customize view stands alone until it reports a save.
                removeView(buttonView);
                addView(customizeHomePageView);
                customizeHomePageView.reloadItems();
                // A new save listener is set on every home click; on save it reverses the swap and
                // re-adds the five main pages in the same order as rebuildMenuLayout, so the PAGE_
                // indexes still hold.
                customizeHomePageView.setCustomizeHomePageClick(new CustomizeSaveListener() {
                    @Override
                    public void onSaveComplete() {
                        removeView(customizeHomePageView);
                        addView(buttonView);
                        buttonView.showSideLayouts();
                        viewFlipper.addView(homePageView);
                        homePageView.refreshItems();
                        viewFlipper.addView(shortcutKeyView);
                        viewFlipper.addView(operationView);
                        viewFlipper.addView(frameView);
                        viewFlipper.addView(functionView);
                        // The tab is reset to PAGE_FIRST so the highlight matches the home page
                        // now at index 0.
                        currentPageIndex = PAGE_FIRST;
                        buttonView.setButtonChange(currentPageIndex);
                    }
                });
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "99");
            }

            @Override
            public void onItemClick(int i) {
                //主页里面的功能点击
                handleMenuAction(i);
            }
        };
    }

    private void initMenuCallback() {
        // Bottom-bar callbacks. All but the left and right arrows start with removeExtraPage, so a
        // detail page at index 5 cannot linger behind the new selection, and in main mode each one
        // releases the shortcut view's window switch.
        buttonClickListener = new BottomBarListener() {
            @Override
            public void onRecharge() {
                //【支付】按钮的点击事件
                removeExtraPage();
                // Recharge leaves the main panel with no selected tab (-1) and its side layouts
                // hidden before settingMenuListener.onOpen takes over; settingMenuListener must
                // already be set.
                if (menuType == MENU_TYPE_MAIN) {
                    currentPageIndex = -1;
                    buttonView.setButtonChange(currentPageIndex);
                    buttonView.hideSideLayouts();
                }
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
                settingMenuListener.onOpen();
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_recharge), "", "122");
            }

            @Override
            public void onFunction() {
                removeExtraPage();
                // PAGE_FIFTH (4) is the function page; the tab highlight, the flipper child and
                // currentPageIndex must hold the same number, which the next two calls keep in
                // step.
                currentPageIndex = PAGE_FIFTH;
                buttonView.setButtonChange(currentPageIndex);
                viewFlipper.setDisplayedChild(currentPageIndex);
                buttonView.showSideLayouts();
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
            }

            @Override
            public void onOperation() {
                removeExtraPage();
                currentPageIndex = PAGE_THIRD;
                buttonView.setButtonChange(currentPageIndex);
                viewFlipper.setDisplayedChild(currentPageIndex);
                buttonView.showSideLayouts();
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
            }

            @Override
            public void onLeave() {
                removeExtraPage();
                // Leave mirrors recharge but hands off through settingMenuListener.onConfirm.
                if (menuType == MENU_TYPE_MAIN) {
                    currentPageIndex = -1;
                    buttonView.setButtonChange(currentPageIndex);
                    buttonView.hideSideLayouts();
                }
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
                settingMenuListener.onConfirm();
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_leave), "", "126");
            }

            @Override
            public void onHomePage() {
                removeExtraPage();
                currentPageIndex = PAGE_FIRST;
                buttonView.setButtonChange(currentPageIndex);
                viewFlipper.setDisplayedChild(currentPageIndex);
                buttonView.showSideLayouts();
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
            }

            @Override
            public void onBroadcast() {
                //【广播】点击事件
                removeExtraPage();
                // Broadcast is a main-only detail page: it is appended as child 5 and displayed by
                // showCurrentPage with no tab selected; in other menus only the tracking call
                // runs.
                if (menuType == MENU_TYPE_MAIN) {
                    currentPageIndex = -1;
                    buttonView.setButtonChange(currentPageIndex);
                    viewFlipper.addView(broadcastView);//【广播】页
                    showCurrentPage();
                }
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_live), "", "124");
            }

            @Override
            public void onLeftChange() {
                //向左切换
                showPreviousPage();
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
            }

            @Override
            public void onRightChange() {
                showNextPage();
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
            }

            @Override
            public void onFrame() {
                removeExtraPage();
                currentPageIndex = PAGE_FOURTH;
                buttonView.setButtonChange(currentPageIndex);
                viewFlipper.setDisplayedChild(currentPageIndex);
                buttonView.showSideLayouts();
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
            }

            @Override
            public void onShortcutKey() {
                removeExtraPage();
                currentPageIndex = PAGE_SECOND;
                buttonView.setButtonChange(currentPageIndex);
                viewFlipper.setDisplayedChild(currentPageIndex);
                buttonView.showSideLayouts();
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
            }


            @Override
            public void onPackTime() {
                //【优惠套餐】点击事件
                removeExtraPage();
                // The pack page is added in main and anchor menus, landing at index 5 or 1
                // respectively; fans and deputy menus do not add it.
                if (menuType == MENU_TYPE_MAIN) {
                    currentPageIndex = -1;
                    buttonView.setButtonChange(currentPageIndex);
                    viewFlipper.addView(packTimeView);
                    showCurrentPage();
                } else if (menuType == MENU_TYPE_ANCHOR) {
                    viewFlipper.addView(packTimeView);
                    showCurrentPage();
                }

                // The page is bound with mode 1 in the isSwitchAnliang state or mode 2 in the
                // time-slot state; if neither holds, or toggleMenu has not created the controller
                // yet, it is not rebound.
                if (packTimeController != null) {
                    if (packTimeController.isSwitchAnliang()) {
                        packTimeView.bind(packTimeController.getSwitchAnliangMsg(), 1, gStreamApp);
                        TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_continue_play), "", "123");
                    } else if (packTimeController.isTimeSlotStatus()) {
                        //当前为分段计费状态
                        packTimeView.bind(packTimeController.getTimeSlotMsg3(), 2, gStreamApp);
                        TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_discount), "", "123");
                    }
                }
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
            }

            @Override
            public void onLogout() {
                //【登出】点击事件
                removeExtraPage();
                // The logout page is added like the pack page: index 5 in main mode, index 1 in
                // anchor mode.
                if (menuType == MENU_TYPE_MAIN) {
                    currentPageIndex = -1;
                    buttonView.setButtonChange(currentPageIndex);
                    viewFlipper.addView(logoutView);
                    showCurrentPage();
                } else if (menuType == MENU_TYPE_ANCHOR) {
                    viewFlipper.addView(logoutView);
                    showCurrentPage();
                }
                // Requires packTimeController, which toggleMenu creates only for main and anchor
                // menus. A cancelable session starts the logout page with the stream app and
                // listener status; otherwise local mode starts it with no app, and any other case
                // only marks the listener as selected.
                if (packTimeController.isCancelable()) {
                    logoutView.start(gStreamApp, settingMenuListener.getStatus());
                } else {
                    if (GameStreamActivity.isLocalMode) {
                        logoutView.start(null, 0);
                    } else {
                        settingMenuListener.setSelected(true);
                    }
                }
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.releaseWindowSwitch();
                }
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_logout), "", "125");
            }
        };
    }

    /**
     * Tears down whatever panel is attached and builds the one for menuType. The old flipper is
     * emptied before removeAllViews so the shared page views have no parent and can be added to a
     * new one. Children are added backdrop, mask, then panel, so later ones draw on top.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void rebuildMenuLayout() {
        if (viewFlipper != null) {
            viewFlipper.removeAllViews();
        }
        removeAllViews();
        if (menuType == MENU_TYPE_MAIN) {
            // The flipper lives inside the panel layout and is found by id; each panel has its
            // own, so viewFlipper is reassigned on every rebuild.
            viewFlipper = buttonView.findViewById(R.id.view_flipper);
            viewFlipper.setOnTouchListener(this);
            onlineDurationText = buttonView.findViewById(R.id.tv_online_duration);
            addView(backgroundView);
            addView(maskView);
            addView(buttonView);
            // This add order fixes the page indexes 0 to 4 that the PAGE_ constants and tab
            // buttons rely on.
            viewFlipper.addView(homePageView);
            viewFlipper.addView(shortcutKeyView);
            viewFlipper.addView(operationView);
            viewFlipper.addView(frameView);
            viewFlipper.addView(functionView);
        } else if (menuType == MENU_TYPE_ANCHOR) {
            viewFlipper = anchorRelayMenu.findViewById(R.id.view_flipper);
            viewFlipper.setOnTouchListener(this);
            onlineDurationText = anchorRelayMenu.findViewById(R.id.tv_online_duration);
            addView(backgroundView);
            addView(maskView);
            addView(anchorRelayMenu);
            // Non-main panels have one base page at index 0, so their detail pages land at index
            // 1.
            viewFlipper.addView(anchor1RelayMenu);
        } else if (menuType == MENU_TYPE_FANS) {
            viewFlipper = fansControlMenu.findViewById(R.id.view_flipper);
            viewFlipper.setOnTouchListener(this);
            addView(backgroundView);
            addView(maskView);
            addView(fansControlMenu);
            viewFlipper.addView(masterControlMenu);//主操
        } else if (menuType == MENU_TYPE_DEPUTY) {
            viewFlipper = fansControlMenu2.findViewById(R.id.view_flipper);
            viewFlipper.setOnTouchListener(this);
            addView(backgroundView);
            addView(maskView);
            addView(fansControlMenu2);
            viewFlipper.addView(deputyControlMenu);//副操
        }
    }

    /**
     * Feeds every flipper touch to the swipe detector and returns true, so the flipper's own touch
     * handling never runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches in the bottom 143 dp panel strip are also given to the detector before normal
        // dispatch, which lets flings over child views that consume touches still reach it; the
        // event is then dispatched as usual.
        if (ev.getY() >= ConstantData.DL_CONTENT_HEIGHT - CommonUtils.dip2px(getContext(), 143.0F)) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Cancels the pack-time controller's pending request and unregisters the voice page from its
     * event bus when the menu leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (packTimeController != null) {
            packTimeController.cancelRequest();
        }
        if (voiceBlackView != null) {
            voiceBlackView.unregisterEventBus();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 确保ViewFlipper获得完整的 touch event
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts clear; after a fling, intercepting the ACTION_UP sends the
            // child a cancel instead of the up, so no click fires.
            flingHandled = false;
        } else if (flingHandled && ev.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 打开或关闭悬浮菜单
     */
    public void toggleMenu() {
        // An already visible menu is closed through the animated hide path instead.
        if (getVisibility() == View.VISIBLE) {
            hideMenu(true);
            return;
        }
        // The layout is made visible before the panel's entrance animation starts; the animation
        // is loaded once and shared by all four panels.
        setVisibility(View.VISIBLE);
        if (bottomOutAnimation == null) {
            bottomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim
                    .dl_menu_anim_bottom_out);
        }
        if (menuType == MENU_TYPE_MAIN) {
            // The layout is rebuilt only when the menu type changed since the last opening, so
            // attached pages keep their place between openings of the same menu.
            if (lastMenuType != menuType) {
                rebuildMenuLayout();
            }
            buttonView.setVisibility(View.VISIBLE);
            buttonView.startAnimation(bottomOutAnimation);
            // The online-time controller is created on the first main or anchor opening and then
            // kept; the fans and deputy branches do not create it.
            if (packTimeController == null) {
                packTimeController = new LocalOnlineTimeManager(getContext(), menuListener);
            }
        } else if (menuType == MENU_TYPE_ANCHOR) {
            if (lastMenuType != menuType) {
                rebuildMenuLayout();
            }
            anchorRelayMenu.setVisibility(View.VISIBLE);
            anchorRelayMenu.startAnimation(bottomOutAnimation);
            if (packTimeController == null) {
                packTimeController = new LocalOnlineTimeManager(getContext(), menuListener);
            }
        } else if (menuType == MENU_TYPE_FANS) {
            if (lastMenuType != menuType) {
                rebuildMenuLayout();
            }
            fansControlMenu.setVisibility(View.VISIBLE);
            fansControlMenu.startAnimation(bottomOutAnimation);
        } else if (menuType == MENU_TYPE_DEPUTY) {
            if (lastMenuType != menuType) {
                rebuildMenuLayout();
            }
            fansControlMenu2.setVisibility(View.VISIBLE);
            fansControlMenu2.startAnimation(bottomOutAnimation);
        }
        // Recorded after building so the hide path, onBackToMain and later toggles know which
        // panel is attached.
        lastMenuType = menuType;
    }

    private void removeExtraPage() {
        // Clearing animations first makes the following displayed-child change instant. getChildAt
        // returns null for an index past the end, so with only the five base pages nothing is
        // removed.
        clearPageAnimations();
        //移除额外添加的Child
        if (menuType == MENU_TYPE_MAIN && viewFlipper.getChildAt(5) != null) {
            viewFlipper.removeViewAt(5);
        }
    }

    private void initPageCallback() {
        // Page callbacks from the child views; most open a detail page through the matching show
        // method, passing a tab label as the origin used for tracking.
        menuListener = new FloatMenuCallback() {
            @Override
            public void onShowPictureQuality() {
                showPictureQuality(getResources().getString(R.string.dl_menu_frame));
            }

            @Override
            public void onShowMouseSpeed() {
                showMouseSpeed(getResources().getString(R.string.dl_menu_function));
            }

            @Override
            public void onBackToMain() {
                // 关闭功能按钮时触发回调
                if (menuType == MENU_TYPE_MAIN) {
                    if (viewFlipper.getChildAt(5) != null) {
                        viewFlipper.removeViewAt(5);
                    }
                    viewFlipper.setDisplayedChild(currentPageIndex);
                    buttonView.showSideLayouts();
                } else if (menuType == MENU_TYPE_ANCHOR || menuType == MENU_TYPE_FANS || lastMenuType == MENU_TYPE_DEPUTY) {
                    if (viewFlipper.getChildAt(1) != null) {
                        viewFlipper.removeViewAt(1);
                    }
                }
            }

            @Override
            public void onShowVoiceBlack() {
                showVoiceBlack(getResources().getString(R.string.dl_menu_function));
            }

            @Override
            public void onShowWatchMode() {
                showWatchMode(getResources().getString(R.string.dl_menu_frame));
            }

            @Override
            public void onShowPressVibration() {
                showPressVibration(getResources().getString(R.string.dl_menu_function));
            }

            @Override
            public void onHide() {
                // Only the main menu hides itself on this callback; other menus ignore it.
                if (menuType == MENU_TYPE_MAIN) {
                    hideMenu(true);
                }
            }

            @Override
            public void onShowTouchLeftRight() {
                showTouchLeftRight(getResources().getString(R.string.dl_menu_function));
            }

            @Override
            public void onClickLiveHf() {
                //【直播】的点击事件
                settingMenuListener.onClickLiveHf();
            }

            @Override
            public void onShowShare() {
                showShareView(getResources().getString(R.string.dl_menu_function));
            }

            @Override
            public void onShowRealTimeMonitor() {
                showRealTimeMonitor(getResources().getString(R.string.dl_menu_function));
            }

            @Override
            public void onShowBodyFeelAssist() {
                showBodyFeelAssist(getResources().getString(R.string.dl_menu_function));
            }

            @Override
            public void onShowGameRecovery() {
                showGameRecovery(getResources().getString(R.string.dl_menu_function));
            }

            @Override
            public void onShowBodyFeelSensitive() {
                showBodyFeelSensitive(getResources().getString(R.string.dl_menu_function));
            }

            @Override
            public void onShowFrameScale() {
                showFrameScale(getResources().getString(R.string.dl_menu_frame));
            }

            @Override
            public void onShowFullScreenDisplay() {
                showFullScreenDisplay(getResources().getString(R.string.dl_menu_frame));
            }

            @Override
            public void onShowFps() {
                showFpsView(getResources().getString(R.string.dl_menu_frame));
            }

            @Override
            public void onShowMouseMode() {
                showMouseMode(getResources().getString(R.string.dl_menu_operation));
            }

            @Override
            public void onShowSmartKeyboard() {
                showSmartKeyboard(getResources().getString(R.string.dl_menu_function));
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onOnlineDuration(String onlineDuration) {
                // The early return covers calls before rebuildMenuLayout has looked up the
                // duration label; the text is set through post, which runs it on the UI thread.
                if (onlineDurationText == null) {
                    //生命周期内未创建,不做处理
                    return;
                }
                onlineDurationText.post(() -> onlineDurationText.setText(onlineDuration));
            }

            @Override
            public void onPackInfo(boolean isDiscount, int addTime) {
                // Discount state, added time and logout visibility go to the main panel and the
                // anchor page on the UI thread; logout visibility is read from packTimeController
                // when each posted task runs.
                buttonView.post(() -> {
                    buttonView.setIsDiscount(isDiscount);
                    buttonView.setPackAddTime(addTime);
                    buttonView.setLogoutOutVisible(packTimeController.isCancelable());
                });
                if (anchor1RelayMenu != null) {
                    anchor1RelayMenu.post(() -> {
                        anchor1RelayMenu.setPackAddTime(addTime);
                        anchor1RelayMenu.setLogoutVisible(packTimeController.isCancelable());
                    });
                }
            }
        };
    }

    /**
     * Many paths here call settingMenuListener directly, so it should be set before the menu is
     * used; setting it also forwards it to the child views.
     */
    public void setOnSettingMenuListener(SettingMenuListener settingMenuListener) {
        this.settingMenuListener = settingMenuListener;
        applySettingListener();
    }

    /**
     * Forwards the same listener to each page and control menu that accepts one; the button, home
     * page, customize and anchor views are not given it here.
     */
    private void applySettingListener() {
        shortcutKeyView.setOnSettingMenuListener(this.settingMenuListener);
        operationView.setOnSettingMenuListener(this.settingMenuListener);
        frameView.setOnSettingMenuListener(this.settingMenuListener);
        functionView.setOnSettingMenuListener(this.settingMenuListener);
        mouseSpeedView.setOnSettingMenuListener(this.settingMenuListener);
        pictureQualityView.setOnSettingMenuListener(this.settingMenuListener);
        mouseModeView.setOnSettingMenuListener(this.settingMenuListener);
        touchLeftRightView.setOnSettingMenuListener(this.settingMenuListener);
        pressVibrationView.setOnSettingMenuListener(this.settingMenuListener);
        fullScreenDisplayView.setOnSettingMenuListener(this.settingMenuListener);
        frameScaleView.setOnSettingMenuListener(this.settingMenuListener);
        gameRecoveryView.setOnSettingMenuListener(this.settingMenuListener);
        bodyFeelAssistView.setOnSettingMenuListener(this.settingMenuListener);
        bodyFeelSensitiveView.setOnSettingMenuListener(this.settingMenuListener);
        realTimeMonitorView.setOnSettingMenuListener(this.settingMenuListener);
        smartKeyboardView.setOnSettingMenuListener(this.settingMenuListener);
        voiceBlackView.setOnSettingMenuListener(this.settingMenuListener);
        shareView.setOnSettingMenuListener(this.settingMenuListener);
        broadcastView.setOnSettingMenuListener(this.settingMenuListener);
        logoutView.setOnSettingMenuListener(this.settingMenuListener);
        fansControlMenu.setOnSettingMenuListener(this.settingMenuListener);
        masterControlMenu.setOnSettingMenuListener(this.settingMenuListener);
        fansControlMenu2.setOnSettingMenuListener(this.settingMenuListener);
        deputyControlMenu.setOnSettingMenuListener(this.settingMenuListener);
        watchModeView.setOnSettingMenuListener(this.settingMenuListener);
        fpsView.setOnSettingMenuListener(this.settingMenuListener);
    }

    /**
     * Swipe detection for the flipper; onDown returns true so the detector keeps tracking the
     * gesture and can report onFling.
     */
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Thresholds in pixels and pixels per second: a fling counts only when the finger travels
         * more than 100 px horizontally and the horizontal speed exceeds 100 px/s.
         */
        final int MIN_FLING_DISTANCE = 100;
        final int MIN_FLING_VELOCITY = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            // Example: down at x=400, up at x=250 with velocityX -900 gives 150 > 100 and 900 >
            // 100, so this branch runs and calls showPreviousPage. Pages move only in main mode
            // with no detail page at index 5; other menus just clear animations.
            if (e1.getX() - e2.getX() > MIN_FLING_DISTANCE
                    && Math.abs(velocityX) > MIN_FLING_VELOCITY) {
                //左滑
                if (viewFlipper.getChildAt(5) == null && menuType == MENU_TYPE_MAIN) {
                    showPreviousPage();
                } else if (menuType == MENU_TYPE_ANCHOR || menuType == MENU_TYPE_FANS || menuType == MENU_TYPE_DEPUTY) {
                    clearPageAnimations();
                }
                // 消耗滑动事件,防止穿透
                flingHandled = true;
            } else if (e2.getX() - e1.getX() > MIN_FLING_DISTANCE
                    && Math.abs(velocityX) > MIN_FLING_VELOCITY) {
                // 右滑
                if (viewFlipper.getChildAt(5) == null && menuType == MENU_TYPE_MAIN) {
                    showNextPage();
                } else if (menuType == MENU_TYPE_ANCHOR || menuType == MENU_TYPE_FANS || menuType == MENU_TYPE_DEPUTY) {
                    clearPageAnimations();
                }
                // 消耗滑动事件，防止穿透
                flingHandled = true;
            }
            // Returns true even when neither branch matched; only a matched fling sets
            // flingHandled.
            return true;
        }
    }

    /**
     * Without in and out animations the next displayed-child change is instant; the show methods
     * call this so a detail page appears without the swipe slide.
     */
    private void clearPageAnimations() {
        // 清空动画
        viewFlipper.setOutAnimation(null);
        viewFlipper.setInAnimation(null);
    }

    /**
     * Steps the flipper back with a slide and keeps currentPageIndex in step in main mode.
     */
    private void showPreviousPage() {
        //显示左边的第一个功能页
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim
                .dl_menu_animation_left_out));
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim
                .dl_menu_animation_right_in));
        viewFlipper.showPrevious();
        if (menuType == MENU_TYPE_MAIN) {
            // Example: from home (0) the index drops to -1 and wraps to PAGE_FIFTH (4), as the
            // flipper wraps to the last of its five base pages; from -1 (no tab) it drops to -2
            // and is reread from the flipper's displayed child.
            if (--currentPageIndex == -1) {
                currentPageIndex = PAGE_FIFTH;
            } else if (currentPageIndex < -1) {
                currentPageIndex = viewFlipper.getDisplayedChild();
            }
            buttonView.setButtonChange(currentPageIndex);
        }
    }

    private void showNextPage() {
        //显示右边的第一个功能页
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim
                .dl_menu_animation_right_out));
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim
                .dl_menu_animation_left_in));
        viewFlipper.showNext();
        if (menuType == MENU_TYPE_MAIN) {
            // Example: from function (4) the index is set to -1 and then incremented to 0, the
            // home page; from -1 it also becomes 0.
            if (currentPageIndex == PAGE_FIFTH) {
                currentPageIndex = -1;
            }
            currentPageIndex++;
            buttonView.setButtonChange(currentPageIndex);
        }
    }

    /**
     * Stores the stream app that the mouse-mode, touch and body-feel pages read, and applies
     * per-session settings; call it before opening those pages.
     */
    public void setStreamApp(GStreamAppLocal gStreamApp, boolean haveRecordPermission) {
        this.gStreamApp = gStreamApp;
        if (gStreamApp != null && gStreamApp.getSensorConfigBean() != null) {
            String gyroscope = gStreamApp.getSensorConfigBean().getIs_somatosensory();
            // The body-feel assist button shows only when the somatosensory flag equals "1";
            // equals is called on the flag, so it must be non-null whenever the sensor config
            // exists.
            functionView.setBtnBodyFeelAssistVis(gyroscope.equals("1"));
        }
        this.haveRecordPermission = haveRecordPermission;
        voiceBlackView.setHaveRecordPermission(haveRecordPermission);
        // The frame-scale switch is reloaded from preferences into the shared ConstantData flag,
        // defaulting to true when nothing is stored.
        ConstantData.IS_ENABLE_FRAME_SCALE = SPControllerLocal.getInstance().getBooleanValue("key_frame_scale", true);
    }

    public void hideMenu(boolean animate) {
        // Hides with the fixed value -100, which HideAnimationListener passes to
        // settingMenuListener.setValue when the exit animation ends.
        hideMenuAnimated(animate, -100);
    }

    public void hideMenuAnimated(boolean animate, int value) {
        // Posting defers the hide until the current event has finished on the UI thread;
        // ShowMenuRunnable starts the exit animation and HideAnimationListener cleans up when it
        // ends.
        post(new ShowMenuRunnable(this, animate, value));
    }


    /**
     * The show methods share one pattern: clear animations, append the page to the flipper,
     * display it through showCurrentPage, set its origin label, and in most cases log a tracking
     * event with that page's code.
     */
    private void showFrameScale(String from) {
        clearPageAnimations();
        viewFlipper.addView(frameScaleView);
        showCurrentPage();
        frameScaleView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "127");
    }

    private void showWatchMode(String from) {
        clearPageAnimations();
        viewFlipper.addView(watchModeView);
        showCurrentPage();
        watchModeView.setFrom(from);
    }

    private void showFpsView(String from) {
        clearPageAnimations();
        viewFlipper.addView(fpsView);
        showCurrentPage();
        fpsView.setFrom(from);
    }

    private void showTouchLeftRight(String from) {
        // Opens only when the stored mouse-mode preference is false (default true) and the stream
        // is not in forced pointer mode; otherwise only a toast shows. gStreamApp must have been
        // set by setStreamApp.
        boolean isTouchPadMode = SPControllerLocal.getInstance().getBooleanValue("key_mouse_mode", true);
        if (!isTouchPadMode && !gStreamApp.isForcePointerMode()) {
            clearPageAnimations();
            viewFlipper.addView(touchLeftRightView);
            showCurrentPage();
            touchLeftRightView.setFrom(from);
            TrackUtil.trackControlPannel(from, "", "113");
        } else {
            showToast(getResources().getString(R.string.dl_menu_touch_lr_invalid));
        }

    }

    private void showRealTimeMonitor(String from) {
        clearPageAnimations();
        viewFlipper.addView(realTimeMonitorView);
        showCurrentPage();
        realTimeMonitorView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "107");
    }

    private void showSmartKeyboard(String from) {
        clearPageAnimations();
        viewFlipper.addView(smartKeyboardView);
        showCurrentPage();
        smartKeyboardView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "119");
    }

    private void showVoiceBlack(String from) {
        clearPageAnimations();
        viewFlipper.addView(voiceBlackView);
        showCurrentPage();
        voiceBlackView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "120");
    }

    private void showBodyFeelSensitive(String from) {
        int gyroscopeMode = SPControllerLocal.getInstance().getIntValue("key_gyroscope_mode", 1);//陀螺仪使用模式
        // A stored gyroscope mode of 1, which is also the default, blocks this page and shows a
        // toast; any other value opens it.
        boolean sensorLimit = (1 == gyroscopeMode);
        if (sensorLimit) {
            showToast(getResources().getString(R.string.dl_menu_sensitivity_invalid));
            return;
        }
        clearPageAnimations();
        viewFlipper.addView(bodyFeelSensitiveView);
        showCurrentPage();
        bodyFeelSensitiveView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "118");
    }

    private void showShareView(String from) {
        clearPageAnimations();
        viewFlipper.addView(shareView);
        showCurrentPage();
        shareView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "121");
    }

    /**
     * 体感辅助
     */
    private void showBodyFeelAssist(String from) {
        clearPageAnimations();
        viewFlipper.addView(bodyFeelAssistView);
        showCurrentPage();
        // The sensor profile is pushed only on the first opening where the config exists;
        // sensorConfigPending then stays false for the rest of the layout's life.
        if (gStreamApp != null && gStreamApp.getSensorConfigBean() != null && sensorConfigPending) {
            bodyFeelAssistView.setProfile(gStreamApp.getSensorConfigBean().getIs_somatosensory_model(), gStreamApp.getSensorConfigBean().getSomatosensory_key_model());
            sensorConfigPending = false;
        }
        bodyFeelAssistView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "117");
    }

    private void showGameRecovery(String from) {
        clearPageAnimations();
        viewFlipper.addView(gameRecoveryView);
        showCurrentPage();
        gameRecoveryView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "102");
    }

    private void showFullScreenDisplay(String from) {
        clearPageAnimations();
        viewFlipper.addView(fullScreenDisplayView);
        showCurrentPage();
        fullScreenDisplayView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "115");
    }

    private void showPressVibration(String from) {
        clearPageAnimations();
        viewFlipper.addView(pressVibrationView);
        showCurrentPage();
        pressVibrationView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "114");
    }

    private void showPictureQuality(String from) {
        clearPageAnimations();
        viewFlipper.addView(pictureQualityView);
        showCurrentPage();
        pictureQualityView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "106");
    }

    private void showMouseSpeed(String from) {
        clearPageAnimations();
        viewFlipper.addView(mouseSpeedView);
        showCurrentPage();
        mouseSpeedView.setFrom(from);
        TrackUtil.trackControlPannel(from, "", "105");
    }

    private void showMouseMode(String from) {
        // Forced pointer mode blocks switching the mouse mode, so only a toast shows; gStreamApp
        // must be set before this runs.
        if (gStreamApp.isForcePointerMode()) {
            // 强制指针模式下不可切换鼠标模式
            showToast(getResources().getString(R.string.dl_menu_change_mousemode_invalid));
        } else {
            clearPageAnimations();
            viewFlipper.addView(mouseModeView);
            showCurrentPage();
            mouseModeView.setFrom(from);
            TrackUtil.trackControlPannel(from, "", "103");
        }

    }

    /**
     * Displays the just-appended detail page: index 5 in main mode, with the side layouts hidden,
     * or index 1 on the single-base-page menus.
     */
    private void showCurrentPage() {
        if (menuType == MENU_TYPE_MAIN) {
            viewFlipper.setDisplayedChild(PAGE_SIXTH);
            buttonView.hideSideLayouts();
        } else if (menuType == MENU_TYPE_ANCHOR) {
            viewFlipper.setDisplayedChild(1);
        } else if (menuType == MENU_TYPE_FANS || lastMenuType == MENU_TYPE_DEPUTY) {
            viewFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Maps home-page item codes to actions: 11 to 16, 21 and 22 call settingMenuListener hooks and
     * log tracking codes; 23 to 26, 31 to 35 and 41 to 47 open the matching detail pages with the
     * home-page label as origin; 48 calls onStart and 900 onClickLiveHf; other codes do nothing.
     */
    private void handleMenuAction(int i) {
        // Every code except 11 releases the shortcut window switch first; code 11 instead marks it
        // held below.
        if (i != 11 && shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
            shortcutKeyView.releaseWindowSwitch();
        }
        switch (i) {
            case 11:
                if (settingMenuListener != null) {
                    // Code 11 clears both listener flags and holds the window switch, so this
                    // click leaves it held rather than released.
                    settingMenuListener.setFlags(false, false);
                }
                if (shortcutKeyView != null && menuType == MENU_TYPE_MAIN) {
                    shortcutKeyView.setIsWindowSwitchHolded(true);
                }
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "104");
                break;
            case 12:
                if (settingMenuListener != null) {
                    settingMenuListener.onFinish();
                }
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "108");
                break;
            case 13:
                if (settingMenuListener != null) {
                    settingMenuListener.onReset();
                }
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "109");
                break;
            case 14:
                if (settingMenuListener != null) {
                    settingMenuListener.onClose();
                }
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "110");
                break;
            case 15:
                if (settingMenuListener != null) {
                    settingMenuListener.onToggle();
                }
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "111");
                break;
            case 16:
                if (settingMenuListener != null) {
                    settingMenuListener.onRestore();
                }
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "112");
                break;
            case 21:
                if (settingMenuListener != null) {
                    settingMenuListener.onShow();
                }
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "100");
                break;
            case 22:
                if (settingMenuListener != null) {
                    settingMenuListener.onHide();
                }
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "101");
                break;
            case 23:
                showMouseMode(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 24:
                showTouchLeftRight(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 25:
                showMouseSpeed(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 26:
                showPressVibration(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 31:
                showPictureQuality(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 32:
                showFullScreenDisplay(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 33:
                showFrameScale(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 34:
                showWatchMode(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 35:
                showFpsView(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 41:
                showGameRecovery(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 42:
                showBodyFeelAssist(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 43:
                showBodyFeelSensitive(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 44:
                showRealTimeMonitor(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 45:
                showSmartKeyboard(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 46:
                showVoiceBlack(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 47:
                showShareView(getResources().getString(R.string.dl_menu_homepage));
                break;
            case 48:
                // Codes 48 and 900 require settingMenuListener to be set, as it is called
                // directly.
                settingMenuListener.onStart();
                break;
            case 900:
                settingMenuListener.onClickLiveHf();
                break;
            default:
                break;
        }
    }

    private void showToast(String content) {
        ToastHelper.getInstance().show(getContext(), content);
    }
}
