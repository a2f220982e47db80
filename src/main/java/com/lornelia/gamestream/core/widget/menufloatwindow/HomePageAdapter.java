/*
 * Shows the float menu's home-page shortcuts as icon-and-title cells in a RecyclerView. setItems
 * replaces the list and rebinds every cell. A tap sends the cell's current adapter position to the
 * listener, which maps it back to an item.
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

/** The shortcut items of the float menu's home page: icon and title; a tap reports the position. */
public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * Replaced as a whole by setItems; the adapter never changes the list's contents.
     */
    private List<FloatMenuItem> items;
    private OnItemClickListener listener;

    public HomePageAdapter(Context context, List<FloatMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<FloatMenuItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dl_menu_item_homepage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FloatMenuItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time so the position matches the list as it is now, even if it has
            // changed since the bind.
            int pos = holder.getAdapterPosition();
            // NO_POSITION (-1) means the holder is no longer bound to an item, so the tap is
            // dropped instead of reporting -1.
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.dl_menu_item_icon);
            title = itemView.findViewById(R.id.dl_menu_item_title);
        }
    }
}
