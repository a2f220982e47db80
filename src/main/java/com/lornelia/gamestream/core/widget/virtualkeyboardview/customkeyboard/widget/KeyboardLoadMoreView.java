package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import com.lornelia.dlbaselib.adapter.LoadMoreView;
import com.lornelia.gamestream.core.R;

/**
 * The "load more" row of the keyboard lists: loading, failed (tap to retry) and end views.
 * With {@code showEnd} false the end view is left out when the last page is reached.
 */
public class KeyboardLoadMoreView extends LoadMoreView {

    public KeyboardLoadMoreView() {
        this(true);
    }

    public KeyboardLoadMoreView(boolean showEnd) {
        setLoadMoreEndGone(!showEnd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dl_keyboard_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.dl_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.dl_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.dl_load_more_end;
    }
}
