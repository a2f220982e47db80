/*
 * Lists server entries with a title, a delay and a state shown as no data, fluent or busy, and
 * tracks which entry is the default. The selected position is set through setSelectedPosition and
 * also picked up during binding from any item whose is_default() is true, so the next selection
 * can clear it.
 */
package com.lornelia.cloud.wiget.adapter;

import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.data.io.connection.SpeedListRes;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;

/**
 * 服务器状态测试
 */
public class ServerStateAdapter extends BaseQuickAdapter2<SpeedListRes.IdcListResponse, BaseViewHolder2> {
    /**
     * State codes: 1 for fluent, 2 for busy; 0 in convert means no data.
     */
    private final int fluentState = 1;
    private final int busyState = 2;
    private List<SpeedListRes.IdcListResponse> idcList;
    /**
     * -1 means no selection is known yet.
     */
    private int selectedPosition = -1;

    public ServerStateAdapter() {
        super(R.layout.item_server_state);
    }

    private String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * 取消之前选中的项，并选中指定位置的项
     *
     * @param position 要选中的位置
     */
    public void setSelectedPosition(int position) {
        // The old row is cleared only when the stored index lies within the data and its item is
        // non-null, so the initial -1 is skipped.
        if (getData().size() > selectedPosition && selectedPosition >= 0 && getData().get(selectedPosition) != null) {
            getData().get(selectedPosition).set_default(false);
            notifyItemChanged(selectedPosition);
        }
        if (getData().size() > position && position >= 0 && getData().get(position) != null) {
            getData().get(position).set_default(true);
        }
        // The row is refreshed even when position is outside the data, and the index is recorded
        // either way.
        notifyItemChanged(position);
        selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, SpeedListRes.IdcListResponse item) {
        helper.setText(R.id.server_item_title, item.getTitle());
        // An empty delay shows a dash placeholder.
        helper.setText(R.id.server_item_delay, TextUtils.isEmpty(item.getDelay()) ? "— —" : item.getDelay());
        int state = 0;
        int stateNum = 0;
        try {
            // If this throws, stateNum keeps 0 and the row shows no data.
            stateNum = getStateLevel(item.getQueue_num());
        } catch (Exception e) {
        }
        // A state counts only when a delay was measured: e.g. delay "35ms" with queue 0 is fluent
        // and with queue 3 busy, while an empty delay always shows no data.
        if (!TextUtils.isEmpty(item.getDelay())) {
            switch (stateNum) {
                case fluentState:
                    state = fluentState;
                    break;
                case busyState:
                    state = busyState;
                    break;
            }
        }
        if (state == 0) {
            helper.setText(R.id.server_item_state, getString(R.string.test_net_nodata));
            helper.getView(R.id.v_state).setBackgroundResource(R.drawable.testserver_item_nodata);
        } else if (state == fluentState) {
            helper.setText(R.id.server_item_state, getString(R.string.test_net_fluent));
            helper.getView(R.id.v_state).setBackgroundResource(R.drawable.testserver_item_fluent);
        } else if (state == busyState) {
            helper.setText(R.id.server_item_state, getString(R.string.test_net_busy));
            helper.getView(R.id.v_state).setBackgroundResource(R.drawable.testserver_item_busy);
        }

        if (item.is_default()) {
            // Binding records the default item's position, keeping selectedPosition in step with
            // data that arrives already marked.
            selectedPosition = helper.getLayoutPosition();
        }
        helper.getView(R.id.server_item_layout).setSelected(item.is_default());
    }

    /**
     * 获取排队情况
     */
    private int getStateLevel(int queueNum) {
        // Any queue count other than zero counts as busy.
        return queueNum == 0 ? fluentState : busyState;
    }
}
