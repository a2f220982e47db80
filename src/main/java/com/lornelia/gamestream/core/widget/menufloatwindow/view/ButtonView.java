/*
 * The floating menu's bottom bar: two radio groups of tab and action buttons plus left and right
 * arrows. Each tap is forwarded to a BottomBarListener set through setButtonClick. The two groups
 * act as one selection: when a button in either group becomes checked, that group's listener
 * clears the other group, with the other group's listener detached during the clear.
 * setButtonChange selects a tab by position and moves a dot marker under it, while the other
 * setters show or hide parts of the bar. In local mode (GameStreamActivity.isLocalMode), initViews
 * changes the background, hides the pack, add-time, discount, leave and duration views, and swaps
 * in a separate logout button.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.menufloatwindow.BottomBarListener;

/**
 * <p>
 * 功能描述：游戏内部悬浮窗菜单
 * </p>
 */

public class ButtonView extends FrameLayout implements View.OnClickListener {


    private static final String TAG = "ButtonView";

    /**
     * Tab positions accepted by setButtonChange. NO_CHECK (-1) is also the id RadioGroup uses for
     * "nothing checked", so check(NO_CHECK) clears a group, and a listener call with -1 means a
     * clear.
     */
    private static final int NO_CHECK = -1;
    private static final int TAB_HOMEPAGE = 0;
    private static final int TAB_SHORTCUT = 1;
    private static final int TAB_OPERATION = 2;
    private static final int TAB_FRAME = 3;
    private static final int TAB_FUNCTION = 4;


