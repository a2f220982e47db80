/*
 * Shows a mixed RecyclerView list of categories, keyboards and special entries. Each bean is
 * wrapped in a VKeyboardMulitBean whose item type selects one of two row layouts: 16 for the text
 * row and 17 for the keyboard row with like and step-on counts. replaceWithType, setGroupedData
 * and addTypedData turn bean lists into wrapped rows, and convert decides what to show from the
 * item type together with the bean's own getType value. One row can be marked selected;
 * setSelectedPosition and clearSelection track it and request rebinds, so convert applies
 * setSelected. The icon drawables come from four setters and are read as they stand at bind time.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.dlbaselib.adapter.BaseMultiItemAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKSpecialData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKeyboardMulitBean;

import java.util.ArrayList;
import java.util.List;

public class VKeyboardMultiAdapter extends BaseMultiItemAdapter<VKeyboardMulitBean, BaseViewHolder2> {

    /**
     * Adapter position of the selected row, or NO_POSITION.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Backing list rebuilt by replaceWithType and setGroupedData before it is handed to
     * setNewData.
     */
    private final List<VKeyboardMulitBean> data;
    private Drawable stepOnIcon;
    private Drawable stepOnSelectedIcon;
    private Drawable likedIcon;
    private Drawable unlikedIcon;

    /**
     * Scratch list reused by addTypedData and cleared at the start of each call.
     */
    private List<VKeyboardMulitBean> tempList;

    /**
     * Starts with no data, and only item types 16 and 17 get layouts.
     */
    public VKeyboardMultiAdapter() {
        super(null);
        data = new ArrayList<>();
        addItemType(16, R.layout.dl_vkeyboard_text_item);
        addItemType(17, R.layout.dl_select_virtualkeyboard_item);
    }

    /**
     * Type 18 means mixed keyboards, and each KeyboardInfo is routed by keyboard_type. Values 0 or
     * 3 go to a type-17 row with bean type 3; values 1 or 2 go to a type-16 row with bean type 2.
     * The bean is changed in place because convert checks that value. Any other bean, or any other
     * type, is wrapped with the given type unchanged. Example: type 18 with keyboard_type 1 gives
     * a type-16 row that convert shows as a keyboard name with an icon. Null input gives an empty
     * list.
     */
    public void replaceWithType(int type, List<? extends IVKeyboardListBean> newData) {
        data.clear();
        if (newData != null) {
            for (IVKeyboardListBean bb : newData) {
                if (type == 18 && bb instanceof KeyboardInfo) {
                    if (((KeyboardInfo) bb).getKeyboard_type() == 0 || 3 == ((KeyboardInfo) bb).getKeyboard_type()) {
                        ((KeyboardInfo) bb).setType(3);
                        data.add(new VKeyboardMulitBean(17, bb));
                        continue;
                    } else if (1 == ((KeyboardInfo) bb).getKeyboard_type() || 2 == ((KeyboardInfo) bb).getKeyboard_type()) {
                        ((KeyboardInfo) bb).setType(2);
                        data.add(new VKeyboardMulitBean(16, bb));
                        continue;
                    }
                }
                data.add(new VKeyboardMulitBean(type, bb));
            }
        }
        setNewData(data);
    }

    /**
     * Unwraps the rows back into beans in order. Returns null, not an empty list, when there are
     * no rows.
     */
    public List<IVKeyboardListBean> getBeans() {
        List<VKeyboardMulitBean> vKeyboardMulitBeans = getData();
        if (vKeyboardMulitBeans == null || vKeyboardMulitBeans.size() == 0) return null;
        List<IVKeyboardListBean> beans = new ArrayList<>();
        for (VKeyboardMulitBean bean : vKeyboardMulitBeans) {
            beans.add(bean.getData());
        }
        return beans;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, VKeyboardMulitBean item) {
        // Rows without a bean are not bound.
        if (item.getData() == null) return;
        // The layout position is compared with selectedPosition to set the selected state.
        int position = helper.getLayoutPosition();
        switch (item.getItemType()) {
            case 16:
                    TextView tvKeyboardTip = helper.getView(R.id.tv_keyboard_tip);
                // Category rows show the name and a formatted key count in the tip, with the icon
                // hidden.
                if(item.getData().getType() == 1 && item.getData() instanceof ClassifyData){
                    helper.setText(R.id.tv_keyboard_name, ((ClassifyData)item.getData()).getCate_name());
                    tvKeyboardTip.setVisibility(View.VISIBLE);
                    tvKeyboardTip.setText(String.format(tvKeyboardTip.getContext().getString(R.string.dl_keyboard_num), ((ClassifyData)item.getData()).getKey_num()));
                    helper.setVisible(R.id.img_keyboard_icon, false);
                }else if(item.getData().getType() == 2 && item.getData() instanceof KeyboardInfo){
                    // Keyboard rows reflect the selection and show the icon. The tip is hidden,
                    // though its colour is still set.
                    helper.itemView.setSelected(position == selectedPosition);
                    helper.setText(R.id.tv_keyboard_name, ((KeyboardInfo)item.getData()).getKey_name());
                    tvKeyboardTip.setTextColor(tvKeyboardTip.getContext().getResources().getColor(R.color.dl_red));
                    tvKeyboardTip.setVisibility(View.GONE);
                    helper.setVisible(R.id.img_keyboard_icon, true);
                }else if(item.getData().getType() == 4 && item.getData() instanceof VKSpecialData){
                    // Special rows are never shown as selected.
                    helper.itemView.setSelected(false);
                    helper.setText(R.id.tv_keyboard_name, ((VKSpecialData)item.getData()).getContent());
                    tvKeyboardTip.setVisibility(View.VISIBLE);
                    tvKeyboardTip.setTextColor(tvKeyboardTip.getResources().getColor(R.color.dl_select_keyboard_textcolor));
                    helper.setVisible(R.id.img_keyboard_icon, false);
                    // specialType 1 shows the tips text as given. specialType 2 formats it into
                    // the key-count string, or blanks the tip when it is empty.
                    if(1 == ((VKSpecialData)item.getData()).getSpecialType()){
                        tvKeyboardTip.setText(((VKSpecialData)item.getData()).getTips());
                    }else if(2 == ((VKSpecialData)item.getData()).getSpecialType()){
                        if(!TextUtils.isEmpty(((VKSpecialData)item.getData()).getTips())){
                            tvKeyboardTip.setText(String.format(tvKeyboardTip.getContext().getString(R.string.dl_keyboard_num), ((VKSpecialData)item.getData()).getTips()));
                        }else{
                            tvKeyboardTip.setText("");
                        }
                    }
                }
                break;
            case 17:
                // Only beans whose type is 3 are rendered in this layout.
                if(item.getData().getType() == 3 && item.getData() instanceof KeyboardInfo) {
                    helper.itemView.setSelected(position == selectedPosition);
                    KeyboardInfo keyboardInfo = (KeyboardInfo) item.getData();
                    helper.setText(R.id.dl_select_keyboard_item_text, keyboardInfo.getKey_name());
                    // Any positive like count shows the liked drawable.
                    if (keyboardInfo.getZan_num() > 0) {
                        helper.setImageDrawable(R.id.dl_select_keyboard_item_like, likedIcon);
                    } else {
                        helper.setImageDrawable(R.id.dl_select_keyboard_item_like, unlikedIcon);
                    }

                    // Counts above 99999 display as 99999+ and negative counts as 0. Examples:
                    // 120000 gives 99999+, -3 gives 0, 42 gives 42.
                    if (keyboardInfo.getZan_num() > 99999) {
                        helper.setText(R.id.dl_select_keyboard_item_zan_num, "99999+");
                    } else {
                        helper.setText(R.id.dl_select_keyboard_item_zan_num, String.valueOf(keyboardInfo.getZan_num() < 0 ? 0 : keyboardInfo.getZan_num()));
                    }

                    // The step-on count follows the same rules: a positive count shows the
                    // selected icon, with the same cap and floor on the number.
                    if (keyboardInfo.getCai_num() > 0) {
                        helper.setImageDrawable(R.id.dl_select_keyboard_item_stepon, stepOnSelectedIcon);
                    } else {
                        helper.setImageDrawable(R.id.dl_select_keyboard_item_stepon, stepOnIcon);
                    }

                    if (keyboardInfo.getCai_num() > 99999) {
                        helper.setText(R.id.dl_select_keyboard_item_stepon_num, "99999+");
                    } else {
                        helper.setText(R.id.dl_select_keyboard_item_stepon_num, String.valueOf(keyboardInfo.getCai_num() >= 0 ? keyboardInfo.getCai_num() : 0));
                    }


                }
                break;
        }
    }

    public void setUnlikedIcon(Drawable unlikedIcon) {
        this.unlikedIcon = unlikedIcon;
    }

    public void setLikedIcon(Drawable likedIcon) {
        this.likedIcon = likedIcon;
    }

    public void setStepOnIcon(Drawable stepOnIcon) {
        this.stepOnIcon = stepOnIcon;
    }

    public void setStepOnSelectedIcon(Drawable stepOnSelectedIcon) {
        this.stepOnSelectedIcon = stepOnSelectedIcon;
    }

    /**
     * Refreshes both the old and the new row so convert applies setSelected again. Selecting the
     * current row again does nothing, and there is no toggle-off. Only bean types 2 and 3 show the
     * selected state.
     */
    public void setSelectedPosition(int position) {
        if (position == selectedPosition) {
            return;
        }
        if (selectedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;

        if (selectedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Routes by each bean's own type: 1, 2 and 4 become text rows, 3 becomes a keyboard row, and
     * any other type is dropped. Beans are not modified.
     */
    public void setGroupedData(List<? extends IVKeyboardListBean> list){
        data.clear();
        if (list != null) {
            List<VKeyboardMulitBean> groupedList = new ArrayList<>();
            for( IVKeyboardListBean bb : list){
                if(2 == bb.getType() || 1 == bb.getType() || 4 == bb.getType()){
                    groupedList.add(new VKeyboardMulitBean(16, bb));
                }else if(3 == bb.getType()){
                    groupedList.add(new VKeyboardMulitBean(17, bb));
                }
            }
            data.addAll(groupedList);
        }
        setNewData(data);
    }

    /**
     * The old row is notified before the field is reset. notifyItemChanged only schedules the
     * rebind, which runs after selectedPosition is NO_POSITION, so the row binds as unselected.
     */
    public void clearSelection() {
        if(selectedPosition == RecyclerView.NO_POSITION){
            return;
        }
        notifyItemChanged(selectedPosition);
        selectedPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Appends rows using the same routing as replaceWithType, including the type-18 remapping.
     * Null or empty input returns without touching the list.
     */
    public void addTypedData(int type, List<? extends IVKeyboardListBean> beans) {
        if(beans == null || beans.size() == 0) return;
        if(tempList ==null)tempList = new ArrayList<>(); else tempList.clear();
        for (IVKeyboardListBean bb : beans) {
            if (type == 18 && bb instanceof KeyboardInfo) {
                if (((KeyboardInfo) bb).getKeyboard_type() == 0 || 3 == ((KeyboardInfo) bb).getKeyboard_type()) {
                    ((KeyboardInfo) bb).setType(3);
                    tempList.add(new VKeyboardMulitBean(17, bb));
                    continue;
                } else if (1 == ((KeyboardInfo) bb).getKeyboard_type() || 2 == ((KeyboardInfo) bb).getKeyboard_type()) {
                    ((KeyboardInfo) bb).setType(2);
                    tempList.add(new VKeyboardMulitBean(16, bb));
                    continue;
                }
            }
            tempList.add(new VKeyboardMulitBean(type, bb));

        }
        if(tempList.size()>0){
            addData(tempList);
        }

    }

    /**
     * Inserts one row at the given position with the given item type as it is; no type-18
     * remapping is applied.
     */
    public void addItemAt(int type, IVKeyboardListBean conmmentData, int position) {
        addData(position, new VKeyboardMulitBean(type, conmmentData));
    }
}
