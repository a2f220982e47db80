/*
 * Shows each reason category as a title over a column of check boxes built at bind time, one box
 * per reason in its list. The checked state lives in the ScoreReason.Content objects, not in the
 * views, so a rebound row shows what was checked before. The listener hears only which index
 * within its category changed, and must read the contents to learn the new state.
 */
package com.lornelia.cloud.app.serviceinfo.scorsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.ScoreReason;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;

/**
 * One row per reason category: its name and a check box per reason. Checking or unchecking a
 * reason updates its checked flag, then tells the listener the reason's index in its category.
 */
public class ScoreReasonAdapter extends BaseRecyclerAdapter<ScoreReason, ScoreReasonAdapter.Holder> {

    public interface ReasonClickListener {
        void onClicked(int position);
    }

    private final Context context;
    /**
     * Optional; with none set, checking a box still updates the content flag.
     */
    private ReasonClickListener reasonClickListener;

    public ScoreReasonAdapter(Context context) {
        this.context = context;
    }

    public void setReasonClickListener(ReasonClickListener listener) {
        this.reasonClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_score_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScoreReason reason = getItem(position);
        holder.title.setText(reason.getCate_name());
        // Holders are recycled, so the previous category's boxes are cleared before new ones are
        // added; a category with a null list keeps just its title.
        holder.reasons.removeAllViews();
        if (reason.getCate_content() == null) {
            return;
        }
        for (int i = 0; i < reason.getCate_content().size(); i++) {
            // Copied into finals for the lambda; index is the position inside this category, so
            // two categories both report 0 for their first reason.
            final int index = i;
            final ScoreReason.Content content = reason.getCate_content().get(i);
            CheckBox box = new CheckBox(context);
            box.setText(content.getContent());
            // Set before the listener is attached, so restoring the saved state does not fire
            // onClicked.
            box.setChecked(content.isChecked());
            box.setOnCheckedChangeListener((button, checked) -> {
                content.setChecked(checked);
                if (reasonClickListener != null) {
                    reasonClickListener.onClicked(index);
                }
            });
            holder.reasons.addView(box);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout reasons;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_reason_title);
            reasons = itemView.findViewById(R.id.ll_reasons);
        }
    }
}