    private final Context context;
    private RadioGroup group1, group2;
    private RadioButton homePageButton, shortcutButton, operationButton, frameButton, functionButton, packTimeButton, addTimeButton, broadcastButton, logoutButton;
    /**
     * Dot markers under the five tabs; each tab branch of setButtonChange hides all of them and
     * then shows one.
     */
    private ImageView homePageDot, shortcutDot, operationDot, frameDot, functionDot;
    /**
     * Must be set through setButtonClick before any tap, since onClick calls it directly.
     */
    private BottomBarListener buttonListener;
    /**
     * Side containers, shown and hidden together by showSideLayouts and hideSideLayouts.
     */
    private LinearLayout leftLayout, rightLayout;
    private ImageView discountIcon;
    /**
     * When a group1 button becomes checked, group2 is cleared. group2's listener is detached
     * during clearCheck and put back afterwards, so the clear does not reach it.
     */
    private RadioGroup.OnCheckedChangeListener group1Listener = new RadioGroup.OnCheckedChangeListener() {
        @Override

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A -1 here comes from a clear, so it is ignored and never clears the other group in
            // turn.
            if (checkedId != NO_CHECK) {
                group2.setOnCheckedChangeListener(null);
                group2.clearCheck();
                group2.setOnCheckedChangeListener(group2Listener);
            }
        }
    };
    /**
     * Mirror of group1Listener: a checked group2 button clears group1, with group1's listener
     * detached during the clear.
     */
    private RadioGroup.OnCheckedChangeListener group2Listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != NO_CHECK) {
                group1.setOnCheckedChangeListener(null);
                group1.clearCheck();
                group1.setOnCheckedChangeListener(group1Listener);
            }

        }
    };

    public ButtonView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    @Override
    public void onClick(View v) {
        // Both logout buttons call onLogout, and the add-time button reuses onPackTime, so the
        // listener cannot tell those pairs apart.
        int id = v.getId();
        if (id == R.id.btn_homePage) {
            buttonListener.onHomePage();

        } else if (id == R.id.btn_shortcutkey) {
            buttonListener.onShortcutKey();


        } else if (id == R.id.btn_operation) {
            buttonListener.onOperation();

        } else if (id == R.id.btn_frame) {
            buttonListener.onFrame();

        } else if (id == R.id.btn_function) {
            buttonListener.onFunction();

        } else if (id == R.id.btn_Recharge) {
            buttonListener.onRecharge();

        } else if (id == R.id.btn_packTime) {
            buttonListener.onPackTime();

        } else if (id == R.id.btn_broadcast) {
            buttonListener.onBroadcast();

        } else if (id == R.id.btn_cancel || id == R.id.btn_cancel_local) {
            buttonListener.onLogout();

        } else if (id == R.id.btn_leave) {
            buttonListener.onLeave();
        } else if (id == R.id.btn_left_change) {
            buttonListener.onLeftChange();
        } else if (id == R.id.btn_right_change) {
            buttonListener.onRightChange();
        } else if (id == R.id.btn_addtime) {
            buttonListener.onPackTime();
        }
    }

    /**
     * For a tab position, group2 is cleared, that tab's button is checked and only its dot is
     * shown; for example, position 2 checks the operation button and shows operationDot. NO_CHECK
     * clears group1 and hides every dot, and other values change nothing. Checking a tab also
     * fires group1Listener, which clears the already empty group2.
     */
    public void setButtonChange(int position) {
        if (position == TAB_HOMEPAGE) {
            group2.check(NO_CHECK);
            homePageButton.setChecked(true);

            hideDots();
            homePageDot.setVisibility(VISIBLE);

        }
        if (position == TAB_SHORTCUT) {
            group2.check(NO_CHECK);
            shortcutButton.setChecked(true);

            hideDots();
            shortcutDot.setVisibility(VISIBLE);


        }
        if (position == TAB_OPERATION) {
            group2.check(NO_CHECK);
            operationButton.setChecked(true);

            hideDots();
            operationDot.setVisibility(VISIBLE);


        }
        if (position == TAB_FRAME) {
            group2.check(NO_CHECK);
            frameButton.setChecked(true);

            hideDots();
            frameDot.setVisibility(VISIBLE);


        }
        if (position == TAB_FUNCTION) {
            group2.check(NO_CHECK);
            functionButton.setChecked(true);

            hideDots();
            functionDot.setVisibility(VISIBLE);


        }
        if (position == NO_CHECK) {
            group1.check(NO_CHECK);

            hideDots();
        }
    }

    public void setButtonClick(BottomBarListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setIsDiscount(boolean normal) {
        discountIcon.setBackgroundResource(normal ? R.mipmap.dl_menu_preferential_period : R.mipmap.dl_menu_online_duration);
    }

    /**
     * Only btn_cancel is affected; the local-mode logout button keeps the visibility initViews
     * gave it.
     */
    public void setLogoutOutVisible(boolean isVisible) {
        logoutButton.setVisibility(isVisible ? VISIBLE : GONE);

    }

    public void setLiveBtnVisible(boolean isVisible) {
    }

    public void setPackAddTime(int fee) {
        // Returning here keeps both buttons hidden as initViews left them in local mode. Codes
        // other than 1 to 3 change nothing.
        if (GameStreamActivity.isLocalMode) {// 本地串流不显示打包和续时等
            return;
        }
        if (fee == 1) {// 隐藏打包和续时
            packTimeButton.setVisibility(GONE);
            addTimeButton.setVisibility(GONE);
        } else if (fee == 2) {// 只显示打包
            packTimeButton.setVisibility(VISIBLE);
            addTimeButton.setVisibility(GONE);

        } else if (fee == 3) {// 只显示续时
            packTimeButton.setVisibility(GONE);
            addTimeButton.setVisibility(VISIBLE);

        }
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_button, this, true);
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.dl_menu_view_button_rl_bg);
        group1 = (RadioGroup) findViewById(R.id.rg1);
        homePageButton = (RadioButton) findViewById(R.id.btn_homePage);
        shortcutButton = (RadioButton) findViewById(R.id.btn_shortcutkey);
        operationButton = (RadioButton) findViewById(R.id.btn_operation);
        frameButton = (RadioButton) findViewById(R.id.btn_frame);
        functionButton = (RadioButton) findViewById(R.id.btn_function);

        group2 = (RadioGroup) findViewById(R.id.rg2);
        RadioButton rechargeButton = (RadioButton) findViewById(R.id.btn_Recharge);
        packTimeButton = (RadioButton) findViewById(R.id.btn_packTime);
        addTimeButton = (RadioButton) findViewById(R.id.btn_addtime);
        broadcastButton = (RadioButton) findViewById(R.id.btn_broadcast);
        logoutButton = (RadioButton) findViewById(R.id.btn_cancel);
        RadioButton logoutLocalButton = (RadioButton) findViewById(R.id.btn_cancel_local);
        RadioButton leaveButton = (RadioButton) findViewById(R.id.btn_leave);

        View leftButton = findViewById(R.id.btn_left_change);
        View rightButton = findViewById(R.id.btn_right_change);
        leftLayout = (LinearLayout) findViewById(R.id.left);
        rightLayout = (LinearLayout) findViewById(R.id.right);
        homePageDot = (ImageView) findViewById(R.id.dot_homepage);
        shortcutDot = (ImageView) findViewById(R.id.dot_shortcutkey);
        operationDot = (ImageView) findViewById(R.id.dot_operation);
        frameDot = (ImageView) findViewById(R.id.dot_frame);
        functionDot = (ImageView) findViewById(R.id.dot_function);

        TextView textView = (TextView) findViewById(R.id.tv_online_duration);
        discountIcon = (ImageView) findViewById(R.id.iv_discount);

        // Local mode changes the background, hides the paid-time, leave and duration views, and
        // shows btn_cancel_local in place of btn_cancel. Both logout buttons are wired to onClick
        // in either mode.
        if (GameStreamActivity.isLocalMode) {


            linearLayout.setBackground(getResources().getDrawable(R.mipmap.dl_menu_background_bottom_local));
            packTimeButton.setVisibility(GONE);
            addTimeButton.setVisibility(GONE);
            discountIcon.setVisibility(GONE);
            leaveButton.setVisibility(GONE);
            textView.setVisibility(GONE);
            logoutButton.setVisibility(GONE);
            logoutLocalButton.setVisibility(VISIBLE);

        } else {
            // This branch leaves packTimeButton and addTimeButton as the layout defines them until
            // setPackAddTime is called.
            discountIcon.setVisibility(VISIBLE);
            leaveButton.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
            logoutButton.setVisibility(VISIBLE);
            logoutLocalButton.setVisibility(GONE);

        }


        homePageButton.setOnClickListener(this);
        shortcutButton.setOnClickListener(this);
        operationButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        logoutLocalButton.setOnClickListener(this);

        rechargeButton.setOnClickListener(this);
        packTimeButton.setOnClickListener(this);
        addTimeButton.setOnClickListener(this);
        broadcastButton.setOnClickListener(this);

        logoutButton.setOnClickListener(this);
        leaveButton.setOnClickListener(this);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Attached after all buttons are found and wired. These listeners only keep the two groups
        // mutually exclusive and call no BottomBarListener method.
        group1.setOnCheckedChangeListener(group1Listener);
        group2.setOnCheckedChangeListener(group2Listener);
    }

    /**
     * INVISIBLE rather than GONE keeps each dot's space, so the tab row does not shift when the
     * marker moves.
     */
    public void hideDots() {
        homePageDot.setVisibility(INVISIBLE);
        shortcutDot.setVisibility(INVISIBLE);
        operationDot.setVisibility(INVISIBLE);
        frameDot.setVisibility(INVISIBLE);
        functionDot.setVisibility(INVISIBLE);
    }

    /**
     * GONE takes both side layouts out of the layout entirely; showSideLayouts brings them back.
     */
    public void hideSideLayouts() {
        leftLayout.setVisibility(GONE);
        rightLayout.setVisibility(GONE);
    }

    public void showSideLayouts() {
        leftLayout.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
    }
}
