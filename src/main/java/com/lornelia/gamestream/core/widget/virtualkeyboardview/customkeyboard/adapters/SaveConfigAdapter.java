/*
 * Binds saved KeyboardInfo configurations to rows that show a name and register the delete button
 * through addOnClickListener. One row at a time can be selected, and selecting it again toggles it
 * off. setSelectedPosition only records the target and requests rebinds. convert sets the actual
 * selected state during binding and updates previousPosition, so hasSelection reflects the last
 * bind of the selected row rather than the latest call.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters;

import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;

public class SaveConfigAdapter extends BaseQuickAdapter2<KeyboardInfo, BaseViewHolder2> {
    public static final int NO_POSITION = -1;
    /**
     * Position confirmed as selected by the last bind of the selected row; NO_POSITION after a
     * toggle-off.
     */
    private int previousPosition = NO_POSITION;
    /**
     * Row most recently requested through setSelectedPosition.
     */
    private int selectedPosition = NO_POSITION;
    private boolean allowDeselect = false;
    /**
     * Set when the already selected row is selected again, and consumed by the next bind of that
     * row.
     */
    private boolean toggleRequested = false;

    public SaveConfigAdapter() {
        super(R.layout.dl_gkeyboard_saveconfig_classify_item);
    }

    /**
     * True only when the bound state matches the request. Example: right after
     * setSelectedPosition(2), before row 2 rebinds, previousPosition is still NO_POSITION, so this
     * returns false.
     */
    public boolean hasSelection() {
        return previousPosition == selectedPosition && previousPosition != NO_POSITION;
    }


    /**
     * Always turns on allowDeselect. Example starting with nothing selected: selecting 2 makes the
     * bind mark row 2 selected and set previousPosition to 2; selecting 2 again sets
     * toggleRequested and the bind clears it, leaving previousPosition at NO_POSITION; a third
     * selection of 2 selects it again.
     */
    public void setSelectedPosition(int position) {
        setAllowDeselect(true);
        if (position == selectedPosition) {
            if (position != NO_POSITION) {
                toggleRequested = true;
                notifyItemChanged(selectedPosition);
            }
            return;
        }

        // The previous row is refreshed so it rebinds as unselected.
        if (selectedPosition != NO_POSITION) {
            notifyItemChanged(selectedPosition);
        }

        selectedPosition = position;

        if (selectedPosition != NO_POSITION) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    protected void convert(BaseViewHolder2 helper, KeyboardInfo item) {
        helper.setText(R.id.dl_gkeyboard_savenconfig_clissify_name, item.getKey_name())
                .addOnClickListener(R.id.dl_gkeyboard_saveconfig_delete);
        int position = helper.getLayoutPosition();
        if (position == selectedPosition) {
            // Reading and resetting the flag here means a later rebind of the same row, such as
            // after scrolling, keeps it selected.
            boolean toggle = toggleRequested;
            toggleRequested = false;
            // Bind of an already-selected row after it was selected again: with allowDeselect
            // set, this is the toggle-off path.
            if (position == previousPosition) {
                if (allowDeselect && toggle) {
                    helper.itemView.setSelected(false);
                    previousPosition = NO_POSITION;
                } else {
                    helper.itemView.setSelected(true);
                    previousPosition = selectedPosition;
                }
            } else {
                // First bind of a newly selected row. It is shown as selected when deselection is
                // allowed or a row was already confirmed; otherwise it stays unselected.
                if (allowDeselect || previousPosition != NO_POSITION) {
                    helper.itemView.setSelected(true);
                    previousPosition = selectedPosition;
                } else {
                    helper.itemView.setSelected(false);
                    previousPosition = NO_POSITION;
                }
            }
        } else {
            // Every row other than the requested one is shown as unselected.
            helper.itemView.setSelected(false);
        }

        // Backgrounds alternate by row parity: even layout positions (0, 2, …) use
        // dl_keyboard_saveconfig_odd_bg, odd positions use the other drawable.
        if (position % 2 == 0) {
            helper.itemView.setBackgroundResource(R.drawable.dl_keyboard_saveconfig_odd_bg);
        } else {
            helper.itemView.setBackgroundResource(R.drawable.dl_keyboard_saveconfig_even_bg);
        }
    }


    /**
     * setSelectedPosition sets this to true on every call, so a false value set here lasts only
     * until the next selection call.
     */
    public void setAllowDeselect(boolean allowDeselect) {
        this.allowDeselect = allowDeselect;
    }

}
