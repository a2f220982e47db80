/*
 * Shows a three-column dropdown grid of type options when semantics is 0 and sort options
 * otherwise. Tapping an option reports it and its position to the listener, recolors the grid and
 * dismisses, and tapping the background view also dismisses. showByType refills the sort list
 * before each show, and selectedPosition decides which row convert draws highlighted.
 */
package com.lornelia.cloud.wiget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ExpandMallTypeBean;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

public class FilterPopup extends BasePopup {
	private FilterAdapter adapter;
	private List<ExpandMallTypeBean.ListBean> typeItems, sortItems;
	private final Context context;
	private final OnFilterSelectListener listener;
	/**
	 * Row drawn highlighted on binding; item taps recolor views directly and leave it unchanged.
	 */
	private int selectedPosition;

	/**
	 * Only the sort list is created here and typeItems stays null, so this popup shows the sort
	 * rows that showByType fills.
	 */
	public FilterPopup(Context context, int semantics, OnFilterSelectListener listener) {
		super(context, R.layout.pop_expand_filter);
		this.context=context;
		this.listener=listener;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sortItems = new ArrayList<>(4);
		setupList(semantics);
	}

	private void setupList(int semantics) {
		RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_expand_filter);
		recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		adapter = new FilterAdapter();
		adapter.bindToRecyclerView(recyclerView);
		// The adapter gets the list object itself, which showByType later clears, refills and
		// hands back through setNewData.
		adapter.setNewData(semantics == 0 ? typeItems : sortItems);
		adapter.setOnItemClickListener((adapter1, view, position) -> {
			listener.onFilterSelected((ExpandMallTypeBean.ListBean) adapter1.getItem(position), position);
			// The count is read from the same list chosen above, so each of its rows is recolored.
			highlightItem(position, (semantics == 0 ? typeItems : sortItems).size());
			dismiss();
		});
		findView(R.id.v_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	/**
	 * The selected index gets white text on the 3781ff shape, every other row dark text on the
	 * f4f6f8 shape.
	 */
	private void highlightItem(int selectedPosition, int count) {
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) adapter.getViewByPosition(i, R.id.tv_expand_filter);
			textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, i == selectedPosition ? R.color.white : R.color.cl_33));
			textView.setBackground(androidx.core.content.ContextCompat.getDrawable(context, i == selectedPosition ? R.drawable.shape_expand_3781ff_r8 : R.drawable.shape_expand_f4f6f8_r8));
		}
	}

	/**
	 * Builds the type list: the bean's items with an id -1 entry prepended, or five fixed entries
	 * with ids -1 to 4 when the bean is null.
	 */
	public FilterPopup(Context context, int semantics, OnFilterSelectListener listener, ExpandMallTypeBean expandMallTypeBean) {
		super(context, R.layout.pop_expand_filter);
		this.context = context;
		this.listener = listener;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		typeItems = new ArrayList<>();
        if (expandMallTypeBean != null) {
            typeItems = new ArrayList<>(expandMallTypeBean.getList());
            typeItems.add(0, new ExpandMallTypeBean.ListBean(-1, "全部"));
        } else {
            typeItems.add(new ExpandMallTypeBean.ListBean(-1, "全部"));
            typeItems.add(new ExpandMallTypeBean.ListBean(1, "模组"));
            typeItems.add(new ExpandMallTypeBean.ListBean(2, "工具"));
            typeItems.add(new ExpandMallTypeBean.ListBean(3, "DLC"));
            typeItems.add(new ExpandMallTypeBean.ListBean(4, "存档"));
        }
		setupList(semantics);
	}
	public void showAt(TextView anchor, int position) {
		// The highlight is applied after showing, and only when the adapter returns a view for
		// that position.
		showAsDropDown(anchor);
		TextView view = (TextView) adapter.getViewByPosition(position, R.id.tv_expand_filter);
		if (view != null) {
			view.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
			view.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_expand_3781ff_r8));
		}
	}

    public void showByType(TextView anchor, int position, int type) {
        selectedPosition = position;
        sortItems.clear();
        // Type 0 gives one sort option and a requested position above 1 falls back to 0, so
        // position 3 highlights row 0; any other type gives three options.
        if (type == 0) {
            sortItems.add(new ExpandMallTypeBean.ListBean(1, "热度"));
			if (position > 1) {
				selectedPosition = 0;
			}
        } else {
            sortItems.add(new ExpandMallTypeBean.ListBean(2, "时间"));
            sortItems.add(new ExpandMallTypeBean.ListBean(1, "名称"));
            sortItems.add(new ExpandMallTypeBean.ListBean(3, "类型"));
        }
        adapter.setNewData(sortItems);
		String message = "showPopByType: " + selectedPosition + "realPosition==" + position;
        showAt(anchor, selectedPosition);
    }

	public interface OnFilterSelectListener {
		void onFilterSelected(ExpandMallTypeBean.ListBean item, int position);
	}

	class FilterAdapter extends BaseQuickAdapter2<ExpandMallTypeBean.ListBean, BaseViewHolder2> {
		public FilterAdapter() {
			super(R.layout.item_expand_filter);
		}

		@Override
		protected void convert(BaseViewHolder2 helper, ExpandMallTypeBean.ListBean item) {
			TextView textView = helper.itemView.findViewById(R.id.tv_expand_filter);
			textView.setText((item.getType_name()));
			// Compares the bound row's adapter position with selectedPosition, so the rebinding
			// after showByType draws the highlight.
			if (helper.getAdapterPosition() == selectedPosition) {
				textView.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.white));
				textView.setBackground(androidx.core.content.ContextCompat.getDrawable(mContext, R.drawable.shape_expand_3781ff_r8));
			} else {
				textView.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.cl_33));
				textView.setBackground(androidx.core.content.ContextCompat.getDrawable(mContext, R.drawable.shape_expand_f4f6f8_r8));
			}
		}
	}
}
