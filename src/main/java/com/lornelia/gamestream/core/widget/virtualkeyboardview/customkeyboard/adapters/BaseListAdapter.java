/*
 * Generic ListView adapter that owns an ArrayList of items and reuses row views through a
 * ViewHolder kept in each row's tag. getView inflates or recycles the row, refreshes the holder's
 * position, and passes the holder, item and position to the subclass's convert, which does all the
 * binding. Each mutator (setItems, addAll, addItem, removeItem, clear) changes the list and then
 * calls notifyDataSetChanged. The holder caches child views by id and sends clicks on registered
 * children back with the row's current position.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的List的Adapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The adapter owns this list. getItems exposes it directly, so changes made through that
     * reference need a manual notifyDataSetChanged.
     */
    private final ArrayList<T> items;
    private final Context context;
    private final int  layoutResId;

    /**
     * Holds the parent from the most recent getView call. It is null until the first row is built.
     */
    private ViewGroup parentView;

    public BaseListAdapter(Context context, int layoutResId) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<T>();
        this.layoutResId = layoutResId;
        this.context = context;
    }

    /**
     * Called on every getView with the holder, item and position. The item is null when the
     * position is past the end of the list, so implementations must handle null.
     */
    public abstract void convert(ViewHolder viewHolder, T item, int position);


    public int getDimensionPixelSize(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: density 2.75 and 10 dp
     * gives 27.5 + 0.5 = 28.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Bounds are set to the intrinsic size so the drawable can go to APIs such as
     * TextView.setCompoundDrawables, which draw with the bounds already set.
     */
    public Drawable getDrawable(int resId){
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Built with the context's resources so the intrinsic size follows the screen density, then
     * bounded the same way as getDrawable.
     */
    public Drawable toDrawable(Bitmap bitmap){
        Drawable drawable = new BitmapDrawable(context.getResources(),bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public int getDimensionPixelSizeById(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public int getColor(int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public String getString(int id) {
        return context.getResources().getString(id);
    }


    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Ids are just positions, so a row's id changes when items are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Copies the given contents into the owned list rather than keeping the caller's list.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(int positon) {
        items.remove(positon);
        notifyDataSetChanged();
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against the parent to get its layout params but not attached; the list view
            // attaches it.
            convertView = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder(convertView);
            // The holder travels in the view's tag, so a recycled convertView comes back with its
            // cached child views.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        T item = (position < items.size()) ? items.get(position) : null;
        // Updated on every bind so click tags set in convert carry the row's current position, not
        // the position the view was first built for.
        viewHolder.position = position;
        parentView = parent;
        convert(viewHolder, item, position);

        return convertView;
    }

    public void addAll(List<T> ts) {
        items.addAll(ts);
        notifyDataSetChanged();
    }

    public void addItem(T t) {
        items.add(t);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Payload stored on a clickable child: the row position at the time setItemClickListener ran,
     * plus the listener.
     */
    private static class ClickTag {
        int position;
        OnItemClickListener listener;

        public ClickTag(int position, OnItemClickListener listener) {
            this.position = position;
            this.listener = listener;
        }
    }

    /**
     * Per-row holder that caches child views and serves as the single click listener for every
     * child registered through setItemClickListener.
     */
    public static class ViewHolder implements View.OnClickListener {
        private SparseArray<View> views;
        private View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.views = new SparseArray<>();
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }

        public ImageView getImageView(int id) {
            return findViewById(id);
        }

        public Button getButton(int id) {
            return findViewById(id);
        }

        public TextView getTextView(int id){
            return findViewById(id);
        }

        public CompoundButton getCompoundButton(int id){
            return findViewById(id);
        }

        /**
         * Looks each id up once and caches the result. An id that is not found caches null and is
         * searched again next time. The cast is unchecked, so requesting the wrong view type
         * throws ClassCastException where the result is assigned.
         */
        public <U extends View> U findViewById(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (U) view;

        }

        /**
         * Meant to be called from convert. Each bind overwrites the tag, so a recycled view
         * reports its new position.
         */
        public void setItemClickListener(int id, OnItemClickListener listener) {
            findViewById(id).setTag(R.id.dl_tag_first,
                    new ClickTag(position, listener));
            findViewById(id).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks on views with no ClickTag, or with a null listener, are ignored.
            ClickTag clickTag = (ClickTag) v.getTag(R.id.dl_tag_first);
            if (clickTag != null&&clickTag.listener!=null) {
                clickTag.listener.onItemClick(v, clickTag.position);
            }
        }


    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
