/*
 * Lets the user build the floating menu's home page from a fixed row of shortcut slots, kept in
 * items and shown in a horizontal RecyclerView through CustomizeItemAdapter. An empty slot has a
 * blank title and key code 0, and filled slots sit packed at the front. Tapping a shortcut view
 * calls addShortcut, which fills the selected slot or the first blank one and dims that view to
 * 0.3 alpha. Removing a slot shifts later ones left and restores full alpha. Save and return write
 * the filled slots as JSON to SPControllerLocal in local mode or SPController otherwise, and
 * loadItems and reloadItems read them back, padded with blanks.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.GsonUtil;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.toast.TipToast;
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.DefaultCHPItems;
import com.lornelia.gamestream.core.widget.menufloatwindow.CustomizeItemAdapter;
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.FloatMenuItem;
import com.lornelia.gamestream.core.widget.menufloatwindow.SpaceItemDecoration;
import com.lornelia.gamestream.core.widget.menufloatwindow.CustomizeSaveListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 自定义首页
 */
public class CustomizeHomePageView extends LinearLayout implements View.OnClickListener {
    /**
     * Gets items again on every refreshItems call; the index passed with it is the slot to mark,
     * or NO_SELECTION for none.
     */
    private CustomizeItemAdapter adapter;
    /**
     * Methods below index this list from 0 to maxItemCount-1 without bounds checks, so its size
     * must be at least maxItemCount; loadItems, clearItems and resetDefaultItems leave the two
     * equal.
     */
    private List<FloatMenuItem> items;//首页配置项列表
    /**
     * Source of the slot list that resetDefaultItems installs.
     */
    private final DefaultCHPItems defaultItems;
    //选中添加的位置，默认-1 有空位置直接添加；无空位且未设置选中位置时提示配置项已满；有选中位置时替换当前
    private int selectIndex = -1;
    //可以添加到的位置，默认展示位置为0
    private int addPosition=0;
    private RelativeLayout defaultLayout;//重置默认
    private RelativeLayout clearLayout;//重置空白
    private RelativeLayout returnLayout;//返回
    private RelativeLayout saveLayout;//保存配置
    // 配置项数量
    private static int maxItemCount = 8;
    //视窗切换
    private View windowSwitchView;
    //任务管理器
    private View taskManagerView;
    //复制
    private View copyingView;
    //粘贴
    private View pasteView;
    //全选
    private View selectAllView;
    //关闭
    private View closeView;
    //游戏键盘
    private View gameKeyboardView;
    //文本键盘
    private View textKeyboardView;
    //指点模式
    private View pointModeView;
    //滑动点击
    private View touchLeftRightView;
    //鼠标灵敏度
    private View mouseSpeedView;
    //按键振动
    private View pressVibrationView;
    //网络模式
    private View netModeView;
    //画质选择
    private View pictureQualityView;
    //fps选择
    private View fpsView;
    //码率选择
    private View bitView;
    //全屏显示
    private View fullscreenView;
    //画面比例
    private View frameScaleView;
    //观影模式
    private View watchModeView;
    //直播
    private View liveView;
    //游戏恢复
    private View gameRecoveryView;
    //体感辅助
    private View bodyfeelAssistView;
    //体感灵敏度
    private View bodyfeelSensitiveView;
    //实时检测
    private View realtimeMonitorView;
    //智能键盘
    private View smartKeyboardView;
    //语音黑名单
    private View voiceBlackView;
    //分享
    private View shareView;
    //问题反馈
    private View feedbackQuestionView;
    /**
     * With this value, addShortcut fills the first blank slot instead of replacing a chosen one.
     */
    private static final int NO_SELECTION =-1;

