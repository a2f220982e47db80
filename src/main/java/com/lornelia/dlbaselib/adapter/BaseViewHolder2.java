/*
 * Wraps one row view for BaseQuickAdapter2. getView looks up child views by id and caches them,
 * and each setter goes through getView and returns the holder so calls can be chained.
 * addOnClickListener and addOnLongClickListener record child ids and install listeners that pass
 * clicks on to the adapter's item-child listeners. Those listeners read the adapter field only
 * when a click happens, so they do nothing until setAdapter has been called. The position they
 * report is the holder's adapter position minus the adapter's header count.
 */
package com.lornelia.dlbaselib.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Row holder of {@link BaseQuickAdapter2}: caches the views it looks up, has chainable setters,
 * and records the child views whose clicks go to the adapter's item-child listeners.
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {

    /**
     * Cache of child views keyed by view id. A view is cached only when findViewById finds it, so
     * an id that is not in this row is searched again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Insertion-ordered and free of duplicates, so registering the same id twice keeps one entry.
     */
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();
    private final Set<Integer> childLongClickViewIds = new LinkedHashSet<>();
    /**
     * Stays null until setAdapter is called; the child-click listeners check it at click time.
     */
    private BaseQuickAdapter2 adapter;

    public BaseViewHolder2(View view) {
        super(view);
    }

    /**
     * The unchecked cast means a wrong target type fails with ClassCastException at the caller's
     * assignment, not here. An id missing from this row returns null, so the setters that use the
     * result directly need the id to exist in this row.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    public View getConvertView() {
        return itemView;
    }

    public BaseViewHolder2 setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder2 setText(int viewId, int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    public BaseViewHolder2 setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseViewHolder2 setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder2 setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder2 setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder2 setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder2 setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /** Visible when true, GONE when false. */
    public BaseViewHolder2 setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Visible when true, INVISIBLE when false. */
    public BaseViewHolder2 setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder2 setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // A view that is not Checkable is left unchanged rather than failing.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public BaseViewHolder2 setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public BaseViewHolder2 setTag(int viewId, int key, Object tag) {
        getView(viewId).setTag(key, tag);
        return this;
    }

    public BaseViewHolder2 setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder2 setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = getView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    /** Clicks on these child views go to the adapter's OnItemChildClickListener. */
    public BaseViewHolder2 addOnClickListener(int... viewIds) {
        for (int viewId : viewIds) {
            childClickViewIds.add(viewId);
            View view = getView(viewId);
            if (view != null) {
                if (!view.isClickable()) {
                    view.setClickable(true);
                }
                view.setOnClickListener(v -> {
                    if (adapter != null && adapter.getOnItemChildClickListener() != null) {
                        // The position is read when the click happens, not when the row was bound,
                        // so a row that has moved reports where it is now. NO_POSITION means the
                        // holder has no current adapter position, and the click is dropped.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Example: with 1 header and a click on the row at adapter position 3, the
                        // listener receives 2.
                        adapter.getOnItemChildClickListener().onItemChildClick(adapter, v,
                                position - adapter.getHeaderLayoutCount());
                    }
                });
            }
        }
        return this;
    }

    /** Same as {@link #addOnClickListener(int...)}. */
    public BaseViewHolder2 addClickableView(int... viewIds) {
        return addOnClickListener(viewIds);
    }

    public BaseViewHolder2 addOnLongClickListener(int... viewIds) {
        for (int viewId : viewIds) {
            childLongClickViewIds.add(viewId);
            View view = getView(viewId);
            if (view != null) {
                // Returns true, consuming the long click, only when every check passes and the
                // listener itself returns true. Otherwise it returns false, and the view's normal
                // long-click handling goes on.
                view.setOnLongClickListener(v -> adapter != null
                        && getAdapterPosition() != RecyclerView.NO_POSITION
                        && adapter.getOnItemChildLongClickListener() != null
                        && adapter.getOnItemChildLongClickListener().onItemChildLongClick(adapter, v,
                        getAdapterPosition() - adapter.getHeaderLayoutCount()));
            }
        }
        return this;
    }

    /**
     * Returns the holder's own set, not a copy, so changes made through it affect this holder.
     */
    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }

    public Set<Integer> getChildLongClickViewIds() {
        return childLongClickViewIds;
    }

    /**
     * Returns the holder so the call can be chained.
     */
    protected BaseViewHolder2 setAdapter(BaseQuickAdapter2 adapter) {
        this.adapter = adapter;
        return this;
    }
}
