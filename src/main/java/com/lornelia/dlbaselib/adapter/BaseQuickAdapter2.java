/*
 * Maps adapter positions onto four kinds of row in a fixed order: header, data rows, footer, then
 * load-more. Header views share one LinearLayout and footer views share another, so each counts as
 * one row at most; getHeaderLayoutCount is subtracted wherever a data position meets an adapter
 * position. Load-more state is three flags plus the LoadMoreView's status. Binding the last row
 * calls autoLoadMore, which asks the listener for a page, and the caller closes that request with
 * loadMoreComplete, loadMoreEnd or loadMoreFail. Data rows are inflated from mLayoutResId, a
 * MultiTypeDelegate or a subclass override, and convert binds them.
 */
package com.lornelia.dlbaselib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lornelia.dlbaselib.adapter.delegate.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: one row layout (or a {@link MultiTypeDelegate}),
 * {@link #convert} binds an item to its {@link BaseViewHolder2}; header and footer views, a
 * load-more row, item and item-child click listeners and grid span lookup.
 * Positions given to listeners and to {@link #getItem(int)} are data positions (headers not counted).
 */
public abstract class BaseQuickAdapter2<T, K extends BaseViewHolder2> extends RecyclerView.Adapter<K> {

    /**
     * Reserved view types for the fixed rows. A data row whose type equals one of these would be
     * built as a header, footer or loading row.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;

    /**
     * Null until the first row is created in onCreateViewHolder.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private RecyclerView mRecyclerView;
    private MultiTypeDelegate<T> mMultiTypeDelegate;
    private SpanSizeLookup mSpanSizeLookup;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;

    private OnLoadMoreListener mLoadMoreListener;
    private LoadMoreView mLoadMoreView;
    /**
     * mNextLoadEnable turns false after loadMoreEnd; mLoadMoreEnable is the switch that
     * setEnableLoadMore sets; mLoading marks a request in flight; mPageSize 0 means no page size
     * is known.
     */
    private boolean mNextLoadEnable = false;
    private boolean mLoadMoreEnable = false;
    private boolean mLoading = false;
    private int mPageSize = 0;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter2 adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter2 adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter2 adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter2 adapter, View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    public BaseQuickAdapter2(int layoutResId, @Nullable List<T> data) {
        // A null list becomes an empty ArrayList, so mData is never null. A given list is kept by
        // reference and edited in place by the add and remove methods.
        this.mData = data == null ? new ArrayList<T>() : data;
        // 0 leaves mLayoutResId unset; rows then need a MultiTypeDelegate or an override of
        // onCreateDefViewHolder.
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter2(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter2(int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    /** The context of the rows (set when the first row is created). */
    public Context getContext() {
        return mContext;
    }

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        // A data position, with headers not counted; out of range gives null.
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // With a listener set, new data re-arms load more: the flags and the row status are reset,
        // so the next scroll to the end can request again.
        if (mLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            if (mLoadMoreView != null) {
                mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            }
        }
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        // Passing mData itself would clear it before copying and leave it empty; the identity
        // check skips the copy.
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        // Notifies the adapter position: with a header and 5 existing items, the new item has data
        // index 5 and adapter position 6.
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null) {
            return;
        }
        mData.addAll(newData);
        // Start of the inserted range: with 1 header, 3 old items and 2 new ones, 5 - 2 + 1 = 4.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
    }

    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        // The rows after the removed one shift up, so they are rebound with their new positions.
        // With 1 header and 5 items, removing data index 2 notifies removal at 3 and a change over
        // 4 - 2 = 2 rows from 3.
        notifyItemRangeChanged(internalPosition, mData.size() - position);
    }

    // ---- recycler view ----

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Rebinding to the same RecyclerView would set the adapter again; this check skips that.
        if (mRecyclerView == recyclerView) {
            return;
        }
        mRecyclerView = recyclerView;
        // Setting the adapter triggers onAttachedToRecyclerView, which installs the grid span
        // lookup.
        mRecyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** A view of the row at a data position, or null when that row is not laid out. */
    @Nullable
    public View getViewByPosition(int position, int viewId) {
        return getViewByPosition(mRecyclerView, position, viewId);
    }

    @Nullable
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        // Converts the data position to a layout position. A holder is found only for rows that
        // are currently laid out.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position + getHeaderLayoutCount());
        // Holders of another type have no getView, so they give null.
        if (!(holder instanceof BaseViewHolder2)) {
            return null;
        }
        return ((BaseViewHolder2) holder).getView(viewId);
    }

    // ---- multi type ----

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return mMultiTypeDelegate;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    // ---- header / footer ----

    public int addHeaderView(View header) {
        return addHeaderView(header, -1);
    }

    public int addHeaderView(View header, int index) {
        return addHeaderView(header, index, LinearLayout.VERTICAL);
    }

    public int addHeaderView(View header, int index, int orientation) {
        // The layout is created once, with the orientation of the first call; later orientation
        // arguments are ignored.
        if (mHeaderLayout == null) {
            mHeaderLayout = newFrameLayout(header.getContext(), orientation);
        }
        int childCount = mHeaderLayout.getChildCount();
        // An out-of-range index, including the default -1, appends at the end.
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        mHeaderLayout.addView(header, index);
        // Only the first view makes the header row appear; later views grow that row with no
        // adapter notification.
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return index;
    }

    public int setHeaderView(View header) {
        return setHeaderView(header, 0);
    }

    public int setHeaderView(View header, int index) {
        // An index past the last header appends instead of replacing.
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() <= index) {
            return addHeaderView(header, index);
        }
        mHeaderLayout.removeViewAt(index);
        mHeaderLayout.addView(header, index);
        return index;
    }

    public int addFooterView(View footer) {
        return addFooterView(footer, -1);
    }

    public int addFooterView(View footer, int index) {
        return addFooterView(footer, index, LinearLayout.VERTICAL);
    }

    public int addFooterView(View footer, int index, int orientation) {
        if (mFooterLayout == null) {
            mFooterLayout = newFrameLayout(footer.getContext(), orientation);
        }
        int childCount = mFooterLayout.getChildCount();
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        mFooterLayout.addView(footer, index);
        if (mFooterLayout.getChildCount() == 1) {
            // The footer row sits right after the header and the data rows.
            notifyItemInserted(getHeaderLayoutCount() + mData.size());
        }
        return index;
    }

    public int setFooterView(View footer) {
        return setFooterView(footer, 0);
    }

    public int setFooterView(View footer, int index) {
        if (mFooterLayout == null || mFooterLayout.getChildCount() <= index) {
            return addFooterView(footer, index);
        }
        mFooterLayout.removeViewAt(index);
        mFooterLayout.addView(footer, index);
        return index;
    }

    /**
     * Whether the header and the footer stay shown while the list is empty. This adapter has no
     * empty view, so they always do; the call is accepted for callers written against BRVAH.
     */
    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
    }

    public void removeAllHeaderView() {
        // The empty layout stays, but the count drops to 0, so the header row disappears.
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        mHeaderLayout.removeAllViews();
        notifyItemRemoved(0);
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) {
            return;
        }
        mFooterLayout.removeAllViews();
        // Notified at the footer's position, right after the data rows.
        notifyItemRemoved(getHeaderLayoutCount() + mData.size());
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    public int getHeaderLayoutCount() {
        // 0 or 1: however many views are added, all the headers form one row.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * Builds the LinearLayout that becomes the header or footer row. Vertical rows fill the width
     * and horizontal ones fill the height, and the layout params are RecyclerView's because the
     * layout is itself a row.
     */
    private static LinearLayout newFrameLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        if (orientation == LinearLayout.VERTICAL) {
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    // ---- load more ----

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    /** A load-more row with the page size: {@link #disableLoadMoreIfNotFullPage()} compares with it. */
    public void setLoadMoreView(LoadMoreView loadMoreView, int pageSize) {
        mLoadMoreView = loadMoreView;
        // A pageSize of 0 or less makes disableLoadMoreIfNotFullPage measure the RecyclerView
        // instead.
        mPageSize = pageSize;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Setting a listener also arms load more, with the flags set as if a page had just
        // completed.
        mLoadMoreListener = listener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
        if (getRecyclerView() == null) {
            // Stored only when no RecyclerView is bound yet, for posting requests and for the page
            // check; this adapter is not set on it.
            mRecyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        // The row's presence depends on the listener, the view, the data and the end state, so the
        // count is compared before and after. Only a row appearing or disappearing is notified.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            if (mLoadMoreView != null) {
                // A row shown again starts from the default status, so it can request again.
                mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            }
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void loadMoreComplete() {
        // With no load-more row this does nothing. That also keeps mLoadMoreView non-null in the
        // lines below.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        // The row returns to default, so the next time it binds as the last row a new request can
        // go out.
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        // With gone, once the view reports its end as gone, getLoadMoreViewCount drops to 0, so
        // the row is notified as removed. Otherwise the row stays and shows the end state.
        mLoadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // mNextLoadEnable is left as it is. Tapping the failed row sets it back to default, which
        // lets the next bind request again.
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** Turns load-more off when the data does not fill a page (or the recycler's height). */
    public void disableLoadMoreIfNotFullPage() {
        if (mPageSize > 0) {
            // With a page size of 20 and 12 items, there is less than one page, so load more is
            // turned off. With 20 or more, nothing changes.
            if (mData.size() < mPageSize) {
                setEnableLoadMore(false);
            }
            return;
        }
        disableLoadMoreIfNotFullPage(getRecyclerView());
    }

    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        // Turned off first, then turned back on 50 ms later only if the list overflows. If the
        // last completely visible position plus one differs from the item count, some row is off
        // screen.
        setEnableLoadMore(false);
        if (recyclerView == null) {
            return;
        }
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        final LinearLayoutManager linear = (LinearLayoutManager) manager;
        recyclerView.postDelayed(() -> {
            int lastVisible = linear.findLastCompletelyVisibleItemPosition();
            // For example, 8 rows with the last fully visible at 7: 7 + 1 == 8, the list fits, and
            // load more stays off.
            if (lastVisible + 1 != getItemCount()) {
                setEnableLoadMore(true);
            }
        }, 50);
    }

    private int getLoadMoreViewCount() {
        // The row exists only with a listener, the switch on and a LoadMoreView set.
        if (mLoadMoreListener == null || !mLoadMoreEnable || mLoadMoreView == null) {
            return 0;
        }
        // An ended list whose end row is set to gone shows no row.
        if (!mNextLoadEnable && mLoadMoreView.isLoadEndMoreGone()) {
            return 0;
        }
        // An empty list shows no load-more row either.
        return mData.isEmpty() ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        // The load-more row comes after the header, the data rows and the footer.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    private void autoLoadMore(int position) {
        // Only binding the last adapter row can trigger a request.
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1) {
            return;
        }
        // Requests go out only from the default status. Loading, failed and ended rows do not
        // request again, so after a failure the user's tap re-arms the row.
        if (mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        // mLoading blocks a second request while one is out. loadMoreComplete, loadMoreEnd or
        // loadMoreFail clears it.
        if (!mLoading) {
            mLoading = true;
            if (mRecyclerView != null) {
                // Posted so the listener runs after the current bind pass. RecyclerView rejects
                // adapter notifications made while it is binding.
                mRecyclerView.post(() -> mLoadMoreListener.onLoadMoreRequested());
            } else {
                mLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    // ---- listeners ----

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public final OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    @Nullable
    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    @Nullable
    public final OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return mOnItemChildLongClickListener;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // For example, a header, 10 items, no footer and a load-more row give 1 + 10 + 0 + 1 = 12.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions resolve in order. With a header and 3 items, 0 is HEADER_VIEW and 1-3 are data
        // 0-2. Position 4 is FOOTER_VIEW if there is a footer, and LOADING_VIEW otherwise.
        int numHeaders = getHeaderLayoutCount();
        if (position < numHeaders) {
            return HEADER_VIEW;
        }
        int adjPosition = position - numHeaders;
        if (adjPosition < mData.size()) {
            return getDefItemViewType(adjPosition);
        }
        adjPosition -= mData.size();
        if (adjPosition < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /** The view type of the item at a data position. */
    protected int getDefItemViewType(int position) {
        if (mMultiTypeDelegate != null) {
            return mMultiTypeDelegate.getDefItemViewType(mData, position);
        }
        // Without a delegate this is RecyclerView's default type 0, so all data rows share one
        // type.
        return super.getItemViewType(position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set on each creation; getContext returns null until the first row is created.
        this.mContext = parent.getContext();
        this.mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case LOADING_VIEW:
                // Relies on mLoadMoreView being set. LOADING_VIEW only occurs while
                // getLoadMoreViewCount is 1, which requires it.
                holder = createBaseViewHolder(getItemView(mLoadMoreView.getLayoutId(), parent));
                final K loadHolder = holder;
                loadHolder.itemView.setOnClickListener(v -> {
                    // Tapping a failed row returns it to default. The rebind then runs
                    // autoLoadMore, and because this is the last row it can request again.
                    if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                });
                break;
            case HEADER_VIEW:
                // A view that still has a parent cannot become a new holder's row, so the one
                // shared layout is detached first.
                detach(mHeaderLayout);
                holder = createBaseViewHolder(mHeaderLayout);
                break;
            case FOOTER_VIEW:
                detach(mFooterLayout);
                holder = createBaseViewHolder(mFooterLayout);
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                // Click listeners are attached only if they were set before the row was created;
                // setting one later does not reach existing rows.
                bindViewClickListener(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mLayoutResId;
        // A MultiTypeDelegate, when set, replaces the single layout with a per-type one.
        if (mMultiTypeDelegate != null) {
            layoutId = mMultiTypeDelegate.getLayoutId(viewType);
        }
        return createBaseViewHolder(parent, layoutId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    /** Makes the holder; subclasses with their own holder type override this. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder2(view);
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        if (mLayoutInflater == null) {
            // The inflater may still be unset if getItemView is called before onCreateViewHolder.
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    private void bindViewClickListener(final BaseViewHolder2 holder) {
        if (holder == null) {
            return;
        }
        final View view = holder.itemView;
        if (mOnItemClickListener != null) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                // Also covers a listener cleared after the row was wired.
                if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) {
                    return;
                }
                // The adapter position minus the header count gives the data position that
                // listeners receive.
                mOnItemClickListener.onItemClick(BaseQuickAdapter2.this, v, position - getHeaderLayoutCount());
            });
        }
        if (mOnItemLongClickListener != null) {
            view.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || mOnItemLongClickListener == null) {
                    return false;
                }
                return mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter2.this, v, position - getHeaderLayoutCount());
            });
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Runs for every row before binding, but only the last row's position does anything.
        autoLoadMore(position);
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
                break;
            case LOADING_VIEW:
                mLoadMoreView.convert(holder);
                break;
            default:
                // getItem gives null for an out-of-range position, so convert can receive a null
                // item.
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    /** Header, footer and load-more rows: they span the whole row of a grid. */
    protected boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    /** Makes a holder's row span the whole width of a staggered grid. */
    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (isFixedViewType(holder.getItemViewType())) {
            // Fixed rows span every column of a staggered grid.
            setFullSpan(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Replaces any span lookup already on the GridLayoutManager. Fixed rows take the full
            // width; data rows use mSpanSizeLookup if it is set, and one column otherwise.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (isFixedViewType(type)) {
                        return gridManager.getSpanCount();
                    }
                    if (mSpanSizeLookup != null) {
                        // The grid position is converted to a data position before it reaches the
                        // custom lookup.
                        return mSpanSizeLookup.getSpanSize(gridManager, position - getHeaderLayoutCount());
                    }
                    return 1;
                }
            });
        }
    }
}
