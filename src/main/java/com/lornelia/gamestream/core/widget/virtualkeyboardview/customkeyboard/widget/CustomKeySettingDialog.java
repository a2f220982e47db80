/*
 * Shows a settings dialog for one on-screen key held in a CustomMoveLayout, where the user can
 * resize it in steps from 1 to 10, choose immediate or hold response, remove it, or open an editor
 * for combination keys or a skill circle. bindViews reads the layout's first child to pick the
 * mode and initial controls, and callers can then switch mode with showSkillCircle,
 * showCombination or setRemoveSelected. Size steps are previewed directly on the move layout.
 * Confirm makes them the new baseline, while cancel and edit roll size and response mode back.
 * dismiss reports skill-sort tracking, pushes a re-sorted skill list to the layout, fires the
 * dismiss callback and clears per-session flags.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lornelia.base.components.AppInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.keyboardevent.SkillSortEvent;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.FanChartViewNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewState;

import java.util.ArrayList;
import java.util.List;

public class CustomKeySettingDialog extends Dialog implements View.OnClickListener {

    /**
     * Mode decides what remove, edit and dismiss do. bindViews sets it from the child view type,
     * and showSkillCircle, showCombination and setRemoveSelected overwrite it.
     */
    private static final int MODE_KEY = 1;
    private static final int MODE_COMBINATION = 2;
    private static final int MODE_SKILL_CIRCLE = 3;
    private static final int MODE_REMOVE_SELECTED = 4;
    private static final int MODE_EXTRA = 5;

    /**
     * Codes passed to TrackUtil together with the skill edit page name.
     */
    private static final String TRACK_SKILL_SORT_OFF = "7";
    private static final String TRACK_SKILL_SORT_ON = "8";
    private static final String TRACK_EDIT = "9";
    private static final String TRACK_REMOVE = "10";

    private int mode = MODE_KEY;
    // respond mode: 1 = immediately, 2 = hold
    private int respondMode = 1;
    /**
     * Stays -1 unless a regular, non-fire key's response mode was read, so cancelEdit leaves the
     * radios alone in every other case.
     */
    private int originalRespondMode = -1;

    private final Context context;
    /**
     * Passed unchanged to enlargeFrame and shrinkFrame as the anchor of the resized key.
     */
    private final int keyX, keyY;
    private int size;
    private TextView keyLabel;
    private RadioButton immediateRadio, holdRadio;
    private TextView removeButton, editButton;
    private TextView sizeText;
    /**
     * Size to roll back to. It is handed to the move layout on the first step of a session and
     * replaced on confirm.
     */
    private int originalSize;
    private FrameLayout.LayoutParams layoutParams;
    private FrameLayout leftLayout;
    private CustomMoveLayout moveLayout;
    private View currentView;

    private List<SubKeyConfig> skillKeyConfigs;

    private SkillCircleView skillCircleView;
    private String comboKeys;
    private FanChartViewNew fanChartView;
    /**
     * True until the first size step after each show. cancelEdit restores the layout only once a
     * step has happened.
     */
    private boolean firstResize = true;
    private boolean removeSelected = false;
    private boolean isCombination = false;
    private boolean skillSorted = false;
    /**
     * Cleared by remove and edit so that dismiss does not also log the sort-off event.
     */
    private boolean trackSkillEdit = true;
    private DismissCallback dismissCallback;

    public CustomKeySettingDialog(@NonNull Context context, int x, int y, int size) {
        super(context, R.style.dl_style_base_dialog);
        this.context = context;
        keyX = x;
        keyY = y;
        this.size = size;
        originalSize = size;
    }

    /**
     * Showing the text label hides the fan chart, so the left area never shows both.
     */
    private void setKeyLabel(String label) {
        keyLabel.setVisibility(View.VISIBLE);
        if (fanChartView != null) {
            fanChartView.setVisibility(View.GONE);
        }
        keyLabel.setText(label);
    }

    /**
     * Increments first, then clamps: at size 10 the value goes to 11, is set back to 10, and the
     * method returns without touching the text or the layout.
     */
    private void increaseSize() {
        size++;
        if (size > 10) {
            size = 10;
            return;
        }
        sizeText.setText(size + "");
        // The baseline is given to the layout once per session, before any enlarge or shrink, so
        // restoreOriginalSize has something to return to.
        if (firstResize) {
            firstResize = false;
            if (moveLayout != null) {
                moveLayout.setOriginalSize(originalSize);
            }
        }
        if (moveLayout != null) {
            moveLayout.enlargeFrame(keyX, keyY, size);
        }
    }

    /**
     * Needs the content view set and moveLayout assigned, since moveLayout is dereferenced here
     * without a null check.
     */
    private void bindViews() {
        keyLabel = findViewById(R.id.dl_virtual_setting_keylabel);
        immediateRadio = findViewById(R.id.dl_virtual_setting_immediately);
        removeButton = findViewById(R.id.dl_virtual_setting_remove);
        editButton = findViewById(R.id.dl_virtual_setting_edit);
        TextView optionTv = findViewById(R.id.tv_option_tips);
        LinearLayout keyStyle = findViewById(R.id.llt_key_style);

        holdRadio = findViewById(R.id.dl_virtual_setting_hold);
        sizeText = findViewById(R.id.dl_virtual_setting_size);
        leftLayout = findViewById(R.id.flt_left_layout);

        // Caps an oversized starting value at the same limit that increaseSize enforces.
        if (size > 10) {
            size = 10;
        }
        sizeText.setText(String.valueOf(size));

        holdRadio.setOnClickListener(this);
        immediateRadio.setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_cancel).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_confirm).setOnClickListener(this);
        removeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_expend).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_reduce).setOnClickListener(this);

        // A skill circle hides the key style options and shows the tip text. Any other child shows
        // the style options, and only a CustomKeyViewNew switches to key mode.
        currentView = moveLayout.getChildAt(0);
        if (currentView != null) {
            if (currentView instanceof SkillCircleView) {
                mode = MODE_SKILL_CIRCLE;
                keyStyle.setVisibility(View.GONE);
                optionTv.setVisibility(View.VISIBLE);
                keyLabel.setVisibility(View.GONE);
                removeButton.setText(context.getString(R.string.dl_keyboard_remove_skill_circle));
            } else {
                keyStyle.setVisibility(View.VISIBLE);
                optionTv.setVisibility(View.GONE);
                keyLabel.setVisibility(View.VISIBLE);
                removeButton.setText(context.getString(R.string.dl_keyboard_remove_key));

                if (currentView instanceof CustomKeyViewNew) {
                    mode = MODE_KEY;
                    // A fire key keeps hold disabled and never reads its response mode, so
                    // originalRespondMode stays -1 for it.
                    if (getContext().getString(R.string.dl_keylabel_keyboard_fire)
                            .equals(((CustomKeyViewNew) currentView).getText().toString())) {
                        setKeyLabel(((CustomKeyViewNew) currentView).getText().toString());
                        holdRadio.setClickable(false);
                    } else {
                        holdRadio.setClickable(true);
                        setKeyLabel(((CustomKeyViewNew) currentView).getText().toString());
                        // Response mode 2 checks hold and any other value checks immediate. The
                        // value is copied for cancelEdit to restore.
                        respondMode = ((CustomKeyViewNew) currentView).getRespondMode();
                        originalRespondMode = respondMode;
                        if (respondMode == 2) {
                            holdRadio.setChecked(true);
                        } else {
                            immediateRadio.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors increaseSize with a floor of 1: at size 1 it drops to 0, is reset to 1, and returns
     * with no layout change.
     */
    private void decreaseSize() {
        size--;
        if (size < 1) {
            size = 1;
            return;
        }
        sizeText.setText(size + "");
        if (firstResize) {
            firstResize = false;
            if (moveLayout != null) {
                moveLayout.setOriginalSize(originalSize);
            }
        }
        if (moveLayout != null) {
            moveLayout.shrinkFrame(keyX, keyY, size);
        }
    }

    /**
     * Runs at the end of every dismiss. Mode, size and the created child views are not reset.
     */
    private void resetFlags() {
        skillSorted = false;
        isCombination = false;
        removeSelected = false;
        trackSkillEdit = true;
    }

    public void setMoveLayout(CustomMoveLayout moveLayout) {
        this.moveLayout = moveLayout;
    }

    /**
     * Skill-circle sessions do extra work here. A sort reported through SkillSortEvent pushes the
     * circle's current sub-key order to the layout and logs sort-on. Otherwise sort-off is logged,
     * but only if neither remove nor edit already logged.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mode == MODE_SKILL_CIRCLE) {
            if (skillSorted && moveLayout != null && skillCircleView != null) {
                moveLayout.notifyKeyList(skillCircleView.getSubKeyConfigs(), moveLayout.getIdentity(),
                        true, moveLayout);
            }
            if (skillSorted) {
                TrackUtil.tranceVkeyboardPage(context.getString(R.string.dl_keyboard_skill_edit_page),
                        TRACK_SKILL_SORT_ON);
            } else if (trackSkillEdit && !skillSorted) {
                TrackUtil.tranceVkeyboardPage(context.getString(R.string.dl_keyboard_skill_edit_page),
                        TRACK_SKILL_SORT_OFF);
            }
        }
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        resetFlags();
    }

    @Override
    public void onClick(View v) {
        // Response radios only change the pending respondMode. The key view gets it on confirm.
        int id = v.getId();
        if (id == R.id.dl_virtual_setting_reduce) {
            decreaseSize();
        } else if (id == R.id.dl_virtual_setting_expend) {
            increaseSize();
        } else if (id == R.id.dl_virtual_setting_immediately) {
            respondMode = 1;
        } else if (id == R.id.dl_virtual_setting_hold) {
            // Combination keys cannot hold: the radios snap back to immediate, a toast explains
            // why, and respondMode is left unchanged.
            if (isCombination) {
                immediateRadio.setChecked(true);
                holdRadio.setChecked(false);
                ToastHelper.getInstance().show(AppInfo.getContext(), context.getResources().getString(R.string.dl_keyboard_combination_not_support_hold));
                return;
            }
            respondMode = 2;
        } else if (id == R.id.dl_virtual_setting_confirm) {
            // Changes are committed before dismiss so that the dismiss callback sees the new
            // state.
            applyChanges();
            dismiss();
        } else if (id == R.id.dl_virtual_setting_cancel) {
            cancelEdit();
            dismiss();
        } else if (id == R.id.dl_virtual_setting_remove) {
            // Deletion is delegated to the move layout. In skill circle mode the remove is logged
            // and the sort-off log on dismiss is suppressed.
            if (moveLayout != null) {
                moveLayout.notifyDelete();
            }
            if (mode == MODE_SKILL_CIRCLE) {
                TrackUtil.tranceVkeyboardPage(context.getString(R.string.dl_keyboard_skill_edit_page),
                        TRACK_REMOVE);
                trackSkillEdit = false;
            }
            dismiss();
        } else if (id == R.id.dl_virtual_setting_edit) {
            // A combination opens its editor with the stored key string, and a skill circle passes
            // the stored configs with the false flag. Either way cancelEdit then discards pending
            // size and response changes before closing.
            if (mode == MODE_COMBINATION) {
                if (moveLayout != null) {
                    moveLayout.notifyDialog(comboKeys, moveLayout.getIdentity(), 1);
                }
            } else if (mode == MODE_SKILL_CIRCLE) {
                if (moveLayout != null && skillCircleView != null) {
                    moveLayout.notifyKeyList(skillKeyConfigs, moveLayout.getIdentity(),
                            false, moveLayout);
                }
                TrackUtil.tranceVkeyboardPage(context.getString(R.string.dl_keyboard_skill_edit_page),
                        TRACK_EDIT);
                trackSkillEdit = false;
            }
            cancelEdit();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_custom_virtual_setting_dialog);
        bindViews();
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with the registration in show.
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void show() {
        firstResize = true;
        super.show();
        // Checked because show can run many times, and EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (getWindow() != null) {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is 60% of the display, for example 2400 px wide gives 1440 px. Height is the
            // full display height.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.6);
            lp.height = getContext().getResources().getDisplayMetrics().heightPixels;
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Records whether the skill circle was reordered. It is delivered on the main thread and read
     * in dismiss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skillCircleSorted(SkillSortEvent event) {
        skillSorted = event.isSorted();
    }

    public void showSkillCircle(int position, List<SubKeyConfig> keyConfigs) {
        mode = MODE_SKILL_CIRCLE;
        // The circle view is built once as a centered 150 dp square with a 75 dp radius. Later
        // calls only swap in new configs.
        if (skillCircleView == null) {
            skillCircleView = new SkillCircleView(context);
            layoutParams = new FrameLayout.LayoutParams(CommonUtils.dip2px(context, 150.0F),
                    CommonUtils.dip2px(context, 150.0F));
            layoutParams.gravity = Gravity.CENTER;
            skillCircleView.setLayoutParams(layoutParams);
            skillCircleView.setRadius(CommonUtils.dip2px(context, 150.0F) / 2, true);
            leftLayout.addView(skillCircleView);
        }
        skillKeyConfigs = keyConfigs;
        editButton.setVisibility(View.VISIBLE);
        editButton.setText(context.getString(R.string.dl_keyboard_edit_skill_circle));
    }

    /**
     * Size was already applied during preview, so only the response mode goes to the key view.
     * Both become the new baseline that a later cancel returns to.
     */
    private void applyChanges() {
        if (currentView instanceof CustomKeyViewNew) {
            ((CustomKeyViewNew) currentView).setRespondMode(respondMode);
            originalRespondMode = respondMode;
        }
        originalSize = size;
    }

    /**
     * Before the views are bound, only the mode and flag change. A selected remove button is made
     * unclickable.
     */
    public void setRemoveSelected(boolean selected) {
        mode = selected ? MODE_REMOVE_SELECTED : MODE_KEY;
        removeSelected = selected;
        if (removeButton == null) {
            return;
        }
        removeButton.setSelected(removeSelected);
        removeButton.setClickable(!removeSelected);
    }

    public void showCombination(boolean show, String keys) {
        // Passing false returns to key mode and hides the edit button without hiding an existing
        // fan chart.
        mode = show ? MODE_COMBINATION : MODE_KEY;
        isCombination = show;
        comboKeys = keys;
        if (show) {
            // The fan chart is created once and re-shown on later calls.
            if (fanChartView == null) {
                fanChartView = new FanChartViewNew(getContext());
                leftLayout.addView(fanChartView);
            } else {
                fanChartView.setVisibility(View.VISIBLE);
            }
            // The layoutParams field is shared: if showSkillCircle ran first, the chart reuses its
            // 150 dp params instead of these 100 dp ones.
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(CommonUtils.dip2px(context, 100.0F),
                        CommonUtils.dip2px(context, 100.0F));
                layoutParams.gravity = Gravity.CENTER;
            }
            fanChartView.setLayoutParams(layoutParams);
            List<KeyViewState> states=parseComboKeys(keys);
            fanChartView.setFanChartData(states);
            keyLabel.setVisibility(View.GONE);
            editButton.setText(context.getString(R.string.dl_keyboard_edit_combination));
        }
        editButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  

    /**
     * Splits on '@' into one KeyViewState per part, in order. A null or empty string gives an
     * empty list, and trailing empty parts are dropped by split.
     */
    private List<KeyViewState> parseComboKeys(String keyCodesHex) {
        List<KeyViewState> list = new ArrayList<>();
        if (TextUtils.isEmpty(keyCodesHex)) {
            return list;
        }
        String[] hexArray = keyCodesHex.split("@");
        if (hexArray != null && hexArray.length > 0) {
            for (int i = 0; i < hexArray.length; i++) {
                list.add(new KeyViewState(hexArray[i]));
            }
        }
        return list;
    }

    private void cancelEdit() {
        // The layout is restored only if a step this session gave it a baseline to restore.
        if (moveLayout != null && !firstResize) {
            moveLayout.restoreOriginalSize();
        }
        if (originalRespondMode != -1) {
            respondMode = originalRespondMode;
            if (originalRespondMode == 2) {
                holdRadio.setChecked(true);
            } else {
                immediateRadio.setChecked(true);
            }
        }
        // Size always returns to the last confirmed value, and the displayed number follows.
        size = originalSize;
        sizeText.setText(size + "");
    }

    /**
     * Called from dismiss after tracking and before flags are reset.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }
}
