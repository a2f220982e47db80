/*
 * Binds a list of FloatMenuItem slots to the customize page's RecyclerView. A slot whose item has
 * a null or empty title is drawn blank, with no icon, no text and no remove button. Only
 * refreshItems replaces the list or moves the highlight. Taps on a slot or its remove button are
 * passed to the listener with the position, and the adapter itself changes nothing.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.FloatMenuItem;

import java.util.List;

/**
 * The home-page slots on the customize page: each shows its item (or stays empty); the selected
 * slot is highlighted and its remove button takes the item out.
 */
public class CustomizeItemAdapter extends RecyclerView.Adapter<CustomizeItemAdapter.Holder> {

    public interface OnItemClickListener {
        /** A slot was tapped. */
        void onItemSelect(View view, int position);

        /** The remove button of a slot was tapped. */
        void onItemRemove(View view, int position);
    }

    private final Context context;
    private List<FloatMenuItem> items;
    /**
     * -1 matches no position, so no slot is highlighted until refreshItems sets an index.
     */
    private int selectedIndex = -1;
    private OnItemClickListener listener;

    public CustomizeItemAdapter(Context context, List<FloatMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows {@code items} with slot {@code selectedIndex} selected (-1 for none). */
    public void refreshItems(List<FloatMenuItem> items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        // Rebinds every slot, so the previous highlight is cleared along with the new one being
        // set.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dl_menu_item_customize, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FloatMenuItem item = items.get(position);
        // An item with a null or empty title marks an unused slot; it is still a list entry and
        // still counts in getItemCount.
        boolean empty = item.getTitle() == null || item.getTitle().isEmpty();
        // Resource id 0 leaves an empty slot without an image, so a recycled holder shows no icon
        // from an earlier item.
        holder.icon.setImageResource(empty ? 0 : item.getIconRes());
        holder.title.setText(empty ? "" : item.getTitle());
        // Set on every bind, both true and false, so a recycled holder never keeps the highlight
        // of the slot it showed before.
        holder.itemView.setSelected(position == selectedIndex);
        holder.remove.setVisibility(empty ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays correct after items shift.
                listener.onItemSelect(v, holder.getAdapterPosition());
            }
        });
        holder.remove.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemRemove(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero slots instead of throwing.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View remove;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.dl_menu_item_icon);
            title = itemView.findViewById(R.id.dl_menu_item_title);
            remove = itemView.findViewById(R.id.dl_menu_item_remove);
        }
    }
}
