/*
 * Per-view-type contract: getLayoutRes supplies the row layout, and bind fills a holder for one
 * item.
 */
package com.lornelia.cloud.core.base;

import android.content.Context;

import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public interface ItemBinder<T> {

    int getLayoutRes();

    void bind(Context context, BaseViewHolder2 holder, T item);


}
