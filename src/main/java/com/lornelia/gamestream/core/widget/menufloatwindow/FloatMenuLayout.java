/*
 * Hosts an in-game floating menu that slides up from the bottom and can take one of four layouts:
 * a tabbed main menu, or a relay, fans or deputy menu. Each layout is a container view whose
 * flipper holds base pages plus one detail page that is added on demand. The constructor builds
 * three listener objects first and then the child views that receive them. show() rebuilds the
 * view tree only when the layout type changed since the last show, and the hide path animates out,
 * tidies the flipper and reports a state to the SettingMenuListener. Tab buttons, horizontal
 * flings on the menu band and home-page shortcut keys all switch pages, and currentPage mirrors
 * the highlighted tab.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.ConstantData;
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
import com.lornelia.gamestream.core.widget.menufloatwindow.view.FrameScaleView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.FrameView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.FullScreenDisplayView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.FunctionView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.GameRecoveryView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.HomePageView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.LogoutView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.MasterControlMenu;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.MouseModeView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.MouseSpeedView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.NetModeView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.OperationView;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.PackTimeView;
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

/**
 * Also the touch listener of whichever flipper is current, so touches on the pages feed the same
 * fling detector as touches on the menu band.
 */
public class FloatMenuLayout extends FrameLayout implements View.OnTouchListener{
	private static final String logTag = "FloatMenuLayout";

	/**
	 * Layout type values passed to setMenuType; menuType and lastMenuType are compared against
	 * these four values.
	 */
	public static final int menuTypeMain = 1;

	public static final int menuTypeRelay = 2;

	public static final int menuTypeFans = 3;

	public static final int menuTypeDeputy = 4;
	/**
	 * Created in initViews with FlingGestureListener; fed from dispatchTouchEvent for the bottom
	 * band and from onTouch for the flipper.
	 */
	private GestureDetector gestureDetector;
	private HomePageView homePageView;
	private ShortcutKeyView shortcutKeyView;
	private OperationView operationView;
	private FrameView frameView;
	private FunctionView functionView;
	private ButtonView menuButton;
	/**
	 * Not created here: it is looked up inside the container of the current layout by
	 * rebuildMenuViews, so it changes whenever the layout type changes and is null until the first
	 * show.
	 */
	private CViewFlipper viewFlipper;
	private MouseSpeedView mouseSpeedView;
	private PictureQualityView pictureQualityView;
	private NetModeView netModeView;
	private MouseModeView mouseModeView;
	private TouchLeftRightView touchLeftRightView;
	private PressVibrationView pressVibrationView;
	private FullScreenDisplayView fullScreenDisplayView;
	private FrameScaleView frameScaleView;
	private GameRecoveryView gameRecoveryView;
	private BodyFeelAssistView bodyFeelAssistView;
	private BodyFeelSensitiveView bodyFeelSensitiveView;
	private RealTimeMonitorView realTimeMonitorView;
	private SmartKeyboardView smartKeyboardView;
	private VoiceBlackView voiceBlackView;
	private ShareView shareView;
	private PackTimeView packTimeView;
	private BroadcastView broadcastView;
	private LogoutView logoutView;
	private CustomizeHomePageView customizeHomePageView;
	/**
	 * Public, unlike the other pages, so code outside this class can reach the watch-mode page
	 * directly.
	 */
	public WatchModeView watchModeView;
	/**
	 * Covers the area above the menu band once laid out; a click on it hides the menu.
	 */
	private View clickMask;
	/**
	 * Full-size backdrop added first, so it sits beneath the mask and the menu container.
	 */
	private View gradientBackground;
	private AnchorRelayMenu anchorRelayMenu;
	private Anchor1RelayMenu anchor1RelayMenu;
	private FansControlMenu fansControlMenu;
	private MasterControlMenu masterControlMenu;
	private FansControlMenu secondFansControlMenu;
	private DeputyControlMenu deputyControlMenu;
	/**
	 * False at construction, so voiceBlackView starts without record permission until setStreamApp
	 * passes the real value.
	 */
	private boolean hasRecordPermission;

	/**
	 * Found inside the main or relay container by rebuildMenuViews; it stays null for the fans and
	 * deputy layouts, and onOnlineDuration then does nothing.
	 */
	private TextView onlineDurationView;

	private GStreamApp streamApp;
	/**
	 * Created lazily by show() for the main and relay layouts only, so callbacks that use it
	 * before such a show would find it null.
	 */
	private OnlineTimeManager packController;
	private HomePageClickListener homePageActions;
	private FloatMenuCallback menuActions;
	private BottomBarListener bottomBarActions;

	/**
	 * Set by a fling and cleared on the next ACTION_DOWN; while set, onInterceptTouchEvent takes
	 * the ACTION_UP away from children.
	 */
	private boolean flungRecently = false;
	private final int indexNone = -1;
	private final int index0 = 0;
	private final int index1 = 1;
	private final int index2 = 2;
	private final int index3 = 3;
	private final int index4 = 4;
	private final int index5 = 5;
	/**
	 * Tab index 0..4 of the main layout; -1 means no tab is highlighted because an extra page or
	 * no page is shown.
	 */
	private int currentPage = 0;
	private final int defaultPage = 1;
	private Animation bottomOutAnimation;
	private Animation bottomInAnimation;
	private final int defaultMenuType = menuTypeMain;
	/**
	 * The requested layout; setMenuType only stores it, and it takes effect at the next show(),
	 * where a change from lastMenuType triggers a rebuild.
	 */
	private int menuType = defaultMenuType;
	/**
	 * Layout most recently built and shown; starts at -1 so the first show always rebuilds, and
	 * the hide path uses it to pick the container to animate.
	 */
	private int lastMenuType = -1;
	/**
	 * Lets showBodyFeelAssist push the sensor profile into bodyFeelAssistView only once, the first
	 * time a sensor config is available.
	 */
	boolean sensorConfigPending = true;
	int initialIndex = 1;

