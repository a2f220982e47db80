package com.lornelia.gamestream.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.io.selecthunguptime.SelectHungUpTimeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the hang-up time list: option text, tip and a mark on the selected row. A tap reports
 * the row's position.
 */
public class SelectHungUpTimeAdapter extends RecyclerView.Adapter<SelectHungUpTimeAdapter.Holder> {
    private final Context context;
    private final OnItemClickListener listener;
    private final List<SelectHungUpTimeBean> items = new ArrayList<>();

    public SelectHungUpTimeAdapter(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<SelectHungUpTimeBean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void updateItem(int position, SelectHungUpTimeBean bean) {
        if (position >= 0 && position < items.size()) {
            items.set(position, bean);
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dl_item_select_hung_up_time, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SelectHungUpTimeBean bean = items.get(position);
        holder.content.setText(bean.getContent());
        holder.tip.setText(bean.getTip());
        holder.selected.setVisibility(bean.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView tip;
        final View selected;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_hung_up_content);
            tip = itemView.findViewById(R.id.tv_hung_up_tip);
            selected = itemView.findViewById(R.id.iv_hung_up_selected);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
