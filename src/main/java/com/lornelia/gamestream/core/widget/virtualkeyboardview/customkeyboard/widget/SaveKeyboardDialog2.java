/*
 * Collects a name and category and saves the keyboard being edited into the user's keyboard list,
 * either as a plain save or as save-and-upload to the community. It is the view side of
 * KeyboardPresenter. The presenter loads categories and paged keyboard lists and carries out saves
 * and deletes, then calls back into showKeyboardList, showClassifyList, onOperationResult and the
 * loading hooks. Tapping a list row picks an existing keyboard as the overwrite target. The save
 * buttons run checks and snapshot the form with cacheFormState, then either ask for overwrite
 * confirmation through onLoadError or call saveKeyboard directly. setGameboard must be called
 * before any save, and editKeyboard only after onCreate has created the views.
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
import com.lornelia.gamestream.core.constant.UserConstant;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.utils.Tool;
import com.lornelia.gamestream.core.widget.toast.TipToast;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.FastClickUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.InputFilterUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.GameKeyboardEditor;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.ClassifyAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.SaveConfigAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.KeyboardPresenter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveKeyboardDialog2 extends Dialog implements View.OnClickListener, ClassifyAdapter.OnClassifyClickListener, KeyboardContract.KeyboardListView {

    /**
     * Page size for the keyboard list. It is the load-more threshold, and a later page holding
     * fewer than 8 items ends paging.
     */
    private static final int DEFAULT_PAGE_SIZE = 8;
    private SaveCallback saveCallback;
    private final Activity activity;
    private GameKeyboardEditor gameboard;
    private NetLoadingDialog loadingDialog;
    /**
     * True until the first showDialog, which then prefers cached categories over a network load.
     */
    private boolean firstShow;
    /**
     * Longer and shorter side of the content area, so the pair does not depend on orientation;
     * both go to the presenter with every save and delete.
     */
    private int maxContentSize;
    private int minContentSize;

    public interface SaveCallback {
        void onResult(String result);
    }

    public SaveKeyboardDialog2(@NonNull Activity context, SaveCallback callback) {
        super(context, R.style.dl_style_base_dialog);
        firstShow = true;
        this.saveCallback = callback;
        activity = context;
    }

    private KeyboardPresenter presenter;
    private EditText configNameEdit;
    private TextView classifyText;
    private ListView classifyList;
    private String filteredName;
    /**
     * Category id sent with saves. It is set from a picked row, a category tap or editKeyboard,
     * and reset to 0 when the edited keyboard is deleted.
     */
    private int classifyId;
    private RecyclerView configRecyclerView;
    private SaveConfigAdapter keyboardListAdapter;
    private View loadingView;
    /**
     * Row chosen as the overwrite target; null means the keyboard is saved as new, with key id -1.
     */
    private KeyboardInfo selectedKeyboard;
    private ConfirmPromptDialog confirmDialog;
    /**
     * True while the second delete prompt for a shared keyboard is showing; the confirm handler
     * reads it at click time.
     */
    private boolean needUploadTip = false;
    private final List<ClassifyData> classifyData = new ArrayList<>();
    private ClassifyAdapter classifyAdapter;
    private View listBackground;
    /**
     * Keyboard being edited, with its keyboard_type remapped in editKeyboard. Its author drives
     * the ownership checks and is carried into saved KeyboardInfo.
     */
    private KeyboardInfo editingKeyboard;
    /**
     * Next page to request. It is reset to 1 on refresh and incremented after each delivered page.
     */
    private int page = 1;
    /**
     * Item whose delete button was tapped; the presenter reads it through getCurrentKeyboard.
     */
    private KeyboardInfo pendingDeleteKeyboard;
    /**
     * Adapter position of that item, used to remove the row once the delete succeeds.
     */
    private int selectedPosition;
    /**
     * Form snapshot from cacheFormState (save type 0 save, 1 upload), used later by the overwrite
     * confirmation.
     */
    private int editedSaveType = 0;
    /**
     * Key layout passed in by editKeyboard; its key_info JSON is parsed to inspect switch keys.
     */
    private KeysInfo keysInfo;
    private String editedName;
    private String editedClassify;

    @Override
    public void dismiss() {
        super.dismiss();
        classifyList.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingDialog() {
        // Skipped while the host activity is finishing.
        if (activity instanceof Activity && !activity.isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce: every button shares this guard, so a second quick tap is ignored.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.dl_gkeyboard_save_cancel) {
            dismiss();
        } else if (i == R.id.dl_gkeyboard_save_classify_layout) { // 分类列表
            listBackground.setVisibility(View.VISIBLE);
            classifyList.setVisibility(View.VISIBLE);
        } else if (i == R.id.dl_gkeyboard_save_save) { // 保存 云端
            // validateInput returns true when a field is missing, after it has already shown a
            // tip.
            if (validateInput()) return;

            // Analytics records result "2" for a plain save; the upload path records "1".
            Map<String ,Object> map = new HashMap<>(1);
            map.put("setting_diykeyboard_result", "2");//保存
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "setting_diykeyboard_result",map);

            if (selectedKeyboard != null)
                GSLog.info("vkvkvk select author = " + selectedKeyboard.getAuthorname() + " , " + UserConstant.userName);
            if (editingKeyboard != null)
                GSLog.info("vkvkvk editor = " + editingKeyboard.getAuthorname());
            // If the target belongs to another user, the save is refused unless the edited
            // keyboard has no author or the same author as the target. Example: user a targets b's
            // keyboard while editing c's, so a tip shows and the target and name are cleared;
            // editing b's keyboard lets the save continue.
            if (selectedKeyboard != null && UserConstant.userName != null && !(UserConstant.userName.equalsIgnoreCase(selectedKeyboard.getAuthorname()))) { //选中的不是自己的键盘
                if (editingKeyboard == null || editingKeyboard.getAuthorname() == null || editingKeyboard.getAuthorname().equalsIgnoreCase(selectedKeyboard.getAuthorname())) { //编辑的键盘为空或与选中的同作者
                } else {
                    TipToast.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_cover_tips));
                    keyboardListAdapter.setSelectedPosition(-1);
                    selectedKeyboard = null;
                    configNameEdit.setText("");
                    return;
                }
            }

            // Snapshot taken before branching, so the overwrite prompt has the form values when it
            // is confirmed.
            cacheFormState(0);
            // An own target, or one by the edited keyboard's author, needs overwrite confirmation
            // with the target's key id. Otherwise the save goes straight out as "add", with the
            // target id or -1.
            if (selectedKeyboard != null && ((UserConstant.userName != null && UserConstant.userName.equalsIgnoreCase(selectedKeyboard.getAuthorname())) || (editingKeyboard != null && editingKeyboard.getAuthorname() != null && editingKeyboard.getAuthorname().equalsIgnoreCase(selectedKeyboard.getAuthorname())))) { //选中的是自己的键盘或与编辑的键盘同作者，提示覆盖
                onLoadError(getContext().getString(R.string.dl_gkeyboard_save_tip) + selectedKeyboard.getKey_name(), selectedKeyboard.getKey_id());
            } else {
                saveKeyboard((selectedKeyboard == null ? -1 : selectedKeyboard.getKey_id()), configNameEdit.getText().toString().trim(), classifyText.getText().toString().trim(), 0, "add", false);
            }
        } else if (i == R.id.dl_gkeyboard_save_upload) {//保存并上传社区
            if (validateInput())return;

            // Upload is refused when the edited keyboard's author is not the current user
            // (case-insensitive). It is also refused when its switch keys bind a non-original
            // keyboard.
            if (editingKeyboard != null && editingKeyboard.getAuthorname() != null && !editingKeyboard.getAuthorname().equalsIgnoreCase(UserConstant.userName)) {
                TipToast.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_not_allow_upload));
                return;
            }
            if (editingKeyboard != null && !isAllOriginalKeyboards()) { //有非原创键盘
                TipToast.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_bind_original));
                return;
            }

            Map<String ,Object> map = new HashMap<>(1);
            map.put("setting_diykeyboard_result", "1");//保存并上传
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "setting_diykeyboard_result",map);

            // An already shared target (is_share 1) is overwritten only after confirmation, with
            // save type 1 cached. Otherwise it is saved directly with autoUpload 1, and the cached
            // type is unused.
            if (selectedKeyboard != null && selectedKeyboard.getIs_share() == 1) {
                cacheFormState(1);
                onLoadError(getContext().getString(R.string.dl_gkeyboard_save_tip) + selectedKeyboard.getKey_name(), selectedKeyboard.getKey_id());
            } else {
                cacheFormState(0);
                saveKeyboard((selectedKeyboard == null ? -1 : selectedKeyboard.getKey_id()), configNameEdit.getText().toString().trim(), classifyText.getText().toString().trim(), 1, "add", false);
            }
        } else if (i == R.id.dl_gkeyboard_list_bg) {
            listBackground.setVisibility(View.GONE);
            classifyList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_save_gkeyboard_config);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.dl_style_base_dialog);
        }
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideLoadingDialog();
        // The presenter is torn down here, and a delete prompt still on screen is closed with the
        // window.
        presenter.onDestroy();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtil.getInstance().show(content);
    }

    /*
    判断是否存在切换键
     */
    private boolean hasSwitchKeyboard(List<KeyConfig> mKeyList) {
        // A null or empty list counts as having no switch key; otherwise Tool decides.
        boolean flag = false;
        if (mKeyList != null && mKeyList.size() != 0) {
            flag = Tool.isContainSwitchKeyboard(mKeyList);
        }
        return flag;
    }

    private void initViews() {
        // The presenter takes this dialog as its view, and listeners are registered before any
        // load below.
        presenter = new KeyboardPresenter(getContext(), this);
        presenter.initListeners();
        classifyText = (TextView) findViewById(R.id.dl_gkeyboard_save_classify_text);
        configNameEdit = findViewById(R.id.dl_gkeyboard_save_configname);
        loadingView = findViewById(R.id.dl_virtual_keyboard_loading);
        classifyList = findViewById(R.id.dl_gkeyboard_save_classify_list);
        listBackground = findViewById(R.id.dl_gkeyboard_list_bg);
        // Max and min keep the pair the same whatever the orientation, e.g. 1080x1920 gives 1920
        // and 1080.
        maxContentSize = Math.max(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
        minContentSize = Math.min(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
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
                // The whole trimmed text is filtered on each change, so "ab " becomes "ab". If
                // filtering changed it, the text is rewritten and the cursor moved to the end;
                // that setText runs this watcher again with the new text.
                String content = configNameEdit.getText().toString();
                filteredName = InputFilterUtil.filter(content.trim());
                if (!content.equals(filteredName)) {
                    configNameEdit.setText(filteredName);
                    configNameEdit.setSelection(filteredName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        classifyAdapter = new ClassifyAdapter(getContext(), this);
        classifyList.setAdapter(classifyAdapter);
        initConfigList();
        // Cached categories show at once, then a fresh load from the presenter replaces them.
        showClassifyList(GSCache.getClassifyData());
        presenter.loadClassify();
    }

    private void initConfigList() {
        configRecyclerView = findViewById(R.id.dl_gkeyboard_save_myconfig_list);
        configRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        keyboardListAdapter = new SaveConfigAdapter();
        // Load-more starts only after a page of 8 rows.
        keyboardListAdapter.setLoadMoreView(new KeyboardLoadMoreView(), DEFAULT_PAGE_SIZE);
        keyboardListAdapter.setOnLoadMoreListener(new BaseQuickAdapter2.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, configRecyclerView);
        keyboardListAdapter.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                // After the adapter updates its selection, a false hasSelection() is treated as
                // the row now being chosen. That row becomes the target and fills name, category
                // and classifyId; otherwise the target and name are cleared.
                keyboardListAdapter.setSelectedPosition(position);
                if (!keyboardListAdapter.hasSelection()) {
                    selectedKeyboard = (KeyboardInfo) adapter.getItem(position);
                    configNameEdit.setText(selectedKeyboard.getKey_name());
                    classifyText.setText(selectedKeyboard.getCate_name());
                    classifyId = selectedKeyboard.getCate_id();
                } else {
                    selectedKeyboard = null;
                    configNameEdit.setText("");
                }
            }
        });
        keyboardListAdapter.setOnItemChildClickListener(new BaseQuickAdapter2.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter2 adapter, View view, int position) {
                // Delete button: remember the item and position and clear any overwrite selection.
                // A missing authorname falls back to username before the prompt.
                pendingDeleteKeyboard = (KeyboardInfo) adapter.getItem(position);
                selectedKeyboard = null;
                keyboardListAdapter.setSelectedPosition(-1);
                selectedPosition = position;
                if (pendingDeleteKeyboard.getAuthorname() == null) {
                    pendingDeleteKeyboard.setAuthorname(pendingDeleteKeyboard.getUsername());
                }
                showDeleteConfirm(activity.getString(R.string.dl_gkeyboard_del_tip) + pendingDeleteKeyboard.getKey_name(), false);
            }
        });
        configRecyclerView.setAdapter(keyboardListAdapter);
    }

    private boolean validateInput() {
        // The name is checked before the category, so only the first missing field is reported.
        if (TextUtils.isEmpty(configNameEdit.getText())) {
            TipToast.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_configname_not_null));
            return true;
        }
        if (TextUtils.isEmpty(classifyText.getText())) {
            TipToast.getInstance().show(getContext(), getContext().getString(R.string.dl_keyboard_classifyname_not_null));
            return true;
        }
        return false;
    }

    //判断当前是否是全是官方键盘
    private boolean isAllOriginalKeyboards() {
        // Stays true unless a key with keyStyle 6 lists a switch keyboard whose author is not
        // original; null or empty key_info counts as all original.
        boolean isAllOri = true;
        if (keysInfo != null && !TextUtils.isEmpty(keysInfo.getKey_info())) {
            List<KeyConfig> mKeyList = GsonHelper.getGson().fromJson(keysInfo.getKey_info(), new TypeToken<List<KeyConfig>>() {}.getType());
            if (mKeyList != null && mKeyList.size() != 0) {
                for (KeyConfig keyConfig : mKeyList) {
                    if (keyConfig.getKeyStyle() == 6) {
                        List<SwitchKeyboard> switchKeyboards = keyConfig.getSwitchKeyboards();
                        for (SwitchKeyboard keyboard : switchKeyboards) {
                            if (!Tool.isOriginalKeyBoard(keyboard.getAuthorname())) {
                                isAllOri = false;
                                // break leaves only the inner loop, but the result stays false.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isAllOri;
    }

    private void loadMoreData() {
        loadKeyboards(false);
    }

    private void loadKeyboards(boolean isRefresh) {
        // A refresh restarts at page 1 and shows the loading overlay before requesting.
        if (isRefresh) {
            page = 1;
            clearList();
        }
        presenter.loadKeyboardList(page);
    }

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void onDelete() {
        // Hides the loading overlay that clearList showed.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public KeyboardInfo getCurrentKeyboard() {
        return pendingDeleteKeyboard;
    }


    @Override
    public void refreshList() {
        // Shows a NetLoadingDialog, created once and reused, while the activity is alive.
        if (activity instanceof Activity && !activity.isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new NetLoadingDialog(activity);
            }
            loadingDialog.show();
        }
    }

    public void setGameboard(GameKeyboardEditor gameboard) {
        this.gameboard = gameboard;
    }

    @Override
    public void clearList() {
        // Only shows the loading overlay; the adapter data is left as is.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * With shouldClearList the form is filled from keyboard, or blanked for null. editingKeyboard
     * then becomes the object rebuilt from keyboard's JSON, with its type remapped: 1 becomes 0, 2
     * becomes 3, others keep theirs. Without shouldClearList the current texts are set again
     * unchanged. Either way the overwrite target is cleared.
     */
    public void editKeyboard(KeyboardInfo keyboard, boolean shouldClearList, KeysInfo keys) {
        editingKeyboard = keyboard;
        this.keysInfo = keys;
        if (editingKeyboard != null) {
            GSLog.info("vkvkvk editKeyboard keyboard type : " + editingKeyboard.getKeyboard_type());
        }
        if (shouldClearList) {
            configNameEdit.setText(keyboard == null ? "" : keyboard.getKey_name());
            classifyText.setText(keyboard == null ? "" : keyboard.getCate_name());
            classifyId = keyboard == null ? 0 : keyboard.getCate_id();
            if (keyboard != null) {
                String bean = JsonUtil.toJson(keyboard);
                editingKeyboard = JsonUtil.fromJson(bean, KeyboardInfo.class);
                GSLog.info("vkvkvk editkeyboard type : " + editingKeyboard.getKeyboard_type());
                if (1 == keyboard.getKeyboard_type()) { //复制新的键盘
                    editingKeyboard.setKeyboard_type(0);
                } else if (2 == keyboard.getKeyboard_type()) {
                    editingKeyboard.setKeyboard_type(3);
                }
            }
        } else {
            configNameEdit.setText(configNameEdit.getText().toString());
            classifyText.setText(classifyText.getText().toString());
        }
        keyboardListAdapter.setSelectedPosition(-1);
        selectedKeyboard = null;
    }

    /**
     * 加载自定义键盘
     *
     * @param keyboards
     */
    @Override
    public void showKeyboardList(List<KeyboardInfo> keyboards) {
        // Page 1 replaces the data and turns load-more off if the page is short. Later pages
        // append, and paging ends on fewer than 8 items or null. page then advances: after the
        // first response it is 2.
        if (page == 1) {
            keyboardListAdapter.setAllowDeselect(false);
            keyboardListAdapter.setNewData(keyboards);
            keyboardListAdapter.disableLoadMoreIfNotFullPage();
        } else {
            keyboardListAdapter.addData(keyboards);
            if (keyboards == null || keyboards.size() < DEFAULT_PAGE_SIZE) {
                keyboardListAdapter.loadMoreEnd();
            } else {
                keyboardListAdapter.loadMoreComplete();
            }
        }
        page++;
    }

    @Override
    public void showClassifyList(List<ClassifyData> classifyData) {
        // The local copy is always cleared. A null or empty input leaves the adapter's items as
        // they were, but the empty local list makes a later showDialog request categories again.
        this.classifyData.clear();
        if (classifyData != null && classifyData.size() > 0) {
            this.classifyData.addAll(classifyData);
            classifyAdapter.setItems(classifyData);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Marks the pending load-more as failed on the list.
        if (keyboardListAdapter != null) {
            keyboardListAdapter.loadMoreFail();
        }
    }

    /**
     * show() comes first so onCreate has built the views before the list refresh. Categories load
     * from cache on the first show, and later only when none are held. The window is 78% of the
     * screen, e.g. 1920x1080 gives 1497x842. show15KIssue adds a hint toast.
     */
    public void showDialog(boolean show15KIssue) {
        super.show();
        loadKeyboards(true);
        if (firstShow) {
            firstShow = false;
            List<ClassifyData> classifyList = GSCache.getClassifyData();
            if (classifyList != null && classifyList.size() != 0) {
                showClassifyList(GSCache.getClassifyData());
            } else {
                presenter.loadClassify();
            }
        } else {
            if (classifyData.size() == 0)
                presenter.loadClassify();
        }

        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.78);
            attributes.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.78);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(attributes);
        }

        if (show15KIssue) {
            TipToast.getInstance().show(getContext(), "请先保存本键盘，\n否则会导致修改后的键盘不生效");
        }
    }

    /**
     * Snapshot needed because the overwrite prompt calls saveKeyboard later, after the user
     * confirms.
     */
    private void cacheFormState(int saveType) {
        editedName = configNameEdit.getText().toString().trim();
        editedClassify = classifyText.getText().toString().trim();
        editedSaveType = saveType;
    }

    @Override
    public void onClassifyClick(View view) {
        listBackground.setVisibility(View.GONE);
        classifyList.setVisibility(View.GONE);
        ClassifyData classifyData = (ClassifyData) view.getTag();
        if (classifyData != null) {
            classifyId = classifyData.getCate_id();
            classifyText.setText(classifyData.getCate_name());
        }
    }

    public void showDeleteConfirm(String title, boolean needUploadTip) {
        // The flag is set before showMessage, so the shared confirm handler sees which prompt is
        // on screen.
        this.needUploadTip = needUploadTip;
        // One prompt is created and reused. The first confirm on a shared keyboard (is_share 1)
        // opens a second prompt with needUploadTip true. Confirming that one, or the first confirm
        // for an unshared keyboard, sends "del".
        if (confirmDialog == null)
            confirmDialog = new ConfirmPromptDialog(getContext(), new ConfirmPromptDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (!SaveKeyboardDialog2.this.needUploadTip && pendingDeleteKeyboard.getIs_share() == 1) {
                        showDeleteConfirm(getContext().getString(R.string.dl_gkeyboard_del_again_tip), true);
                    } else {
                        presenter.submitKeyboard(pendingDeleteKeyboard, "del", maxContentSize, minContentSize);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        confirmDialog.showMessage(title);
    }

    @Override
    public void onLoadError(String error, int keyId) {
        new ConfirmPromptDialog(activity, new ConfirmPromptDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                boolean contain = false;

                if (keysInfo != null && !TextUtils.isEmpty(keysInfo.getKey_info())) {
                    List<KeyConfig> mKeyList = GsonHelper.getGson().fromJson(keysInfo.getKey_info(), new TypeToken<List<KeyConfig>>() {}.getType());
                    contain = hasSwitchKeyboard(mKeyList);
                    if (contain && Tool.isContainKeyId(keyId, Tool.getSwitchkeyboardList(mKeyList))) { //覆盖的是切换键
                        showToast("该键盘无法覆盖");
                        return;
                    }
                }

                saveKeyboard(keyId, editedName, editedClassify, editedSaveType, "edit", contain);
            }

            @Override
            public void onCancel() {

            }
        }).showMessage(error);
    }

    @Override
    public void onOperationResult(String message, String keyInfo, String type) {
        GSLog.info("vkvkvk type = " + type + " ,upload = 1");
        // keyInfo "1" shows the upload tip for 3500 ms; any other value shows the server message.
        if (!TextUtils.isEmpty(keyInfo) && keyInfo.equals("1")) {
            TipToast.getInstance().show(activity, activity.getString(R.string.dl_keyboard_upload_tips), 3500);
        } else {
            showToast(message);
        }
        if (!TextUtils.isEmpty(type) && type.equals("del")) { //删除时候
            // A deleted keyboard with the same key id as the edited one blanks the form.
            if (pendingDeleteKeyboard != null && (editingKeyboard != null && editingKeyboard.getKey_id() == pendingDeleteKeyboard.getKey_id())) { //删除的是编辑框的数据
                configNameEdit.setText("");
                classifyText.setText("");
                classifyId = 0;
            }
        }

        if ("del".equals(type)) {
            // A deleted row whose name matches the name field also blanks the form and clears the
            // target.
            if (keyboardListAdapter.getData().get(selectedPosition).getKey_name().equals(configNameEdit.getText().toString())) {
                configNameEdit.setText("");
                classifyText.setText("");
                classifyId = 0;
                selectedKeyboard = null;
            }
            keyboardListAdapter.notifyItemRemoved(selectedPosition);
            keyboardListAdapter.getData().remove(selectedPosition);
            // After removal, fewer than 8 rows while past page 1 turns load-more off; an emptied
            // list is reset with null data.
            if (keyboardListAdapter.getData().size() < DEFAULT_PAGE_SIZE && page > 1) {
                keyboardListAdapter.disableLoadMoreIfNotFullPage();
            }

            if (keyboardListAdapter.getData().size() == 0) {
                keyboardListAdapter.setNewData(null);
            }
        } else {
            // Any result other than a delete closes the dialog; the callback still gets the type
            // in every case.
            dismiss();
        }
        if (saveCallback != null) {
            saveCallback.onResult(type);
        }
    }

    private void saveKeyboard(int keyId, String keyName, String cateName, int autoUpload, String type, boolean isContainSwitch) {
        // Throws if setGameboard was never called. An empty gameboard shows a tip and sends
        // nothing.
        if (gameboard == null) {
            throw new IllegalArgumentException("Illegal BaseCustomGameboardLocal is null");
        }

        if (gameboard.isKeyboardEmpty()) {
            TipToast.getInstance().show(getContext(), getContext().getString(R.string.dl_gkeyboard_save_atleast_one));
            return;
        }

        KeyboardInfo info;
        // A new keyboard names the current user as both user and author. An edited one keeps its
        // original author, real name and remapped type.
        if (editingKeyboard == null){
            info = new KeyboardInfo(keyName, classifyId, cateName, UserConstant.userName, UserConstant.userName, UserConstant.realName);
        } else {
            info = new KeyboardInfo(keyName, classifyId, cateName, UserConstant.userName, editingKeyboard.getAuthorname(), editingKeyboard.getRealname());
            info.setKeyboard_type(editingKeyboard.getKeyboard_type());
        }
        // The key layout is built from the gameboard for the chosen keyboard type. keyId -1 means
        // no target, and autoUpload is 0 or 1.
        KeysInfo keysInfo = gameboard.getKeyCodeResource(info.getKeyboard_type());
        GSLog.info("vkvkvk keyboardType : " + info.getKeyboard_type());
        presenter.saveKeyboardWithKeys(info, keysInfo, keyId, autoUpload, type, maxContentSize, minContentSize, isContainSwitch);
    }


}