	private SettingMenuListener settingMenu;

	public FloatMenuLayout(@NonNull Context context) {
		this(context, null);
	}

	public FloatMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Order matters: the listener objects must exist before initViews passes them into the
		// child views' constructors, or the views would get null.
		initAll();
		initViews();
	}

	private void initAll() {
		initPageCallback();
		initActions();
		initHomePageListener();
	}

	private void initViews() {
		// Builds the backdrop and mask before the pages; none of them is attached until show()
		// calls rebuildMenuViews.
		initGradientAndMask();

		menuButton = new ButtonView(getContext());
		menuButton.setButtonClick(bottomBarActions);

		homePageView = new HomePageView(getContext());
		homePageView.setHomePageClick(homePageActions);
		shortcutKeyView = new ShortcutKeyView(getContext());
		operationView = new OperationView(getContext(),menuActions);
		frameView = new FrameView(getContext(),menuActions);
		functionView = new FunctionView(getContext(),menuActions);

		mouseSpeedView = new MouseSpeedView(getContext(),menuActions);
		pictureQualityView = new PictureQualityView(getContext(), menuActions);
		netModeView = new NetModeView(getContext(),menuActions);
		mouseModeView = new MouseModeView(getContext(),menuActions);
		touchLeftRightView = new TouchLeftRightView(getContext(),menuActions);
		pressVibrationView = new PressVibrationView(getContext(),menuActions);
		fullScreenDisplayView = new FullScreenDisplayView(getContext(),menuActions);
		frameScaleView = new FrameScaleView(getContext(),menuActions);
		watchModeView = new WatchModeView(getContext(),menuActions);
		gameRecoveryView = new GameRecoveryView(getContext(),menuActions);
		bodyFeelAssistView = new BodyFeelAssistView(getContext(),menuActions);
		bodyFeelSensitiveView = new BodyFeelSensitiveView(getContext(),menuActions);
		realTimeMonitorView = new RealTimeMonitorView(getContext(),menuActions);
		smartKeyboardView = new SmartKeyboardView(getContext(),menuActions);
		voiceBlackView = new VoiceBlackView(getContext(),menuActions);
		voiceBlackView.setHaveRecordPermission(hasRecordPermission);

		shareView = new ShareView(getContext(),menuActions);
		packTimeView = new PackTimeView(getContext(),menuActions);
		broadcastView = new BroadcastView(getContext(),menuActions);
		logoutView = new LogoutView(getContext(),menuActions);

		// The detector keeps no per-gesture state of its own here; FlingGestureListener reads
		// viewFlipper and menuType at fling time.
		gestureDetector = new GestureDetector(getContext(), new FlingGestureListener());
		customizeHomePageView = new CustomizeHomePageView(getContext());
		anchorRelayMenu = new AnchorRelayMenu(getContext());

		anchor1RelayMenu =  new Anchor1RelayMenu(getContext(),bottomBarActions);
		fansControlMenu = new FansControlMenu(getContext());
		masterControlMenu = new MasterControlMenu(getContext(),menuActions,bottomBarActions);
		// A separate instance from fansControlMenu, because a view can have only one parent and
		// the deputy layout needs its own container.
		secondFansControlMenu = new FansControlMenu(getContext());
		deputyControlMenu = new DeputyControlMenu(getContext(),menuActions,bottomBarActions);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initGradientAndMask() {
		gradientBackground = new View(getContext());
		gradientBackground.setBackground(getResources().getDrawable(R.drawable.dl_menu_bg_gradient));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		gradientBackground.setLayoutParams(layoutParams);
		// Consuming every touch keeps taps on the backdrop from reaching views behind this layout.
		gradientBackground.setOnTouchListener((v, event) -> true);

		clickMask = new View(getContext());
		// The mask height depends on the laid-out content height, so it is sized on the first
		// global layout; the listener removes itself so it runs only once.
		clickMask.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				clickMask.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// Leaves the bottom 143 dp uncovered for the menu band, matching the threshold
				// that dispatchTouchEvent uses for gestures.
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ConstantData.DL_CONTENT_HEIGHT - CommonUtils.dip2px(getContext(), 143.0F));
				clickMask.setLayoutParams(layoutParams);
			}
		});

		clickMask.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				// Passing true resets the main menu to the home tab once the slide-out animation
				// ends.
				hide(true);
			}
		});
	}

	private void initActions() {
		// Each tab handler drops any extra page first, so the flipper holds only the five tab
		// pages again before the page index is applied.
		bottomBarActions = new BottomBarListener() {
			@Override
			public void onShortcutKey() {
				// Removing the extra page also clears the flipper animations, so the jump to the
				// tab is not animated.
				removeExtraPage();
				currentPage = index1;
				menuButton.setButtonChange(currentPage);
				viewFlipper.setDisplayedChild(currentPage);
				menuButton.showSideLayouts();
				if(shortcutKeyView != null&& menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}
			}

			@Override
			public void onOperation() {
				removeExtraPage();
				currentPage = index2;
				menuButton.setButtonChange(currentPage);
				viewFlipper.setDisplayedChild(currentPage);
				menuButton.showSideLayouts();
				if(shortcutKeyView != null&& menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}
			}

			@Override
			public void onFrame() {
				removeExtraPage();
				currentPage = index3;
				menuButton.setButtonChange(currentPage);
				viewFlipper.setDisplayedChild(currentPage);
				menuButton.showSideLayouts();
				if(shortcutKeyView != null&& menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}
			}

			@Override
			public void onFunction() {
				removeExtraPage();
				currentPage = index4;
				menuButton.setButtonChange(currentPage);
				viewFlipper.setDisplayedChild(currentPage);
				menuButton.showSideLayouts();
				if(shortcutKeyView != null&& menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}
			}

			@Override
			public void onLeftChange() {
				// Unlike a fling, this steps pages even when an extra page sits at index 5.
				previousPage();
				if(shortcutKeyView != null && menuType ==menuTypeMain ){
					shortcutKeyView.releaseWindowSwitch();
				}
			}

			@Override
			public void onRightChange() {
				nextPage();
				if(shortcutKeyView != null && menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}
			}

			@Override
			public void onHomePage() {
				removeExtraPage();
				currentPage = 0;
				menuButton.setButtonChange(currentPage);
				viewFlipper.setDisplayedChild(currentPage);
				menuButton.showSideLayouts();
				if(shortcutKeyView != null && menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}
			}

			@Override
			public void onLeave() {
				removeExtraPage();
				if (menuType== menuTypeMain) {
					currentPage = -1;
					menuButton.setButtonChange(currentPage);
					menuButton.hideSideLayouts();
				}
				if(shortcutKeyView != null && menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}
				settingMenu.onConfirm();

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_leave), "", "126");

			}

			@Override
			public void onBroadcast() {
				removeExtraPage();
				if (menuType == menuTypeMain) {
					currentPage = -1;
					menuButton.setButtonChange(currentPage);
					// removeExtraPage ran first, so the main flipper holds five tabs and this view
					// lands at index 5, where syncDisplayedChild then shows it.
					viewFlipper.addView(broadcastView);
					syncDisplayedChild();
				}
				if(shortcutKeyView != null&& menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_live), "", "124");

			}

			@Override
			public void onLogout() {
				// Main and relay layouts show the logout page; the fans and deputy layouts add
				// nothing here but still run the check below.
				removeExtraPage();
				if (menuType == menuTypeMain) {
					currentPage = -1;
					menuButton.setButtonChange(currentPage);
					viewFlipper.addView(logoutView);
					syncDisplayedChild();
				} else if (menuType== menuTypeRelay) {
					viewFlipper.addView(logoutView);
					syncDisplayedChild();
				}
				// packController is created only by show() for the main or relay layout, so this
				// assumes such a show happened first.
				if (packController.isCancelable()) {
					// When logout is allowed, the page starts with the current setting status;
					// otherwise nothing starts and only the selected flag is set on settingMenu.
					logoutView.start(streamApp, settingMenu.getStatus());
				}else{
					settingMenu.setSelected(true);
				}
				if(shortcutKeyView != null&& menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_logout), "", "125");

			}

			@Override
			public void onPackTime() {
				removeExtraPage();
				if (menuType== menuTypeMain) {
					currentPage = -1;
					menuButton.setButtonChange(currentPage);
					viewFlipper.addView(packTimeView);
					syncDisplayedChild();
				} else if (menuType== menuTypeRelay) {
					viewFlipper.addView(packTimeView);
					syncDisplayedChild();
				}
				// The page is bound in mode 1 or mode 2 depending on which controller state holds;
				// if neither holds it is shown without a new bind.
				if(packController != null) {
					if (packController.isSwitchAnliang()) {
						packTimeView.bind(packController.getSwitchAnliangMsg(), 1, streamApp);

						TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_continue_play), "", "123");

					}else if (packController.isTimeSlotStatus()){
						packTimeView.bind(packController.getTimeSlotMsg2(), 2, streamApp);

						TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_discount), "", "123");

					}
				}
				if(shortcutKeyView != null&& menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}
			}

			@Override
			public void onRecharge() {
				removeExtraPage();
				if (menuType== menuTypeMain) {
					currentPage = -1;
					menuButton.setButtonChange(currentPage);
					// Hides the side layouts while leaving the current page displayed, then asks
					// settingMenu to open its own flow.
					menuButton.hideSideLayouts();
				}
				if(shortcutKeyView != null&& menuType ==menuTypeMain){
					shortcutKeyView.releaseWindowSwitch();
				}
				settingMenu.onOpen();

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_recharge), "", "122");

			}
		};
	}

	/**
	 * Clears both the flipper and this layout before attaching the chosen container; pages are
	 * cached fields, so they must leave their old parent before addView can reuse them.
	 */
	private void rebuildMenuViews() {
		if (viewFlipper != null) {
			viewFlipper.removeAllViews();
		}
		removeAllViews();
		if (menuType == menuTypeMain) {
			// The main layout's tab order here (home, shortcut, operation, frame, function) fixes
			// indices 0..4, which the tab handlers and currentPage rely on.
			viewFlipper = menuButton.findViewById(R.id.view_flipper);
			viewFlipper.setOnTouchListener(this);
			onlineDurationView = menuButton.findViewById(R.id.tv_online_duration);
			addView(gradientBackground);
			addView(clickMask);
			addView(menuButton);
			viewFlipper.addView(homePageView);
		    viewFlipper.addView(shortcutKeyView);
		    viewFlipper.addView(operationView);
			viewFlipper.addView(frameView);
			viewFlipper.addView(functionView);
		} else if (menuType == menuTypeRelay) {
			// Non-main layouts keep one base page at index 0; any detail page is added at index 1.
			viewFlipper = anchorRelayMenu.findViewById(R.id.view_flipper);
			viewFlipper.setOnTouchListener(this);
			onlineDurationView = anchorRelayMenu.findViewById(R.id.tv_online_duration);
			addView(gradientBackground);
			addView(clickMask);
			addView(anchorRelayMenu);
			viewFlipper.addView(anchor1RelayMenu);
		}else if (menuType== menuTypeFans) {
			viewFlipper=  fansControlMenu.findViewById(R.id.view_flipper);
			viewFlipper.setOnTouchListener(this);
			addView(gradientBackground);
			addView(clickMask);
			addView(fansControlMenu);//粉丝模式悬浮窗
			viewFlipper.addView(masterControlMenu);//主控模式悬浮窗
		}
		else if (menuType== menuTypeDeputy) {
			viewFlipper=  secondFansControlMenu.findViewById(R.id.view_flipper);
			viewFlipper.setOnTouchListener(this);
			addView(gradientBackground);
			addView(clickMask);
			addView(secondFansControlMenu);//副控模式悬浮窗
			viewFlipper.addView(deputyControlMenu);//副控模式悬浮窗
		}
	}

	private void initHomePageListener() {
		// Home-page item clicks arrive as integer keys and are dispatched by handleShortcutKey.
		homePageActions = new HomePageClickListener() {
			@Override
			public void onItemClick(int key) {
				handleShortcutKey(key);
			}

			@Override
			public void onHomeClick() {
				// Swaps the whole menu container for the customize view, leaving the flipper empty
				// until the save callback refills it.
				viewFlipper.removeAllViews();
				removeView(menuButton);
				addView(customizeHomePageView);
				customizeHomePageView.reloadItems();
				// A new save listener is installed on each open; on save it restores the container
				// and re-adds the five tabs in the same order as rebuildMenuViews so tab indices
				// still line up.
				customizeHomePageView.setCustomizeHomePageClick(new CustomizeSaveListener() {
					@Override
					public void onSaveComplete() {
						removeView(customizeHomePageView);
						addView(menuButton);
						menuButton.showSideLayouts();
						viewFlipper.addView(homePageView);
						homePageView.refreshItems();
						viewFlipper.addView(shortcutKeyView);
						viewFlipper.addView(operationView);
						viewFlipper.addView(frameView);
						viewFlipper.addView(functionView);
						currentPage = index0;
						menuButton.setButtonChange(currentPage);
					}
				});
				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "99");
			}
		};
	}

	/**
	 * Shared pattern of the show* helpers: clear animations so the detail page appears at once,
	 * append it to the flipper, display it via syncDisplayedChild, then tell it which menu opened
	 * it.
	 */
	private void showFrameScale(String from) {
		clearAnimations();
		viewFlipper.addView(frameScaleView);
		syncDisplayedChild();
		frameScaleView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "127");
	}

	private void handleShortcutKey(int index) {
		// Keys outside the switch are ignored apart from this release.
		if(index != 11){ //除长按窗口切换外都要释放按键
			if(shortcutKeyView != null&& menuType ==menuTypeMain){
				shortcutKeyView.releaseWindowSwitch();
			}
		}
		switch (index) {
			case 11://长按窗口切换
				// Before holding the window switch, both flags on settingMenu are set to false.
				if(settingMenu != null) settingMenu.setFlags(false,false);
				if(shortcutKeyView != null&& menuType ==menuTypeMain){
					shortcutKeyView.setIsWindowSwitchHolded(true);
				}
				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "104");
				break;
			case 13:
				if(null != settingMenu ) settingMenu.onReset();

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "109");

				break;
			case 15:
				if(null != settingMenu ) settingMenu.onToggle();

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "111");

				break;
			case 900:
				settingMenu.onClickLiveHf();
				break;
			case 12:
				if(null != settingMenu ) settingMenu.onFinish();

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "108");

				break;
			case 21:
				if(settingMenu != null) settingMenu.onShow();

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "100");

				break;
			case 22:
				if(settingMenu != null) settingMenu.onHide();

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "101");

				break;
			case 23://鼠标模式切换
				showMouseMode(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 24://触点左右互换
				showTouchLeftRight(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 25://鼠标速度调节
				showMouseSpeed(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 26://按键震动
				showPressVibration(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 27://网络模式切换
				showNetMode(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 31://画面质量调节
				showPictureQuality(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 14:
				if(null != settingMenu ) settingMenu.onClose();

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "110");

				break;
			case 16:
				if(null != settingMenu ) settingMenu.onRestore();

				TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), "", "112");

				break;
			case 33://画面缩放
				showFrameScale(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 34://观战模式
				showWatchMode(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 41://游戏回收
				showGameRecovery(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 42://体感辅助
				showBodyFeelAssist(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 43://体感灵敏度
				showBodyFeelSensitive(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 44://实时监测
				showRealTimeMonitor(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 45://智能键盘
				showSmartKeyboard(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 46://语音
				showVoiceBlack(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 47://分享
				showShare(getResources().getString(R.string.dl_menu_homepage));
				break;
			case 48:
				settingMenu.onStart();
				break;
			case 32://全屏显示
				showFullScreenDisplay(getResources().getString(R.string.dl_menu_homepage));
				break;
		}

	}

	private void showWatchMode(String from) {
		clearAnimations();
		viewFlipper.addView(watchModeView);
		syncDisplayedChild();
		watchModeView.setFrom(from);
	}

	private void showShare(String from) {
		clearAnimations();
		viewFlipper.addView(shareView);
		syncDisplayedChild();
		shareView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "121");

	}

	private void showSmartKeyboard(String from) {
		clearAnimations();
		viewFlipper.addView(smartKeyboardView);
		syncDisplayedChild();
		smartKeyboardView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "119");

	}

	private void showVoiceBlack(String from) {
		clearAnimations();
		viewFlipper.addView(voiceBlackView);
		syncDisplayedChild();
		voiceBlackView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "120");

	}

	/**
	 * Reads the stored gyroscope mode, defaulting to 1; in mode 1 the sensitivity page is not
	 * opened and a toast is shown instead.
	 */
	private void showBodyFeelSensitive(String from) {
		int pattern = SPController.getInstance().getIntValue("key_gyroscope_mode", 1);
		if (1 == pattern) {
			showToast(getResources().getString(R.string.dl_menu_sensitivity_invalid));
			return;
		}
		clearAnimations();
		viewFlipper.addView(bodyFeelSensitiveView);
		syncDisplayedChild();
		bodyFeelSensitiveView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "118");

	}

	private void showRealTimeMonitor(String from) {
		clearAnimations();
		viewFlipper.addView(realTimeMonitorView);
		syncDisplayedChild();
		realTimeMonitorView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "107");

	}

	private void showBodyFeelAssist(String from) {
		clearAnimations();
		viewFlipper.addView(bodyFeelAssistView);
		syncDisplayedChild();
		// Pushes the somatosensory model and key model only on the first opening with a config
		// present; later openings keep whatever state the page holds.
		if (streamApp != null && streamApp.getSensorConfigBean() != null && sensorConfigPending) {
			bodyFeelAssistView.setProfile(streamApp.getSensorConfigBean().getIs_somatosensory_model(),streamApp.getSensorConfigBean().getSomatosensory_key_model());
			sensorConfigPending = false;
		}
		bodyFeelAssistView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "117");

	}

	private void showGameRecovery(String from) {
		clearAnimations();
		viewFlipper.addView(gameRecoveryView);
		syncDisplayedChild();
		gameRecoveryView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "102");

	}

	private void showFullScreenDisplay(String from) {
		clearAnimations();
		viewFlipper.addView(fullScreenDisplayView);
		syncDisplayedChild();
		fullScreenDisplayView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "115");

	}

	private void showPressVibration(String from) {
		clearAnimations();
		viewFlipper.addView(pressVibrationView);
		syncDisplayedChild();
		pressVibrationView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "114");

	}

	private void showTouchLeftRight(String from) {
		// The stored mouse mode defaults to true, so with no saved value this page stays blocked;
		// a forced pointer mode also blocks it.
		boolean mouseMode = SPController.getInstance().getBooleanValue("key_mouse_mode", true);
		if (mouseMode||streamApp.isForcePointerMode()) {
			showToast(getResources().getString(R.string.dl_menu_touch_lr_invalid));
			return;
		}
		clearAnimations();
		viewFlipper.addView(touchLeftRightView);
		syncDisplayedChild();
		touchLeftRightView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "113");

	}

	private void showMouseMode(String from) {
		// When the stream forces pointer mode, switching mouse mode is refused with a toast and no
		// page is added.
		if (streamApp.isForcePointerMode()) {
			showToast(getResources().getString(R.string.dl_menu_change_mousemode_invalid));
			return;
		}
		clearAnimations();
		viewFlipper.addView(mouseModeView);
		syncDisplayedChild();
		mouseModeView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "103");
	}

	private void showNetMode(String from) {
		clearAnimations();
		viewFlipper.addView(netModeView);
		syncDisplayedChild();
		netModeView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "106");

	}

	private void showMouseSpeed(String from) {
		clearAnimations();
		viewFlipper.addView(mouseSpeedView);
		syncDisplayedChild();
		mouseSpeedView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "105");

	}

	private void showToast(String message) {
		ToastHelper.getInstance().show(getContext(), message);
	}

	private void showPictureQuality(String from) {
		clearAnimations();
		viewFlipper.addView(pictureQualityView);
		syncDisplayedChild();
		pictureQualityView.setFrom(from);
		TrackUtil.trackControlPannel(from, "", "106");

	}

	private void initPageCallback() {
		// Callbacks from the pages back to this layout; most open a detail page, passing a
		// localized name of the tab that asked as the source.
		menuActions = new FloatMenuCallback() {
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
				if (menuType==menuTypeMain) {
					// In the main layout, this drops the extra page and returns to the tab that
					// was active before it. In the relay and fans layouts, it removes the detail
					// page at index 1.
					if(viewFlipper.getChildAt(index5) != null)viewFlipper.removeViewAt(index5);
					viewFlipper.setDisplayedChild(currentPage);
					menuButton.showSideLayouts();
				} else if (menuType==menuTypeRelay || menuType==menuTypeFans ||lastMenuType==menuTypeDeputy) {//返回时，移除对应view
					if(viewFlipper.getChildAt(index1) != null)viewFlipper.removeViewAt(index1);
				}
			}

			@Override
			public void onShowPressVibration() {
				showPressVibration(getResources().getString(R.string.dl_menu_function));
			}

			@Override
			public void onShowFullScreenDisplay() {
				showFullScreenDisplay(getResources().getString(R.string.dl_menu_frame));
			}

			@Override
			public void onShowFrameScale() {
				showFrameScale(getResources().getString(R.string.dl_menu_frame));
			}

			@Override
			public void onShowVoiceBlack() {
				showVoiceBlack(getResources().getString(R.string.dl_menu_function));
			}

			@Override
			public void onShowShare() {
				showShare(getResources().getString(R.string.dl_menu_function));
			}

			@Override
			public void onShowGameRecovery() {
				showGameRecovery(getResources().getString(R.string.dl_menu_function));
			}

			@Override
			public void onShowRealTimeMonitor() {
				showRealTimeMonitor(getResources().getString(R.string.dl_menu_function));

			}

			@Override
			public void onShowWatchMode() {
				showWatchMode(getResources().getString(R.string.dl_menu_frame));
			}

			@Override
			public void onShowSmartKeyboard() {
				showSmartKeyboard(getResources().getString(R.string.dl_menu_function));
			}

			@Override
			public void onShowMouseMode() {
				showMouseMode(getResources().getString(R.string.dl_menu_operation));
			}

			@Override
			public void onShowTouchLeftRight() {
				showTouchLeftRight(getResources().getString(R.string.dl_menu_function));
			}

			@Override
			public void onShowBodyFeelAssist() {
				showBodyFeelAssist(getResources().getString(R.string.dl_menu_function));
			}

			@Override
			public void onShowNetMode() {
				showNetMode(getResources().getString(R.string.dl_menu_operation));
			}

			@Override
			public void onShowBodyFeelSensitive() {
				showBodyFeelSensitive(getResources().getString(R.string.dl_menu_function));
			}
			@Override
			public void onHide() {
				// Only the main layout hides itself on this request; the other layouts ignore it.
				if (menuType==menuTypeMain) {
					hide(true);
				}
			}

			@Override
			public void onOnlineDuration(String duration) {
				if (onlineDurationView == null) {
					return;
				}
				// Posting runs setText on the view's UI thread whatever thread calls this
				// callback; the captured duration is the value at call time.
				onlineDurationView.post(new Runnable() {
					@Override
					public void run() {
						onlineDurationView.setText(duration);
					}
				});
			}
			@Override
			public void onPackInfo(final boolean isDiscount, final int time) {
				// Logout visibility is read from packController when the posted runnable runs, not
				// when the callback is called.
				menuButton.post(new Runnable() {
					@Override
					public void run() {
						menuButton.setIsDiscount(isDiscount);
						menuButton.setPackAddTime(time);
						menuButton.setLogoutOutVisible(packController.isCancelable());
					}
				});
				if(anchor1RelayMenu != null){
					anchor1RelayMenu.post(new Runnable() {
						@Override
						public void run() {
							anchor1RelayMenu.setPackAddTime(time);
							anchor1RelayMenu.setLogoutVisible(packController.isCancelable());

						}
					});
				}
			}

			@Override
			public void onClickLiveHf() {
				settingMenu.onClickLiveHf();
			}

			@Override
			public void onEmpty() {
			}

		};

	}

	/**
	 * Clearing both animations makes the next display change instant; the paging methods install
	 * new ones each time.
	 */
	private void clearAnimations() {
		viewFlipper.setOutAnimation(null);
		viewFlipper.setInAnimation(null);
	}

	/**
	 * The extra page exists only in the main layout; with no child at index 5 this removes
	 * nothing.
	 */
	private void removeExtraPage() {
		clearAnimations();
		if(menuType==menuTypeMain){
			if(viewFlipper.getChildAt(index5) != null)viewFlipper.removeViewAt(index5);
		}
	}

	/**
	 * Passes the same listener to each detail page and to the fans, master, second fans and deputy
	 * menus; it runs on every setOnSettingMenuListener call, so a new listener replaces the old
	 * one on each of them.
	 */
	private void applySettingListener() {
		shortcutKeyView.setOnSettingMenuListener(settingMenu);
		operationView.setOnSettingMenuListener(settingMenu);
		frameView.setOnSettingMenuListener(settingMenu);
		functionView.setOnSettingMenuListener(settingMenu);
		mouseSpeedView.setOnSettingMenuListener(settingMenu);
		pictureQualityView.setOnSettingMenuListener(settingMenu);
		netModeView.setOnSettingMenuListener(settingMenu);
		mouseModeView.setOnSettingMenuListener(settingMenu);
		touchLeftRightView.setOnSettingMenuListener(settingMenu);
		pressVibrationView.setOnSettingMenuListener(settingMenu);
		fullScreenDisplayView.setOnSettingMenuListener(settingMenu);
		frameScaleView.setOnSettingMenuListener(settingMenu);
		gameRecoveryView.setOnSettingMenuListener(settingMenu);
		bodyFeelAssistView.setOnSettingMenuListener(settingMenu);
		bodyFeelSensitiveView.setOnSettingMenuListener(settingMenu);
		realTimeMonitorView.setOnSettingMenuListener(settingMenu);
		smartKeyboardView.setOnSettingMenuListener(settingMenu);
		voiceBlackView.setOnSettingMenuListener(settingMenu);
		shareView.setOnSettingMenuListener(settingMenu);
		broadcastView.setOnSettingMenuListener(settingMenu);
		logoutView.setOnSettingMenuListener(settingMenu);

		fansControlMenu.setOnSettingMenuListener(settingMenu);
		masterControlMenu.setOnSettingMenuListener(settingMenu);
		secondFansControlMenu.setOnSettingMenuListener(settingMenu);
		deputyControlMenu.setOnSettingMenuListener(settingMenu);
		watchModeView.setOnSettingMenuListener(settingMenu);
	}

	/**
	 * The flipper steps backward while currentPage is kept in step with it: from tab 0 it drops to
	 * -1 and wraps to 4; from -1 (no tab) it drops to -2 and then takes the flipper's displayed
	 * child instead.
	 */
	private void previousPage() {
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dl_menu_animation_left_out));
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dl_menu_animation_right_in));
		viewFlipper.showPrevious();
		if (menuType == menuTypeMain) {
			// Example: currentPage 2 becomes 1 and tab 1 is highlighted; currentPage 0 becomes 4,
			// matching the flipper wrapping from the first page to the last.
			currentPage--;
			if (currentPage == -1) {
				currentPage = index4;
			} else if (currentPage < -1) {
				currentPage = viewFlipper.getDisplayedChild();
			}
			menuButton.setButtonChange(currentPage);
		}
	}

	/**
	 * Mirror of previousPage: tab 4 wraps to 0 through -1, and from -1 the next value is 0.
	 */
	private void nextPage() {
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dl_menu_animation_right_out));
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dl_menu_animation_left_in));
		viewFlipper.showNext();
		if (menuType == menuTypeMain) {
			// Example: currentPage 4 is set to -1 and then incremented to 0; currentPage 2 simply
			// becomes 3.
			if (currentPage == index4) {
				currentPage = -1;
			}
			currentPage++;
			menuButton.setButtonChange(currentPage);
		}
	}

	/**
	 * Releases work tied to this view: the pending user-info request and the voice page's
	 * event-bus registration.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (packController != null) {
			packController.cancelRequest();
		}
		if (voiceBlackView != null) {
			voiceBlackView.unregisterEventBus();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only touches at or below the top of the bottom menu band feed the fling detector; the
		// event is still dispatched normally either way.
		int contentH = ConstantData.DL_CONTENT_HEIGHT;
		int mID = CommonUtils.dip2px(getContext(), 143.0F);
		float y = ev.getY();
		// Example: with a content height of 1080 px and a density of 2, 143 dp is 286 px, so only
		// touches with y at or above 794 reach the detector.
		if (y >= (contentH - mID)) {//如果点击了菜单区域事件,手势优先
			gestureDetector.onTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new gesture starts with the flag cleared, so only the release of the gesture
			// that flung is intercepted.
			flungRecently = false;
		} else if (flungRecently) {      //after a fling, intercept the release so children don't treat it as a click
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				return true;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Feeds the flipper's touches to the detector and consumes all of them, so the flipper
		// itself never handles touches through its own onTouchEvent.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Both limits are raw pixel values: 100 px of horizontal travel and 100 px per second of
		 * horizontal speed.
		 */
		final int minFlingDistance = 100;
		final int minFlingVelocity = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			// Claims every down event on the listener side; the value returned by the detector is
			// not used by either caller here.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Either event may be null, and then the gesture is not treated as a fling.
			if (e1 != null && e2 != null) {
				// A leftward swipe: example, a start x of 500 and an end x of 380 give 120 > 100,
				// and with a speed of 800 px/s this steps to the previous page.
				if (e1.getX() - e2.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
					// Paging by fling is allowed only in the main layout and only while no extra
					// page sits at index 5; other layouts just clear animations.
					if(viewFlipper.getChildAt(index5) == null&& menuType==menuTypeMain){
						previousPage();
					}
					else if (menuType== menuTypeRelay|| menuType==menuTypeFans ||menuType==menuTypeDeputy) {
						clearAnimations();
					}
					// Set even when no page changed, so the release is still intercepted.
					flungRecently = true;
				} else if (e2.getX() - e1.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
					if(viewFlipper.getChildAt(index5) == null&& menuType==menuTypeMain){
						nextPage();
					}else if (menuType== menuTypeRelay ||menuType==menuTypeFans ||menuType==menuTypeDeputy) {
						clearAnimations();
					}
					flungRecently = true;
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Must be called before any callback that reads streamApp, such as the mouse-mode checks,
	 * which call it without a null test.
	 */
	public void setStreamApp(GStreamApp appInstance,boolean haveRecordPermission) {
		streamApp = appInstance;
		if (streamApp != null && streamApp.getSensorConfigBean() != null) {
			// The body-feel button in the function page is shown only when the sensor config
			// reports "1".
			functionView.setBtnBodyFeelAssistVis(streamApp.getSensorConfigBean().getIs_somatosensory().equals("1"));
		}
		this.hasRecordPermission = haveRecordPermission;
		voiceBlackView.setHaveRecordPermission(haveRecordPermission);
		//判断场景 是否支持画面缩放
        ConstantData.IS_ENABLE_FRAME_SCALE = SPController.getInstance().getBooleanValue("key_frame_scale",true);
	}

	/**
	 * Acts as a toggle: a call while visible hides with a reset, otherwise it shows the layout
	 * selected by the last setMenuType.
	 */
	public void show() {
		if (getVisibility() == View.VISIBLE) {
			hide(true);
		} else {
			setVisibility(View.VISIBLE);
			if (null == bottomOutAnimation) {
				bottomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dl_menu_anim_bottom_out);
			}
			if (menuType == menuTypeMain) {
				// Rebuilding only on a type change keeps page state, such as an open extra page,
				// across hide and show of the same layout.
				if(lastMenuType!=menuType)rebuildMenuViews();
				menuButton.setVisibility(View.VISIBLE);
				menuButton.startAnimation(bottomOutAnimation);
				if (packController == null) {//初始化用户信息
					packController = new OnlineTimeManager(getContext(), menuActions);
				}
				// Main and relay layouts refresh session user info on each show; fans and deputy
				// layouts make no request.
				packController.requestSessionUserInfo(streamApp);
			}
			else if (menuType== menuTypeRelay) {
				if(lastMenuType!=menuType)rebuildMenuViews();
				anchorRelayMenu.setVisibility(View.VISIBLE);
				anchorRelayMenu.startAnimation(bottomOutAnimation);
				if (packController == null) {//初始化用户信息
					packController = new OnlineTimeManager(getContext(), menuActions);
				}
				packController.requestSessionUserInfo(streamApp);
			} else if (menuType== menuTypeFans) {
				if(lastMenuType!=menuType)rebuildMenuViews();
				fansControlMenu.setVisibility(View.VISIBLE);
				fansControlMenu.startAnimation(bottomOutAnimation);
			}else if (menuType== menuTypeDeputy) {
				if(lastMenuType!=menuType)rebuildMenuViews();
				secondFansControlMenu.setVisibility(View.VISIBLE);
				secondFansControlMenu.startAnimation(bottomOutAnimation);
			}
			// Recorded only after the build, so the hide path animates the container that is
			// actually attached.
			lastMenuType = menuType;
		}
	}

	public void hide(boolean animation) {
		// -100 is the state reported to settingMenu.setValue when the animation ends.
		hideWithAnimation(animation,-100);
	}

	/**
	 * The animation flag does not turn the animation off: when false the call is skipped if the
	 * layout is already hidden, and the main layout's page state is kept; when true it runs even
	 * if hidden and resets to the home tab.
	 */
	public void hideWithAnimation(final boolean animation, final int state) {
		if(shortcutKeyView != null&& menuType ==menuTypeMain){
			shortcutKeyView.releaseWindowSwitch();
		}
		if (!animation && getVisibility() != View.VISIBLE) {
			return;
		}
		if (null == bottomInAnimation) {
			bottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dl_menu_anim_bottom_in);
		}
		// If show() never ran, lastMenuType is -1, no container animates, and the end handler
		// below never fires.
		if(lastMenuType==menuTypeMain){
			menuButton.startAnimation(bottomInAnimation);
		}else if(lastMenuType==menuTypeFans){
			fansControlMenu.startAnimation(bottomInAnimation);
		}else if(lastMenuType==menuTypeRelay){
			anchorRelayMenu.startAnimation(bottomInAnimation);
		}else if(lastMenuType==menuTypeDeputy){
			secondFansControlMenu.startAnimation(bottomInAnimation);
		}
		// The animation object is shared, so each call replaces the previous listener; it is
		// attached after startAnimation but before the end can fire.
		bottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				if(lastMenuType==menuTypeMain){
					menuButton.setVisibility(View.GONE);
					if (animation){
						if (viewFlipper.getChildAt(index5) != null )viewFlipper.removeViewAt(index5);
						currentPage = 0;
						viewFlipper.setDisplayedChild(currentPage);
						menuButton.setButtonChange(currentPage);
						menuButton.showSideLayouts();
					}else{
						// Three cases: a tab was active under an extra page, so the extra page is
						// removed and the tab restored; there is no extra page, so the current tab
						// is shown; an extra page was open without a tab, so it stays displayed
						// for the next show.
						if (viewFlipper.getChildAt(index5) != null&& currentPage != -1) {
							viewFlipper.removeViewAt(index5);
							viewFlipper.setDisplayedChild(currentPage);
							menuButton.showSideLayouts();
						}else if (viewFlipper.getChildAt(index5) == null) {
							viewFlipper.setDisplayedChild(currentPage);
							menuButton.showSideLayouts();
						}else if (viewFlipper.getChildAt(index5) != null && currentPage == -1) {
							viewFlipper.setDisplayedChild(index5);
							menuButton.hideSideLayouts();
						}
					}
				}
				else if(lastMenuType==menuTypeRelay){
					// Relay, fans and deputy layouts always drop their detail page, so the next
					// show starts on the base page.
					if (viewFlipper.getChildAt(index1) != null)viewFlipper.removeViewAt(index1);
				}
				else if(lastMenuType==menuTypeFans || lastMenuType==menuTypeDeputy){
					if (viewFlipper.getChildAt(index1) != null)viewFlipper.removeViewAt(index1);
				}
				setVisibility(View.GONE);
				if (packController != null) {
					packController.stopTimer();
				}
				// settingMenu is used without a null test, so setOnSettingMenuListener must run
				// before any hide whose animation completes.
				settingMenu.setValue(state);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}
		});

	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	/**
	 * Each layout's detail page sits right after its base pages: index 5 in the main layout, index
	 * 1 otherwise.
	 */
	private void syncDisplayedChild() {
		if (menuType == menuTypeMain) {
			viewFlipper.setDisplayedChild(index5);
			menuButton.hideSideLayouts();
		} else if (menuType== menuTypeRelay) {
			viewFlipper.setDisplayedChild(index1);
		}else if (menuType== menuTypeFans || lastMenuType==menuTypeDeputy) {
			viewFlipper.setDisplayedChild(index1);
		}
	}

	/**
	 * Stores the listener and passes it on to the child pages at once; the pages keep the
	 * reference they were given.
	 */
	public void setOnSettingMenuListener(SettingMenuListener settingMenu) {
		this.settingMenu = settingMenu;
		applySettingListener();
	}

}
