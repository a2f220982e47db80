/*
 * Lets the user store the layout being edited in a CustomKeyboardEditor as a named, categorised
 * keyboard config, either saved (upload 0) or uploaded (upload 1), and browse or delete their
 * existing configs in a paged list. showDialog shows the window, requests page 1 and loads
 * categories; the KeyboardPresenter answers through the KeyboardListView callbacks
 * (showKeyboardList, showClassifyList, onLoadError, onOperationResult). A save or upload click
 * validates the form, snapshots it with saveSelection, then either asks for overwrite confirmation
 * through onLoadError (which later saves with "edit") or calls saveKeyboard with "add".
 * setBaseBoard must be called before any save, and editKeyboard touches views, so it needs the
 * dialog to have been created by a first show.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.utils.Tool;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.FastClickUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.InputFilterUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.ClassifyAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.SaveConfigAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.KeyboardPresenter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存成自定游戏键盘config dialog
 * 
 */
public class SaveKeyboardDialog extends Dialog implements View.OnClickListener, ClassifyAdapter.OnClassifyClickListener,KeyboardContract.KeyboardListView {

    /**
     * 分页数量
     */
    private final int pageSize = 8;
    /**
     * configname
     */
    private EditText configNameEdit;
    /**
     * 分类名
     */
    private TextView classifyText;
    /**
     * loading view
     */
    private View loadingView;
    /**
     * 分类列表
     */
    private ListView classifyList;
    /**
     * 列表背景
     */
    private View listBackground;
    /**
     * 是否第一次加载
     */
    private boolean firstLoad = true;
    /**
     * 上下文
     */
    private final Activity activity;
    /**
     * 分类先一览
     */
    private final List<ClassifyData> classifyData = new ArrayList<>();
    /**
     * 我的自定义键盘数据列表
     */
    private RecyclerView myConfigList;
    /**
     * 当前第几页
     */
    private int page = 1;
    /**
     * 自定游戏键盘列表数据适配器
     */
    private SaveConfigAdapter keyboardAdapter;
    /**
     * 分类数据列表
     */
    private ClassifyAdapter classifyAdapter;
    /**
     * 监听器
     */
    private ActionListener actionListener;
    /**
     * 选中的自定义键盘
     */
    private KeyboardInfo selectedKeyboard;
    /**
     * 当前编辑的键盘
     */
    private KeyboardInfo editingKeyboard;
    /**
     * 当前选的分类id
     */
    private int cateId;
    /**
     * mvp-presenter
     */
    private KeyboardPresenter presenter;
    /**
     * 默认最大分辨率-画布
     */
    private int maxScreenSize;
    /**
     * 默认最小分辨率-画布
     */
    private int minScreenSize;
    /**
     * 保存键盘layout
     */
    private CustomKeyboardEditor baseBoard;
    /**
     * 删除键盘数据
     */
    private KeyboardInfo deleteKeyboard;
    /**
     * 删除的下标
     */
    private int selectedIndex;
    /**
     * Created lazily in refreshList and reused afterwards; hideLoadingDialog dismisses it.
     */
    private NetLoadingDialog loadingDialog;
    /**
     * 删除弹框
     */
    private ConfirmPromptDialog deleteDialog;
    /**
     * Latest trimmed and filtered text of the name field, kept up to date by the TextWatcher in
     * initViews.
     */
    private String configName;
    /**
     * 是否提示过共享了
     */
    private boolean shareWarned = false;
    /**
     * 键位数据对象
     */
    private KeysInfo keysInfo;

    /**
     * 保存的type 0保存，1上传
     */
    private int saveType = 0;
    /**
     * 保存时，输入框文本
     */
    private String savedConfigName;
    /**
     * 保存时，分类名文本
     */
    private String savedClassifyName;

    /**
     * Only stores references here; the views are looked up in onCreate, which Dialog runs on the
     * first show.
     */
    public SaveKeyboardDialog(@NonNull Activity activity, ActionListener actionListener) {
        super(activity, R.style.dl_style_base_dialog);
        this.actionListener = actionListener;
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        // Also hides the category dropdown, so it is not still open when the dialog is shown
        // again.
        super.dismiss();
        classifyList.setVisibility(View.GONE);
    }

