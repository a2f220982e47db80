/*
 * Supplies the layout and the view ids a LoadMoreView needs for its loading, failed and end
 * states. After the base binding it can overwrite the end view's text with a message set for one
 * list.
 */
package com.lornelia.cloud.wiget.view;

import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.adapter.LoadMoreView;

/**
 * The load-more row of the app's lists; the no-more text can be replaced per list.
 */
public class CommonLoadMoreView extends LoadMoreView {

    /**
     * Null keeps whatever text the layout's end view already has.
     */
    private String noMoreText;

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    @Override
    public void convert(BaseViewHolder2 holder) {
        // The base binding runs first, so the custom end text is applied last.
        super.convert(holder);
        if (noMoreText != null) {
            TextView end = holder.getView(R.id.load_more_load_end_view);
            end.setText(noMoreText);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_common_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
