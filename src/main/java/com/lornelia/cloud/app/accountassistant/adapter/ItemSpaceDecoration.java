package com.lornelia.cloud.app.accountassistant.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of space pixels below each item of the account list.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ItemSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
