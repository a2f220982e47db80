package com.lornelia.dlbaselib.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows an item being dragged to a new place in a {@link com.lornelia.dlbaselib.recyclerview.BaseDragAdapter}.
 */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