    /**
     * 关闭加载层
     */
    @Override
    public void hideLoadingDialog() {
        // Skips the dismiss while the activity is finishing.
        if (activity instanceof Activity && !activity.isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 防快速点击
        if (FastClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.dl_gkeyboard_save_cancel) {

            dismiss();

        } else if (id == R.id.dl_gkeyboard_save_classify_layout) {

            // Opens the dropdown; the background view takes taps outside it, and the
            // dl_gkeyboard_list_bg branch closes both.
            listBackground.setVisibility(View.VISIBLE);
            classifyList.setVisibility(View.VISIBLE);

        } else if (id == R.id.dl_gkeyboard_save_save) {
            // validateInputs returns true when the name or category is empty, and it has already
            // shown a toast.
            if (validateInputs()) {
                return;
            }
            Map<String, Object> map = new HashMap<>(1);
            map.put("setting_diykeyboard_result", "2");//点击保存
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "setting_diykeyboard_result", map);

            if (selectedKeyboard != null) {
                GSLog.info("vkvkvk select author = " + selectedKeyboard.getAuthorname() + " , " + UiEventKeys.USER_NAME);
            }
            if (editingKeyboard != null) {
                GSLog.info("vkvkvk editor = " + editingKeyboard.getAuthorname());
            }

            // Refuses to overwrite a selected keyboard whose author differs, ignoring case, from
            // both the current user and the author of the keyboard being edited. For example, user
            // "a", selected author "b" and editing author "c" gives the toast and resets the
            // selection; an editing author of "b" passes. If USER_NAME or editingKeyboard is null,
            // this block is skipped.
            if (selectedKeyboard != null && UiEventKeys.USER_NAME != null && !UiEventKeys.USER_NAME.equalsIgnoreCase(selectedKeyboard.getAuthorname()) &&
                    (editingKeyboard != null && editingKeyboard.getAuthorname() != null && !editingKeyboard.getAuthorname().equalsIgnoreCase(selectedKeyboard.getAuthorname()))) {
                ToastHelper.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_cover_tips));
                keyboardAdapter.setSelectedPosition(-1);
                selectedKeyboard = null;
                configNameEdit.setText("");
                return;
            }

            // Snapshots name, category and saveType 0 before a confirmation may appear, because
            // onLoadError's confirm handler reads these saved fields rather than the live views.
            saveSelection(0);
            // A selected keyboard owned by the current user, or by the edited keyboard's author,
            // goes through an overwrite confirmation; confirming saves with "edit" and that
            // key_id.
            if (selectedKeyboard != null && ((UiEventKeys.USER_NAME != null && UiEventKeys.USER_NAME.equalsIgnoreCase(selectedKeyboard.getAuthorname())) || (editingKeyboard != null && editingKeyboard.getAuthorname() != null && editingKeyboard.getAuthorname().equalsIgnoreCase(selectedKeyboard.getAuthorname())))) {
                onLoadError(getContext().getString(R.string.dl_gkeyboard_save_tip) + selectedKeyboard.getKey_name(), selectedKeyboard.getKey_id());
                return;
            }

