/*
 * List adapter for one server's data centers: each row shows the title, measured delay and a
 * status badge, and the row marked default is drawn selected. setSelectedPosition moves the
 * default flag between rows, while convert keeps selectedPosition in step with whichever row is
 * bound as default.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lornelia.cloud.R;
import com.lornelia.cloud.data.io.connection.SpeedListRes;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;

public class TestServerAdapter extends BaseQuickAdapter2<SpeedListRes.IdcListResponse, BaseViewHolder2> {

    private final Context context;


    private final int typeFirst = 1;
    private final int typeSecond = 2;
    /**
     * Row position of the current default entry, or -1 when none has been seen.
     */
    private int selectedPosition = -1;


    public TestServerAdapter(Context context) {
        super(R.layout.item_test_server_recycler);
        this.context = context;
    }

    /**
     * 获取String对应的资源id
     */
    private String getStringById(int resourceId) {

        return context.getResources().getString(resourceId);
    }

    /**
     * 记录切换战区
     */
    public void setSelectedPosition(int position) {

        // Clears the previous default only when the stored position still indexes a non-null
        // entry.
        if (getData().size() > selectedPosition && selectedPosition >= 0 && getData().get(selectedPosition) != null) {
            getData().get(selectedPosition).set_default(false);
            notifyItemChanged(selectedPosition);
        }
        if (getData().size() > position && position >= 0 && getData().get(position) != null) {
            getData().get(position).set_default(true);
        }
        // Both positions are refreshed so the old and new rows redraw their selected state.
        notifyItemChanged(position);
        selectedPosition = position;
    }

    @NonNull
    @Override
    public List<SpeedListRes.IdcListResponse> getData() {
        return super.getData();
    }

    @Override
    protected void convert(BaseViewHolder2 holder, SpeedListRes.IdcListResponse ibean) {
        TextView title = (TextView) holder.getView(R.id.testserver_item_title);
        TextView delay = (TextView) holder.getView(R.id.testserver_item_delay);
        TextView state = (TextView) holder.getView(R.id.testserver_item_state);
        //状态1 流畅 状态2 繁忙
        View view = holder.getView(R.id.testserver_item_layout);
        view.setSelected(ibean.is_default());

        //如果是默认的，改变selectedPosition值
        if (ibean.is_default()) {
            // Binding a default row records its position, so a later selection change can clear
            // it.
            selectedPosition = holder.getLayoutPosition();
        }
        title.setText(ibean.getTitle());
        //State 状态0-无数据 1-通畅 2-拥挤


        //处理排队状态
        int stateAll = 0;
        int queueState = 0;
        // A failure reading the queue count leaves queueState at 0, the no-data status.
        try {
            int queue_num = ibean.getQueue_num();
            queueState = getQueueState(queue_num);
        } catch (Exception e) {
        }

        //无延时数据时显示占位符，状态为无数据
        if (TextUtils.isEmpty(ibean.getDelay())) {
            delay.setText("— —");
        } else {
            delay.setText(ibean.getDelay() + "ms");
            // The queue status counts only when a delay is present; without one the badge stays at
            // no data.
            stateAll = queueState;
        }

        // Example: delay 35 with queue 7 shows 35ms and busy; delay 35 with queue 5 shows fluent;
        // an empty delay shows no data.
        if (stateAll == 0) {
            state.setText(getStringById(R.string.test_net_nodata));
            state.setBackgroundResource(R.drawable.testserver_item_nodata);
        } else if (stateAll == 1) {
            state.setText(getStringById(R.string.test_net_fluent));
            state.setBackgroundResource(R.drawable.testserver_item_fluent);
        } else if (stateAll == 2) {
            state.setText(getStringById(R.string.test_net_busy));
            state.setBackgroundResource(R.drawable.testserver_item_busy);
        }


    }

    /**
     * 排队人数
     * 不超过5人  流畅
     * 大于5人 繁忙
     */
    private int getQueueState(int queue_num) {
        // Negative counts fall into the fluent branch too.
        if (queue_num > 5) {
            return 2;
        } else {
            return 1;
        }
    }


}
