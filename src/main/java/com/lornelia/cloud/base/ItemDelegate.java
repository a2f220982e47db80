/*
 * One item type for BaseAdapter: its layout id doubles as the view type, and convert binds an
 * item.
 */
package com.lornelia.cloud.base;

import android.content.Context;

import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public interface ItemDelegate<T> {

	int getLayoutId();

	void convert(Context context, BaseViewHolder2 helper, T item, int index);
}