            // Otherwise saves as "add", passing the selected key_id or -1 when nothing is
            // selected.
            saveKeyboard(selectedKeyboard == null ? -1 : selectedKeyboard.getKey_id(), configNameEdit.getText().toString().trim(),
                    classifyText.getText().toString().trim(), 0, "add",
                    false);

        } else if (id == R.id.dl_gkeyboard_save_upload) {
            if (validateInputs()) {
                return;
            }

            // Upload is only allowed when the edited keyboard's author matches the current user,
            // ignoring case; a null USER_NAME makes equalsIgnoreCase return false, so upload is
            // refused.
            if (editingKeyboard != null && editingKeyboard.getAuthorname() != null && !editingKeyboard.getAuthorname().equalsIgnoreCase(UiEventKeys.USER_NAME)) {
                ToastHelper.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_not_allow_upload));
                return;
            }
            // Every switch key must point only at original keyboards before an edited keyboard can
            // be uploaded.
            if (editingKeyboard != null && !isAllOriginalKeyboard()) {
                ToastHelper.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_bind_original));
                return;
            }

            Map<String, Object> map = new HashMap<>(1);
            map.put("setting_diykeyboard_result", "1");//点击上传
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "setting_diykeyboard_result", map);

            // A selected keyboard that is already shared (is_share 1) is overwritten only after
            // confirmation, with saveType 1 recorded for the later save.
            if (selectedKeyboard != null && selectedKeyboard.getIs_share() == 1) {
                saveSelection(1);
                onLoadError(getContext().getString(R.string.dl_gkeyboard_save_tip) + selectedKeyboard.getKey_name(), selectedKeyboard.getKey_id());
                return;
            }


            saveSelection(0);
            // Unshared or absent selection: uploads as "add" with upload 1.
            saveKeyboard(selectedKeyboard == null ? -1 : selectedKeyboard.getKey_id(),
                    configNameEdit.getText().toString().trim(),
                    classifyText.getText().toString().trim(),
                    1, "add",
                    false);

        } else if (id == R.id.dl_gkeyboard_list_bg) {

            // A tap on the dimmed background closes the dropdown without changing the category.
            listBackground.setVisibility(View.GONE);
            classifyList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content and views must exist before initViews looks them up.
        setContentView(R.layout.dl_dialog_save_gkeyboard_config);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.dl_style_base_dialog);
        }
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the loading dialog and the delete prompt and releases the presenter when the
        // window goes away.
        hideLoadingDialog();
        presenter.onDestroy();
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtil.getInstance().show(content);
    }

    private boolean hasSwitchKeyboard(List<KeyConfig> keyConfigList) {
        // Null or empty input counts as having no switch key.
        if (keyConfigList == null || keyConfigList.size() == 0) {
            return false;
        } else {
            return Tool.isContainSwitchKeyboard(keyConfigList);
        }
    }

    private void initViews() {
        // The presenter reports back to this dialog through the KeyboardListView methods.
        presenter = new KeyboardPresenter(getContext(), this);
        presenter.initListeners();
        classifyText = (TextView) findViewById(R.id.dl_gkeyboard_save_classify_text);
        configNameEdit = (EditText) findViewById(R.id.dl_gkeyboard_save_configname);
        loadingView = findViewById(R.id.dl_virtual_keyboard_loading);
        classifyList = (ListView) findViewById(R.id.dl_gkeyboard_save_classify_list);
        listBackground = findViewById(R.id.dl_gkeyboard_list_bg);
        // Longer and shorter content sides, independent of orientation; for example 1920x1080 and
        // 1080x1920 both give max 1920 and min 1080. Both are passed to the presenter on save and
        // delete.
        maxScreenSize = Math.max(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
        minScreenSize = Math.min(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
        findViewById(R.id.dl_gkeyboard_save_cancel).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_classify_layout).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_save).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_upload).setOnClickListener(this);
        listBackground.setOnClickListener(this);
        configNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims and filters the name while typing. The text is rewritten only when it
                // changed, since setText fires this method again; the second pass then finds the
                // text equal and stops. The cursor is moved to the end after the rewrite.
                String s1 = configNameEdit.getText().toString();
                configName = InputFilterUtil.filter(s1.trim());
                if (!s1.equals(configName)) {
                    configNameEdit.setText(configName);
                    configNameEdit.setSelection(configName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        classifyAdapter = new ClassifyAdapter(getContext(), this);
        classifyList.setAdapter(classifyAdapter);
        initMyConfigList();
        // Shows cached categories at once, then asks the presenter for a fresh list.
        showClassifyList(GSCache.getClassifyData());
        presenter.loadClassify();
    }

    private void initMyConfigList() {
        myConfigList = (RecyclerView) findViewById(R.id.dl_gkeyboard_save_myconfig_list);
        myConfigList.setLayoutManager(new LinearLayoutManager(getContext()));
        keyboardAdapter = new SaveConfigAdapter();
        // Load more is tied to pages of pageSize (8) items.
        keyboardAdapter.setLoadMoreView(new KeyboardLoadMoreView(), pageSize);
        keyboardAdapter.setOnLoadMoreListener(new BaseQuickAdapter2.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, myConfigList);
        keyboardAdapter.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                // After setSelectedPosition, the adapter's hasSelection result decides: false
                // copies the tapped keyboard's name, category and cate id into the form; true
                // clears selectedKeyboard and the name field.
                keyboardAdapter.setSelectedPosition(position);
                if (!keyboardAdapter.hasSelection()) {
                    selectedKeyboard = (KeyboardInfo) adapter.getItem(position);
                    configNameEdit.setText(selectedKeyboard.getKey_name());
                    classifyText.setText(selectedKeyboard.getCate_name());
                    cateId = selectedKeyboard.getCate_id();
                } else {
                    selectedKeyboard = null;
                    configNameEdit.setText("");
                }
            }
        });

        keyboardAdapter.setOnItemChildClickListener(new BaseQuickAdapter2.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter2 adapter, View view, int position) {
                // The delete icon records the target and its index for the presenter
                // (getCurrentKeyboard and getPosition) and clears any selection. A null authorname
                // is filled from username.
                deleteKeyboard = (KeyboardInfo) adapter.getItem(position);
                selectedKeyboard = null;
                keyboardAdapter.setSelectedPosition(-1);
                selectedIndex = position;
                if (deleteKeyboard.getAuthorname() == null)
                    deleteKeyboard.setAuthorname(deleteKeyboard.getUsername());
                showDeleteConfirm(activity.getString(R.string.dl_gkeyboard_del_tip) + deleteKeyboard.getKey_name(), false);
            }
        });
        myConfigList.setAdapter(keyboardAdapter);
    }

    /**
     * 名字及类别的校验
     *
     * @return 校验结果
     */
    private boolean validateInputs() {
        // Returns true on failure, so callers return when it is true.
        if (TextUtils.isEmpty(configNameEdit.getText())) {
            ToastHelper.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_configname_not_null));
            return true;
        }
        if (TextUtils.isEmpty(classifyText.getText())) {
            ToastHelper.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_classifyname_not_null));
            return true;
        }
        return false;
    }

    /**
     * 是否通通绑定原始键盘
     *
     * @return true：通通绑定原始键盘，false，没有全部绑定
     */
    private boolean isAllOriginalKeyboard() {
        // No key data, or an empty list, counts as all original, which allows the upload.
        if (keysInfo == null || TextUtils.isEmpty(keysInfo.getKey_info())) {
            return true;
        }
        List<KeyConfig> keyConfigs = GsonHelper.getGson().fromJson(keysInfo.getKey_info(), new TypeToken<List<KeyConfig>>() {
        }.getType());
        if (keyConfigs == null || keyConfigs.size() == 0) {
            return true;
        }
        boolean isAll = true;
        for (KeyConfig keyConfig : keyConfigs) {
            // 带切换键盘的按键
            if (keyConfig.getKeyStyle() == 6) {
                List<SwitchKeyboard> switchKeyboards = keyConfig.getSwitchKeyboards();
                // One non-original switch target is enough: the break leaves only the inner loop,
                // but isAll stays false for the rest.
                for (SwitchKeyboard switchKeyboard : switchKeyboards) {
                    if (!Tool.isOriginalKeyBoard(switchKeyboard.getAuthorname())) {
                        isAll = false;
                        break;
                    }
                }
            }
        }
        return isAll;
    }

    private void loadMore() {
        // Requests the current page without clearing the list; page was already advanced by the
        // previous showKeyboardList.
        requestPage(false);
    }

    @Override
    public int getPosition() {
        // getPosition and getCurrentKeyboard give the presenter the index and keyboard chosen for
        // deletion.
        return selectedIndex;
    }

    @Override
    public void onDelete() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public KeyboardInfo getCurrentKeyboard() {
        return deleteKeyboard;
    }

    /**
     * 加载数据
     *
     * @param clear 是否刷新
     */
    private void requestPage(boolean clear) {
        // A refresh restarts at page 1 and shows the loading view; showKeyboardList advances page
        // once data arrives.
        if (clear) {
            page = 1;
            clearList();
        }
        presenter.loadKeyboardList(page);
    }

    /**
     * 开始加载时的操作
     */
    @Override
    public void refreshList() {
        if (activity instanceof Activity && !activity.isFinishing()) {
            // The loading dialog is created on first use and reused on later loads.
            if (loadingDialog == null) {
                loadingDialog = new NetLoadingDialog(activity);
            }
            loadingDialog.show();
        }
    }

    /**
     * Must be set before a save; saveKeyboard throws IllegalArgumentException when it is null.
     */
    public void setBaseBoard(CustomKeyboardEditor baseBoard) {
        this.baseBoard = baseBoard;
    }

    @Override
    public void clearList() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the keyboard being edited and its key data. With isSetText the form is filled from it,
     * and a JSON round trip makes a separate copy, so changing its type leaves the caller's object
     * untouched. Without isSetText the current texts are set again, which runs the name filter. In
     * both cases the list selection is cleared.
     */
    public void editKeyboard(KeyboardInfo keyboardInfo, boolean isSetText, KeysInfo keysInfo) {
        this.editingKeyboard = keyboardInfo;
        this.keysInfo = keysInfo;
        GSLog.info("vkvkvk editKeyboard keyboard type : " + (editingKeyboard == null ? "null" : String.valueOf(editingKeyboard.getKeyboard_type())));
        if (isSetText) {
            configNameEdit.setText(keyboardInfo == null ? "" : keyboardInfo.getKey_name());
            classifyText.setText(keyboardInfo == null ? "" : keyboardInfo.getCate_name());
            cateId = keyboardInfo == null ? 0 : keyboardInfo.getCate_id();
            if (keyboardInfo != null) {
                // 深拷贝后转换键盘类型
                String json = JsonUtil.toJson(keyboardInfo);
                editingKeyboard = JsonUtil.fromJson(json, KeyboardInfo.class);
                GSLog.info("vkvkvk editkeyboard type : " + editingKeyboard.getKeyboard_type());
                // Type mapping on the copy: 1 becomes 0 and 2 becomes 3; any other type is kept.
                if (1 == keyboardInfo.getKeyboard_type()) {
                    editingKeyboard.setKeyboard_type(0);
                } else if (2 == keyboardInfo.getKeyboard_type()) {
                    editingKeyboard.setKeyboard_type(3);
                }
            }
        } else {
            configNameEdit.setText(configNameEdit.getText().toString());
            classifyText.setText(classifyText.getText().toString());
        }
        keyboardAdapter.setSelectedPosition(-1);
        selectedKeyboard = null;

    }

    @Override
    public void showKeyboardList(List<KeyboardInfo> data) {
        // Page 1 replaces the data; later pages append. A page with at least pageSize items keeps
        // load more on, and a shorter or null one ends it. page grows after every result. For
        // example, 8 items on page 1 set page to 2; loadMore asks for page 2, and 3 items there
        // call loadMoreEnd and set page to 3.
        if (page == 1) {
            keyboardAdapter.setEnableLoadMore(false);
            keyboardAdapter.setNewData(data);
            keyboardAdapter.disableLoadMoreIfNotFullPage();
        } else {
            keyboardAdapter.addData(data);
            if (data != null && data.size() >= pageSize) {
                keyboardAdapter.loadMoreComplete();
            } else {
                keyboardAdapter.loadMoreEnd();
            }
        }
        page++;
    }

    @Override
    public void showClassifyList(List<ClassifyData> result) {
        // A null or empty result empties classifyData but leaves the adapter's old items, so the
        // next showDialog asks the presenter again.
        classifyData.clear();
        if (result != null && result.size() > 0) {
            classifyData.addAll(result);
            classifyAdapter.setItems(result);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Marks the list's load more as failed; the adapter is null before initViews.
        if (keyboardAdapter != null) {
            keyboardAdapter.loadMoreFail();
        }
    }

    public void showDialog(boolean showTip) {
        // The first show runs onCreate, so the views and presenter exist before requestPage uses
        // them.
        super.show();
        requestPage(true);
        // The first show uses the cache when it has entries; later shows reload categories only
        // when none are held.
        if (firstLoad) {
            firstLoad = false;
            List<ClassifyData> classifyData = GSCache.getClassifyData();
            if (classifyData == null || classifyData.size() == 0) {
                presenter.loadClassify();
            } else {
                showClassifyList(GSCache.getClassifyData());
            }
        } else {
            if (this.classifyData.size() == 0) {
                presenter.loadClassify();
            }
        }

        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // 78 percent of the display in each direction; for example 2400x1080 pixels gives a
            // 1872x842 window.
            layoutParams.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.78);
            layoutParams.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.78);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(layoutParams);
        }

        if (showTip) {
            ToastHelper.getInstance().show(getContext(), "请先保存本键盘，\n否则会导致修改后的键盘不生效");
        }

    }

    /**
     * 保存区域数据
     *
     * @param saveType 保存类型，如1=分享 0=保存
     */
    private void saveSelection(int saveType) {
        // Snapshot that onLoadError's confirm handler later saves, so edits made while the prompt
        // is open are not used.
        savedConfigName = configNameEdit.getText().toString().trim();
        savedClassifyName = classifyText.getText().toString().trim();
        this.saveType = saveType;
    }

    @Override
    public void onClassifyClick(View v) {
        listBackground.setVisibility(View.GONE);
        classifyList.setVisibility(View.GONE);
        // The category comes from the tag on the clicked row; a null tag only closes the list.
        ClassifyData lb = ((ClassifyData) v.getTag());
        if (lb != null) {
            cateId = lb.getCate_id();
            classifyText.setText(lb.getCate_name());
        }
    }

    /**
     * 删除时的提示框
     *
     * @param message 提示内容
     * @param share   是否已提示过共享
     */
    public void showDeleteConfirm(String message, boolean share) {
        // One prompt is created and reused, and its listener reads shareWarned and deleteKeyboard
        // when clicked. A shared keyboard (is_share 1) needs two confirmations: the first re-shows
        // the prompt with shareWarned true, and the second submits "del".
        this.shareWarned = share;
        if (deleteDialog == null) {
            ConfirmPromptDialog.ConfirmListener deleteListener = new ConfirmPromptDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (!shareWarned && deleteKeyboard.getIs_share() == 1) {
                        showDeleteConfirm(getContext().getString(R.string.dl_gkeyboard_del_again_tip), true);
                    } else {
                        presenter.submitKeyboard(deleteKeyboard, "del", maxScreenSize, minScreenSize);
                    }
                }

                @Override
                public void onCancel() {

                }
            };
            deleteDialog = new ConfirmPromptDialog(getContext(), deleteListener);
        }
        deleteDialog.showMessage(message);
    }

    @Override
    public void onLoadError(String message, final int key_id) {
        // Used as the overwrite confirmation and creates a new prompt each call. On confirm, the
        // target key_id is refused when a switch key in the current layout points at it; otherwise
        // it saves as "edit" with the snapshot values and the switch key flag.
        ConfirmPromptDialog.ConfirmListener listener = new ConfirmPromptDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                boolean hasSwitchKeyboard = false;
                if (keysInfo != null && !TextUtils.isEmpty(keysInfo.getKey_info())) {
                    List<KeyConfig> keyConfig = GsonHelper.getGson().fromJson(keysInfo.getKey_info(), new TypeToken<List<KeyConfig>>() {
                    }.getType());
                    hasSwitchKeyboard = hasSwitchKeyboard(keyConfig);
                    if (hasSwitchKeyboard && Tool.isContainKeyId(key_id, Tool.getSwitchkeyboardList(keyConfig))) {
                        showToast("该键盘无法覆盖");
                        return;
                    }
                }
                saveKeyboard(key_id, savedConfigName, savedClassifyName, saveType, "edit", hasSwitchKeyboard);
            }

            @Override
            public void onCancel() {

            }
        };
        ConfirmPromptDialog tipDialog = new ConfirmPromptDialog(activity, listener);
        tipDialog.showMessage(message);
    }

    @Override
    public void onOperationResult(String message, String status, String type) {
        GSLog.info("vkvkvk type = " + type + " ,upload = 1");
        // Status "1" shows the upload tip for 3500 ms; any other status shows the server message.
        if (!TextUtils.isEmpty(status) && status.equals("1")) {
            ToastHelper.getInstance().show(activity, activity.getString(R.string.dl_keyboard_upload_tips), 3500);
        } else {
            showToast(message);
        }
        if (!TextUtils.isEmpty(type) && type.equals("del") && deleteKeyboard != null) {
            // Deleting the keyboard being edited empties the form and resets the category id.
            if (editingKeyboard != null && editingKeyboard.getKey_id() == deleteKeyboard.getKey_id()) {
                configNameEdit.setText("");
                classifyText.setText("");
                cateId = 0;
            }
        }
        if ("del".equals(type)) {
            // Also clears the form and selection when the name field matches the deleted item's
            // name.
            String textCon = configNameEdit.getText().toString();
            String listCon = keyboardAdapter.getData().get(selectedIndex).getKey_name();
            if (listCon.equals(textCon)) {
                configNameEdit.setText("");
                classifyText.setText("");
                cateId = 0;
                selectedKeyboard = null;
            }

            keyboardAdapter.notifyItemRemoved(selectedIndex);
            keyboardAdapter.getData().remove(selectedIndex);
            // After a delete, fewer than pageSize items beyond page 1 turns load more off, and an
            // empty list is reset with setNewData(null).
            if (keyboardAdapter.getData().size() < pageSize && page > 1) {
                keyboardAdapter.disableLoadMoreIfNotFullPage();
            }
            if (keyboardAdapter.getData().size() == 0) {
                keyboardAdapter.setNewData(null);
            }
        } else {
            // Any result that is not a delete closes the dialog.
            dismiss();
        }
        if (actionListener != null) {
            // The listener receives the operation type reported by the presenter.
            actionListener.onAction(type);
        }


    }

    private void saveKeyboard(int keyId, String configName, String classifyName, final int upload, String type, boolean hasSwitchKeyboard) {
        if (baseBoard == null) {
            throw new IllegalArgumentException("Illegal BaseCustomGameboard is null");
        }
        // An editor with no keys is refused with a toast instead of being saved.
        if (baseBoard.isKeyboardEmpty()) {
            ToastHelper.getInstance().show(getContext(), getContext().getString(R.string.dl_gkeyboard_save_atleast_one));
            return;
        }


        KeyboardInfo keyboardInfo;
        // A new keyboard uses the current user as both user and author. An edited one keeps its
        // author, real name and possibly remapped keyboard type.
        if (editingKeyboard == null) {

            keyboardInfo = new KeyboardInfo(configName, cateId,
                    classifyName, UiEventKeys.USER_NAME, UiEventKeys.USER_NAME, UiEventKeys.REAL_NAME);
        } else {
            keyboardInfo = new KeyboardInfo(configName, cateId, classifyName,
                    UiEventKeys.USER_NAME, editingKeyboard.getAuthorname(), editingKeyboard.getRealname());
            keyboardInfo.setKeyboard_type(editingKeyboard.getKeyboard_type());
        }
        // Keys are collected for the chosen keyboard type and sent with the canvas sizes and the
        // switch key flag.
        KeysInfo info = baseBoard.getKeysInfo(keyboardInfo.getKeyboard_type());
        GSLog.info("vkvkvk keyboardType : " + keyboardInfo.getKeyboard_type());
        presenter.saveKeyboardWithKeys(keyboardInfo, info, keyId, upload, type, maxScreenSize, minScreenSize, hasSwitchKeyboard);
    }

    /**
     * 监听器
     */
    public interface ActionListener {
        /**
         * Receives the operation type of each completed save, upload or delete.
         */
        void onAction(String type);
    }

}
