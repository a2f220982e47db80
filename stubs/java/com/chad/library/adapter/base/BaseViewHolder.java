// Stands in for BaseRecyclerViewAdapterHelper's BaseViewHolder (com.chad.library, a JitPack library
// not served by Maven): a row holder that finds the row's views by id.
package com.chad.library.adapter.base;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }
}