    /**
     * Order matters here: maxItemCount must be set before loadItems pads the list, items must
     * exist before the adapter is built on them, and initViews must run before initListeners and
     * any alpha change. maxItemCount is static, so each new instance resets it for every instance.
     */
    public CustomizeHomePageView(Context context) {
        super(context);
        // Gives 6 slots in local mode and 8 otherwise; loadItems can raise this when more items
        // were stored.
        maxItemCount = GameStreamActivity.isLocalMode ? 6:8;

        items = new ArrayList();
        defaultItems = new DefaultCHPItems(getContext());
        // Touches only data, so it can run before inflation; unlike reloadItems it does not dim
        // the views of stored shortcuts.
        loadItems();
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_customizehomepage, this, true);
        initViews();
        // 获取 RecyclerView
        RecyclerView itemsRecyclerView = findViewById(R.id.items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL); // 设置布局方向为横向
        itemsRecyclerView.addItemDecoration(new SpaceItemDecoration(11, context));
        // 设置布局管理器
        itemsRecyclerView.setLayoutManager(linearLayoutManager);
        // 创建适配器
        adapter = new CustomizeItemAdapter(getContext(), items);
        // 设置适配器到 RecyclerView
        itemsRecyclerView.setAdapter(adapter);
        initListeners();
        // Needs the adapter, so it must come after the adapter is created.
        initItemListener();
    }

    /**
     * 默认
     */
    private void resetDefaultItems() {
        // Restores full alpha while the old key codes are still in the list, since setItemAlpha
        // finds each view by the key code in its slot.
        for (int m = 0; m < items.size(); m++) {
            setItemAlpha(m, 1);
        }
        items.clear();
        // buildItems gets the just-cleared list and its result becomes items; maxItemCount then
        // follows the size of that default list.
        items = defaultItems.buildItems(items);
        if(items != null){
            maxItemCount = items.size();
            adapter.refreshItems(items, NO_SELECTION);
        }
        //选中添加的位置，默认NO_SELECTION
        selectIndex = NO_SELECTION;
        // These eight views are dimmed by hand; setItemAlpha is not run over the new list.
        gameKeyboardView.setAlpha(0.3f);
        textKeyboardView.setAlpha(0.3f);
        gameRecoveryView.setAlpha(0.3f);
        pointModeView.setAlpha(0.3f);
        windowSwitchView.setAlpha(0.3f);
        mouseSpeedView.setAlpha(0.3f);
        pictureQualityView.setAlpha(0.3f);
        realtimeMonitorView.setAlpha(0.3f);
    }

    /**
     * 配置项已满
     */
    private void showFullTip() {
        // The message is formatted with maxItemCount, so it shows the current slot count.
        TipToast.getInstance().show(getContext(), getResources().getString(R.string.dl_menu_customize_fill, maxItemCount));
    }

    /**
     * 读取保存数据
     */
    private void loadItems() {
        // Stored data replaces this list; with nothing stored it stays empty and is filled
        // entirely with blanks below.
        items.clear();
        // 从SharedPreferences中获取之前保存的布局数据
        String menu_homepage_items;
        if(GameStreamActivity.isLocalMode){
            // Local and remote mode keep separate stores under the same key, matching the store
            // saveItems picks with the same flag.
            menu_homepage_items = SPControllerLocal.getInstance().getString("key_floatmenu_homepage_items", "");

        }else{
            menu_homepage_items = SPController.getInstance().getString("key_floatmenu_homepage_items", "");

        }
        if (!TextUtils.isEmpty(menu_homepage_items)) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            items = gson.fromJson(menu_homepage_items, new TypeToken<List<FloatMenuItem>>() {
            }.getType());
        }
        // 组装数据源
        for (int i = items.size(); i < maxItemCount; i++) {
            // Pads to maxItemCount with blank slots; for example, 3 stored items and a limit of 8
            // add 5 blanks.
            FloatMenuItem item = new FloatMenuItem();
            //存储地址不进行保存
            item.setTitle("");
            item.setKeyCode(0);
            items.add(item);
        }
        // When more items were stored than the limit, no blanks are added and the limit grows to
        // the stored count; for example, 10 stored items make maxItemCount 10.
        maxItemCount = items.size();
    }


    /**
     * Finds every shortcut view and the four action buttons; the alpha and listener code later
     * assumes each lookup found its view.
     */
    private void initViews() {
        saveLayout = findViewById(R.id.customize_save);
        defaultLayout = findViewById(R.id.customize_default);
        clearLayout = findViewById(R.id.customize_clear);
        returnLayout = findViewById(R.id.customize_return);

        windowSwitchView = findViewById(R.id.window_switch);
        taskManagerView = findViewById(R.id.task_manager);
        copyingView = findViewById(R.id.copying);
        pasteView = findViewById(R.id.paste);
        selectAllView = findViewById(R.id.select_all);
        closeView = findViewById(R.id.close);

        gameKeyboardView = findViewById(R.id.game_keyboard);
        textKeyboardView = findViewById(R.id.text_keyboard);
        pointModeView = findViewById(R.id.point_mode);
        touchLeftRightView = findViewById(R.id.touch_leftright);
        mouseSpeedView = findViewById(R.id.mouse_speed);
        pressVibrationView = findViewById(R.id.press_vibration);
        netModeView = findViewById(R.id.net_mode);

        pictureQualityView = findViewById(R.id.picturequality_selection);
        fpsView = findViewById(R.id.fps_selection);
        bitView = findViewById(R.id.bit_selection);
        fullscreenView = findViewById(R.id.fullscreen_display);
        frameScaleView = findViewById(R.id.frame_scale);
        watchModeView = findViewById(R.id.watch_mode);
        liveView = findViewById(R.id.live_hf);

        gameRecoveryView = findViewById(R.id.game_recovery);
        bodyfeelAssistView = findViewById(R.id.bodyfeel_assist);
        bodyfeelSensitiveView = findViewById(R.id.bodyfeel_sensitive);
        realtimeMonitorView = findViewById(R.id.realtime_monitor);
        smartKeyboardView = findViewById(R.id.smart_keyboard);
        voiceBlackView = findViewById(R.id.voice_black);
        shareView = findViewById(R.id.share);
        feedbackQuestionView = findViewById(R.id.feedback_question);

        // Local mode hides the shortcuts not offered there and shows the frame rate one; the
        // bitrate view is hidden in both branches.
        if(GameStreamActivity.isLocalMode){
            gameRecoveryView.setVisibility(GONE);
            voiceBlackView.setVisibility(GONE);
            fullscreenView.setVisibility(GONE);
            closeView.setVisibility(GONE);
            fpsView.setVisibility(VISIBLE);
            bitView.setVisibility(GONE);
            netModeView.setVisibility(GONE);

        }else{
            netModeView.setVisibility(VISIBLE);
            fullscreenView.setVisibility(VISIBLE);
            gameRecoveryView.setVisibility(VISIBLE);
            voiceBlackView.setVisibility(VISIBLE);
            closeView.setVisibility(VISIBLE);
            fpsView.setVisibility(GONE);
            bitView.setVisibility(GONE);


        }
        // Visibility follows static flags of GameStreamActivity read once here, so later changes
        // to them do not update this view.
        if(GameStreamActivity.isGameKeyboardHidden){
            gameKeyboardView.setVisibility(GONE);
        }else{
            gameKeyboardView.setVisibility(VISIBLE);
        }
        if(GameStreamActivity.isLiveMode){
            liveView.setVisibility(VISIBLE);
        }else{
            liveView.setVisibility(GONE);

        }
    }

    /**
     * 列表项选中与删除的逻辑
     */
    private void initItemListener() {
        // Selecting a filled slot marks it for replacement; removing a slot blanks it and closes
        // the gap.
        adapter.setOnItemClickListener(new CustomizeItemAdapter.OnItemClickListener() {
                @Override
                public void onItemSelect(View v, int pos) {
                    if (pos < 0){
                        return;
                    }
                    // The adapter marks the tapped index before the blank check, so a blank slot
                    // still shows as marked while selectIndex falls back to NO_SELECTION.
                    selectIndex = pos;
                    adapter.refreshItems(items, selectIndex);
                    // A blank title cancels the selection, so the next add goes to the first
                    // empty slot.
                    if(TextUtils.isEmpty(items.get(pos).getTitle())){
                        selectIndex = NO_SELECTION;
                    }
                    // addPosition ends as the index of the first blank slot, or maxItemCount when
                    // none is blank; for example, titles A, B, blank, blank give 2. addShortcut
                    // marks this slot after replacing a selected one.
                    addPosition = 0;
                    for(int i=0; i<maxItemCount; i++){
                        if (TextUtils.isEmpty(items.get(i).getTitle())) {
                            break;
                        }
                        addPosition ++;
                    }
                }

                @Override
                public void onItemRemove(View view, int pos) {
                    if (pos < 0){
                        return;
                    }
                    // The alpha reset has to come before the key code is cleared, because
                    // setItemAlpha finds the view by that key code.
                    setItemAlpha(pos,1);
                    items.get(pos).setTitle("");
                    items.get(pos).setKeyCode(0);
                    // Moves each later slot one place left so the filled slots stay packed; for
                    // example, A, B, C, blank with pos 1 becomes A, C, blank, blank.
                    for (int i =pos ; i < maxItemCount-1; i++) {
                        items.get(i).setIconRes(items.get(i + 1).getIconRes());
                        items.get(i).setTitle(items.get(i + 1).getTitle());
                        items.get(i).setKeyCode(items.get(i + 1).getKeyCode());
                    }
                    //把最后一项变成空
                    items.get(maxItemCount-1).setTitle("");
                    items.get(maxItemCount-1).setKeyCode(0);
                    //选中添加的位置，默认NO_SELECTION
                    selectIndex = NO_SELECTION;
                    // The last slot was just blanked, so this loop always finds a blank and marks
                    // the first one.
                    for(int i=0; i<maxItemCount; i++){
                        if (TextUtils.isEmpty(items.get(i).getTitle())) {
                            adapter.refreshItems(items, i);
                            break;
                        }
                    }
                }
            });
    }

    /**
     * All shortcut views share onClick; save and return get their listeners only in
     * setCustomizeHomePageClick.
     */
    private void initListeners() {
        windowSwitchView.setOnClickListener(this);
        taskManagerView.setOnClickListener(this);
        copyingView.setOnClickListener(this);
        pasteView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        gameKeyboardView.setOnClickListener(this);
        textKeyboardView.setOnClickListener(this);
        pointModeView.setOnClickListener(this);
        touchLeftRightView.setOnClickListener(this);
        mouseSpeedView.setOnClickListener(this);
        pressVibrationView.setOnClickListener(this);
        netModeView.setOnClickListener(this);
        pictureQualityView.setOnClickListener(this);
        fpsView.setOnClickListener(this);
        bitView.setOnClickListener(this);
        fullscreenView.setOnClickListener(this);
        frameScaleView.setOnClickListener(this);
        watchModeView.setOnClickListener(this);
        liveView.setOnClickListener(this);
        gameRecoveryView.setOnClickListener(this);
        bodyfeelAssistView.setOnClickListener(this);
        bodyfeelSensitiveView.setOnClickListener(this);
        realtimeMonitorView.setOnClickListener(this);
        smartKeyboardView.setOnClickListener(this);
        voiceBlackView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        feedbackQuestionView.setOnClickListener(this);

        // Reset and clear change only the list on screen; nothing is stored until save or return.
        defaultLayout.setOnClickListener(v -> {
            resetDefaultItems();
            TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), getResources().getString(R.string.dl_menu_customize_default), "99");
        });
        clearLayout.setOnClickListener(v -> {
            clearItems();
            TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), getResources().getString(R.string.dl_menu_customize_clear), "99");
        });
    }

    /**
     * Walks from the end so that removing an entry does not shift indices still to be checked.
     * Blanks are removed from items itself, so afterwards the list holds only filled slots and is
     * shorter than maxItemCount unless every slot was filled.
     */
    private void saveItems() {
        // 移除空项后保存到SharedPreferences中
        for(int i = maxItemCount-1; i>=0; i--){
            if (TextUtils.isEmpty(items.get(i).getTitle())) {
                items.remove(i);
            }
        }

        // 保存编辑框布局数据
        if(GameStreamActivity.isLocalMode){
            // Written under the same store and key that loadItems and reloadItems read.
            SPControllerLocal.getInstance().setStringValue("key_floatmenu_homepage_items", GsonUtil.ToJsonString(items));

        }else{
            SPController.getInstance().setStringValue("key_floatmenu_homepage_items", GsonUtil.ToJsonString(items));
        }
    }

    /**
     * Maps each shortcut view to a key code, icon and title. The codes here must match those in
     * setItemAlpha, or a placed shortcut's view is never dimmed or restored.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.window_switch) {
            addShortcut(11, R.mipmap.dl_menu_shortcutkey_windowswitch,R.string.dl_menu_window_switch);

        } else if (v.getId() == R.id.task_manager) {
            addShortcut(12,R.mipmap.dl_menu_shortcutkey_taskmanager,R.string.dl_menu_task_manager);

        } else if (v.getId() == R.id.copying) {
            addShortcut(13,R.mipmap.dl_menu_shortcutkey_copying,R.string.dl_menu_copying);

        } else if (v.getId() == R.id.paste) {
            addShortcut(14,R.mipmap.dl_menu_shortcutkey_paste,R.string.dl_menu_paste);

        } else if (v.getId() == R.id.select_all) {
            addShortcut(15,R.mipmap.dl_menu_shortcutkey_selectall,R.string.dl_menu_select_all);

        } else if (v.getId() == R.id.close) {
            addShortcut(16,R.mipmap.dl_menu_shortcutkey_close,R.string.dl_menu_close);

        } else if (v.getId() == R.id.game_keyboard) {
            addShortcut(21, R.mipmap.dl_menu_operation_gamekeyboard,R.string.dl_menu_game_keyboard);

        } else if (v.getId() == R.id.text_keyboard) {
            addShortcut(22,R.mipmap.dl_menu_operation_textkeyboard,R.string.dl_menu_text_keyboard);

        } else if (v.getId() == R.id.point_mode) {
            addShortcut(23,R.mipmap.dl_menu_operation_pointmode,R.string.dl_menu_point_mode);

        } else if (v.getId() == R.id.mouse_speed) {
            addShortcut(25,R.mipmap.dl_menu_operation_mousespeed,R.string.dl_menu_mouse_speed);

        } else if (v.getId() == R.id.touch_leftright) {
            addShortcut(24,R.mipmap.dl_menu_operation_touchleftright,R.string.dl_menu_touch_leftright);

        } else if (v.getId() == R.id.press_vibration) {
            addShortcut(26,R.mipmap.dl_menu_operation_pressvibration,R.string.dl_menu_press_vibration);

        } else if (v.getId() == R.id.net_mode) {
            addShortcut(27,R.mipmap.dl_menu_operation_net_mode,R.string.dl_menu_net_mode);

        } else if (v.getId() == R.id.picturequality_selection) {
            addShortcut(31,R.mipmap.dl_menu_frame_picturequality_selection,R.string.dl_menu_picturequality_selection);

        } else if (v.getId() == R.id.fps_selection) {
            addShortcut(35,R.mipmap.dl_menu_fps,R.string.dl_menu_fps_selection);
        } else if (v.getId() == R.id.bit_selection) {
            addShortcut(36,R.mipmap.dl_menu_frame_picturequality_selection,R.string.dl_menu_bit_selection);
        } else if (v.getId() == R.id.fullscreen_display) {
            addShortcut(32,R.mipmap.dl_menu_frame_fullscreen_display,R.string.dl_menu_fullscreen_display);

        } else if (v.getId() == R.id.frame_scale) {
            addShortcut(33,R.mipmap.dl_menu_frame_scale,R.string.dl_menu_frame_scale);

        } else if (v.getId() == R.id.live_hf) {
            addShortcut(900,R.mipmap.live_hf,R.string.live_hf);

        } else if (v.getId() == R.id.watch_mode) {
            addShortcut(34,R.mipmap.dl_menu_watch_mode,R.string.dl_menu_watch_mode);

        } else if (v.getId() == R.id.game_recovery) {
            addShortcut(41,R.mipmap.dl_menu_function_gamerecovery,R.string.dl_menu_game_recovery);

        } else if (v.getId() == R.id.bodyfeel_assist) {
            addShortcut(42,R.mipmap.dl_menu_function_bodyfeel_assist,R.string.dl_menu_bodyfeel_assist);

        } else if (v.getId() == R.id.bodyfeel_sensitive) {
            addShortcut(43,R.mipmap.dl_menu_function_bodyfeel_sensitive,R.string.dl_menu_bodyfeel_sensitive);

        } else if (v.getId() == R.id.realtime_monitor) {
            addShortcut(44,R.mipmap.dl_menu_function_realtime_monitor,R.string.dl_menu_realtime_monitor);

        } else if (v.getId() == R.id.smart_keyboard) {
            addShortcut(45,R.mipmap.dl_menu_function_smartkeykoard,R.string.dl_menu_smart_keyboard);

        } else if (v.getId() == R.id.voice_black) {
            addShortcut(46,R.mipmap.dl_menu_function_voiceblack,R.string.dl_menu_voice_black);

        } else if (v.getId() == R.id.share) {
            addShortcut(47,R.mipmap.dl_menu_function_share,R.string.dl_menu_share);

        } else if (v.getId() == R.id.feedback_question) {
            addShortcut(48,R.mipmap.dl_menu_feedback_question,R.string.dl_menu_feedback_question);
        }
    }

    /**
     * Save and return do nothing until this is called, since only here do they get listeners. Both
     * need a non-blank first slot: filled slots are packed at the front, so a blank slot 0 means
     * nothing is placed, and a toast is shown instead of saving.
     */
    public void setCustomizeHomePageClick(CustomizeSaveListener windowManegerListener){
        //保存配置
        saveLayout.setOnClickListener(v -> {
            if(!TextUtils.isEmpty(items.get(0).getTitle())){
                saveItems();
                // The listener is told only after saveItems has written the store.
                windowManegerListener.onSaveComplete();
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), getResources().getString(R.string.dl_menu_customize_save), "99");
            }else {
                Toast.makeText(getContext(), R.string.dl_menu_customize_null, Toast.LENGTH_SHORT).show();
            }
        });
        //返回时同样保存配置
        returnLayout.setOnClickListener(v -> {
            // Same check and steps as the save button.
            if(!TextUtils.isEmpty(items.get(0).getTitle())){
                saveItems();
                windowManegerListener.onSaveComplete();
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_homepage), getResources().getString(R.string.dl_menu_customize_save), "99");
            }else {
                Toast.makeText(getContext(), R.string.dl_menu_customize_null, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 清空
     */
    private void clearItems() {
        // Restores full alpha on each placed shortcut's view while the old key codes are still
        // present, then replaces every slot with a blank one.
        for (int m = 0; m < items.size(); m++) {
            setItemAlpha(m, 1);
        }
        items.clear();

        // 组装数据源
        for (int i = 0; i < maxItemCount; i++) {
            // Keeps maxItemCount as it is, so the slot count stays what loading or reset set.
            FloatMenuItem item = new FloatMenuItem();
            item.setTitle("");
            item.setKeyCode(0);
            items.add(item);
        }
        if(items != null){
            // Marks slot 0, the first blank, as the next place to fill.
            adapter.refreshItems(items, 0);
        }
        //选中添加的位置，默认NO_SELECTION
        selectIndex = NO_SELECTION;
    }

    /**
     * Replaces the slots with the stored list and dims the views of the stored shortcuts. If
     * nothing is stored, or the stored list is empty, the current slots stay as they are.
     */
    public void reloadItems() {
        String menu_homepage_items;
        if(GameStreamActivity.isLocalMode){
            menu_homepage_items = SPControllerLocal.getInstance().getString("key_floatmenu_homepage_items", "");

        }else{
            menu_homepage_items = SPController.getInstance().getString("key_floatmenu_homepage_items", "");

        }
        if (!TextUtils.isEmpty(menu_homepage_items)) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            List<FloatMenuItem> savedItems = gson.fromJson(menu_homepage_items, new TypeToken<List<FloatMenuItem>>() {
            }.getType());
            // Returning here leaves the current slots and view alpha untouched.
            if(savedItems == null || savedItems.size() == 0) return;
            if (items != null) {
                items.clear();
            }
            items = savedItems;
            // The loaded items go to MenuIconMapper before they are shown.
            MenuIconMapper.INSTANCE.bindMenuIcons(items);
            int size = items.size();
            // Each stored shortcut is already placed, so its view is dimmed.
            for (int m = 0; m < items.size(); m++) {
                setItemAlpha(m, 0.3f);
            }
            // Pads with blanks up to maxItemCount; the adapter then marks index size, the first
            // blank. For example, 3 stored items mark slot 3.
            for (int i = size; i < maxItemCount; i++) {
                FloatMenuItem item = new FloatMenuItem();
                //存储地址不进行保存
                item.setTitle("");
                item.setKeyCode(0);
                items.add(item);
            }
            adapter.refreshItems(items,size);
        }
    }

    /**
     * Finds the shortcut view by the key code now stored at pos, so callers restore alpha before a
     * slot is overwritten and dim it after the slot is filled. Key code 0 and unknown codes match
     * no branch and change no view.
     */
    private void setItemAlpha(int pos, float alpha) {
        if (items.get(pos).getKeyCode() == 11) {
            windowSwitchView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 12) {
            taskManagerView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 13) {
            copyingView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 14) {
            pasteView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 15) {
            selectAllView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 16) {
            closeView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 21) {
            gameKeyboardView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 22) {
            textKeyboardView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 23) {
            pointModeView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 24) {
            touchLeftRightView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 25) {
            mouseSpeedView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 26) {
            pressVibrationView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 27) {
            netModeView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 31) {
            pictureQualityView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 35) {
            fpsView.setAlpha(alpha);
        }else if (items.get(pos).getKeyCode() == 36) {
            bitView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 32) {
            fullscreenView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 33) {
            frameScaleView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 34) {
            watchModeView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 900) {
            liveView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 41) {
            gameRecoveryView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 42) {
            bodyfeelAssistView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 43) {
            bodyfeelSensitiveView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 44) {
            realtimeMonitorView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 45) {
            smartKeyboardView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 46) {
            voiceBlackView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 47) {
            shareView.setAlpha(alpha);
        } else if (items.get(pos).getKeyCode() == 48) {
            feedbackQuestionView.setAlpha(alpha);
        }
    }
    /**
     * 添加快捷项
     *
     * @param key 快捷项键值
     * @param iconRes 图标
     * @param title 标题资源
     */
    private void addShortcut(int key, int iconRes, int title) {
        // With a slot selected, that slot is the target. Otherwise the first blank slot becomes
        // the target and ifSameData is set. If no slot is blank, realPos ends at maxItemCount and
        // selectIndex stays NO_SELECTION.
        int realPos = 0;
        boolean ifSameData = false;
        if (selectIndex != NO_SELECTION) {
            realPos = selectIndex;
        } else {
            // 未选中位置时添加到第一个空位
            for (realPos = 0; realPos < maxItemCount; realPos++) {
                if (TextUtils.isEmpty(items.get(realPos).getTitle())) {
                    selectIndex = realPos;
                    ifSameData = true;
                    break;
                }
            }
        }

        boolean hasSameData = false;
        // Checks every slot for the key; for example, with keys 11 and 22 placed, clicking key 22
        // sets hasSameData.
        for (int i = 0; i < maxItemCount; i++) {
            if (items.get(i).getKeyCode() == key) {
                hasSameData = true;
                break;
            }
        }
        //添加的数据已存在则不添加
        if (hasSameData && ifSameData) {
            // ifSameData is true only when the target came from the blank-slot search, so this
            // early return applies only in that case.
            selectIndex = NO_SELECTION;
            return;
        } else {
            //无空位且未选中位置，提示已满
            if (selectIndex == NO_SELECTION && realPos == maxItemCount) {
                // No slot is selected and none is blank, so the row is full and nothing changes.
                showFullTip();
                return;
            }
        }
        //删除当前，充实数据
        setItemAlpha(selectIndex, 1);
        FloatMenuItem item = items.get(selectIndex);
        item.setIconRes(iconRes);
        item.setTitle(getContext().getString(title));
        item.setKeyCode(key);
        //添加新数据,在刷新数据之前确定添加位置
        if(ifSameData){
            // After a blank slot is filled, the slot after it is marked; for example, filling slot
            // 2 marks 3. After a selected slot is replaced, addPosition from that selection is
            // marked instead.
            adapter.refreshItems(items,selectIndex+1);
        }else {
            adapter.refreshItems(items,addPosition);
        }
        // Dims the new shortcut's view, then clears the selection so the next add again looks for
        // the first blank.
        setItemAlpha(selectIndex, 0.3f);
        selectIndex = NO_SELECTION;
    }
}
