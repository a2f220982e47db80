/*
 * RecyclerView adapter built on BaseQuickAdapter2 that supports several item layouts through
 * registered ItemDelegates, plus an end-of-list footer and page-aware data loading. Each delegate
 * is stored twice. It is kept by item class, which getItemViewType uses to map an item to the
 * delegate's layout id as its view type. It is also kept by that layout id, which
 * onCreateDefViewHolder uses to inflate the layout and onBindViewHolder uses to call convert.
 * context comes from onAttachedToRecyclerView and is needed both for inflation and for the footer.
 */
package com.lornelia.cloud.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.cloud.R;
import com.lornelia.cloud.util.CommonUtils2;
import com.lornelia.cloud.util.ListUtils;
import com.lornelia.cloud.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseAdapter<T> extends BaseQuickAdapter2<T, BaseViewHolder2> {

	protected Context context;
	private TextView footerView;

	public BaseAdapter(List<T> datas) {
		super(datas);
	}

	public BaseAdapter(int layoutId) {
		super(layoutId, new ArrayList<T>());
	}

	public BaseAdapter(int layoutId, @Nullable List<T> data) {
		super(layoutId, data);
	}

	protected SparseArray<ItemDelegate<T>> typeDelegates;
	protected Map<Class<?>, ItemDelegate<T>> classDelegates;
	{
		typeDelegates = new SparseArray();
		classDelegates = new HashMap<>();
	}

	public BaseAdapter() {
		super(null);

	}

	/**
	 * Registering the same class or layout id again replaces the earlier entry; two classes
	 * sharing a layout id end up sharing whichever delegate was registered last for that id.
	 */
	public BaseAdapter<T> registerDelegate(Class<?> clz, ItemDelegate<T> delegate){
		classDelegates.put(clz, delegate);
		typeDelegates.append(delegate.getLayoutId(),delegate);
		return this;
	}

	@Override
	protected View getItemView(int layoutResId, ViewGroup parent) {
		return super.getItemView(layoutResId, parent);
	}

	protected void bindItem(BaseViewHolder2 helper, T item, int index){

	}


	@Override
	protected void convert(BaseViewHolder2 helper, T item) {

	}

	@Override
	public int getItemViewType(int position) {
		if(classDelegates == null || classDelegates.isEmpty()){
			return super.getItemViewType(position);
		}
		// Header rows come first, so with one header, position 0 gives index -1 and keeps the
		// default type; only an item whose exact runtime class was registered gets a delegate
		// type, and subclasses are not matched.
		int index = position - getHeaderLayoutCount();
		if (index < 0 || index >= mData.size()) {
			return super.getItemViewType(position);
		}
		ItemDelegate<T> delegate = classDelegates.get(mData.get(index).getClass());

		return delegate==null?super.getItemViewType(position):delegate.getLayoutId();
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		context = recyclerView.getContext();
	}

	@Override
	protected BaseViewHolder2 onCreateDefViewHolder(ViewGroup parent, int viewType) {
		if (mLayoutInflater == null) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		if (typeDelegates.size() > 0) {
			ItemDelegate delegate = typeDelegates.get(viewType);
			if (delegate != null) {
				return new BaseViewHolder2(this.mLayoutInflater.inflate(delegate.getLayoutId(), parent, false));
			}
		}

		if (classDelegates.isEmpty() || typeDelegates.get(viewType) == null) {
			return super.onCreateDefViewHolder(parent, viewType);
		} else {

			ItemDelegate delegate = typeDelegates.get(viewType);
			return new BaseViewHolder2(this.mLayoutInflater.inflate(delegate.getLayoutId(), parent, false));
		}

	}

	@Override
	public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);

		// Only the class map is cleared, so after a detach every item falls back to the default
		// view type until delegates are registered again.
		if (classDelegates != null) {
			classDelegates.clear();
		}
	}

	@Override public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
		super.onBindViewHolder(holder, position);
		// bindItem runs for every holder, followed by the delegate registered for the holder's
		// view type, if any; both receive the item at position minus the header count, but the raw
		// adapter position as index.
		bindItem(holder, getItem(position-this.getHeaderLayoutCount()),position);
		ItemDelegate delegate = typeDelegates.get(holder.getItemViewType());
		if(delegate!=null)delegate.convert(context,holder, getItem(position-this.getHeaderLayoutCount()),position);
	}

	public void removeLastItem() {
		// Expects at least one item, since the index removed is size minus one.
		remove(mData.size() - 1);
	}

	private void addFooter() {
		if (getFooterLayoutCount() == 0) {
			addFooterView(createFooterView());
		}
	}

	public void toggleFooter(boolean hasMore) {
		// hasMore true hides the footer and false shows it; addFooter adds only when no footer
		// exists, so repeated calls do not stack footers, while removeFooter clears every footer
		// view.
		if (hasMore) {
			removeFooter();
		} else {
			addFooter();
		}
	}

	private void removeFooter() {
		if (getFooterLayoutCount() != 0) {
			removeAllFooterView();
		}
	}

	private View createFooterView() {
		if (null == footerView) {
			// The TextView is created once and reused; it needs the context captured in
			// onAttachedToRecyclerView, so the footer can only be built after the adapter is
			// attached.
			footerView = new TextView(context);
			footerView.setTextSize(12.0f);
			footerView.setTextColor(context.getResources().getColor(R.color.cl_c4c4c4));
			footerView.setText(CommonUtils2.getStringRes(R.string.voice_text_list_footer));
			footerView.setGravity(Gravity.CENTER);
			footerView.setPadding(0, ScreenUtils.dpToPx(8.0f), 0, ScreenUtils.dpToPx(20.0f));
		}

		// A view may have only one parent, so the cached footer is detached from its previous
		// parent before it is added again.
		if (footerView.getParent() instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) footerView.getParent();
			vg.removeView(footerView);
		}
		return footerView;
	}

	public void setPagedData(List<T> data, BaseView view) {
		// view must be non-null here: page 1 replaces the list and may show the empty state, while
		// any other page appends.
		if (view.getPage() == 1) {
			setDataWithEmptyCheck(data,view);
		} else {
			addData(data);
		}
	}

	public void setDataWithEmptyCheck(@Nullable List<T> data, BaseView view) {
		super.setNewData(data);
		// The data is set even when empty; showEmpty is called only when ListUtils reports the
		// list empty and a view was given.
		if (ListUtils.isEmpty(data) && view != null) {
			view.showEmpty();
		}
	}

}
