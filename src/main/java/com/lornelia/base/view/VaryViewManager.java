/*
 * Shows loading, empty, error and no-network states in place of a view. Each call inflates a fresh
 * layout and passes it to a VaryView, which puts it in the original view's slot, and restore
 * returns the original. The three message states share one layout and image and differ only in
 * their fallback text.
 */
package com.lornelia.base.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.loader.DLImageLoader;

/**
 * {@link VaryViewManager}用来实现对外的接口;实现替换控件
 * @description 先传入控件，通过调用方法，来替换控件
 */
public class VaryViewManager {
    private VaryView varyView;

    /**
     * Wraps the view in a VaryViewHelper, which swaps views in that view's place.
     */
    public VaryViewManager(View view) {
        this(new VaryViewHelper(view));
    }

    public VaryViewManager(VaryView view) {
        this.varyView = view;
    }

    public void showLoading(String tip) {
        View view = varyView.inflate(R.layout.dl_layout_common_loading);
        // An empty or null tip keeps the text set in the loading layout.
        if (!TextUtils.isEmpty(tip)){
            TextView label = view.findViewById(R.id.tv_loading);
            label.setText(tip);
        }
        varyView.showView(view);
    }

    @SuppressLint("ResourceType")
    public void showEmpty(String msg, View.OnClickListener listener) {
        View view = varyView.inflate(R.layout.dl_layout_common_message);

        TextView tvMessage = view.findViewById(R.id.tv_message_info);
        // An empty or null msg falls back to the shared empty-message string.
        if (!TextUtils.isEmpty(msg)) {
            tvMessage.setText(msg);
        }else {
            tvMessage.setText(varyView.getContext().getResources().getString(R.string.dl_common_empty_msg));
        }
        ImageView ivImage = view.findViewById(R.id.iv_message);
        DLImageLoader.getInstance().displayImage(ivImage,R.drawable.dl_ic_exception);
        if (listener != null) {
            // The listener goes on the whole inflated view, so a tap anywhere on the message
            // triggers it; a null listener leaves it without a click handler.
            view.setOnClickListener(listener);
        }

        varyView.showView(view);
    }

    @SuppressLint("ResourceType")
    public void showError(String msg, View.OnClickListener listener) {
        View view = varyView.inflate(R.layout.dl_layout_common_message);

        TextView tvMessage = view.findViewById(R.id.tv_message_info);
        if (!TextUtils.isEmpty(msg)) {
            tvMessage.setText(msg);
        }else {
            // Same flow as showEmpty; only this fallback string differs.
            tvMessage.setText(varyView.getContext().getResources().getString(R.string.dl_common_error_msg));
        }
        ImageView ivImage = view.findViewById(R.id.iv_message);
        DLImageLoader.getInstance().displayImage(ivImage,R.drawable.dl_ic_exception);
        if (listener != null) {
            view.setOnClickListener(listener);
        }

        varyView.showView(view);
    }

    @SuppressLint("ResourceType")
    public void showNoNetwork(String msg, View.OnClickListener listener) {
        View view = varyView.inflate(R.layout.dl_layout_common_message);
        TextView tvMessage = view.findViewById(R.id.tv_message_info);
        if (!TextUtils.isEmpty(msg)) {
            tvMessage.setText(msg);
        }else {
            // Fallback text for the no-network state.
            tvMessage.setText(varyView.getContext().getResources().getString(R.string.dl_common_no_network_msg));
        }
        ImageView ivImage = view.findViewById(R.id.iv_message);
        DLImageLoader.getInstance().displayImage(ivImage,R.drawable.dl_ic_exception);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        // Each call adds a newly inflated view, so calling again replaces the previous state view
        // rather than reusing it.
        varyView.showView(view);
    }

    public void restore() {
        varyView.restore();
    }
}
