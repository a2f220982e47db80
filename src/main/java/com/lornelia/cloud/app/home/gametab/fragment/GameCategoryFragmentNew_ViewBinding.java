/*
 * Binds GameCategoryFragmentNew's three view fields from the given view and sets them back to null
 * on unbind.
 */
package com.lornelia.cloud.app.home.gametab.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class GameCategoryFragmentNew_ViewBinding implements Unbinder {
    private GameCategoryFragmentNew target;

    @UiThread
    public GameCategoryFragmentNew_ViewBinding(GameCategoryFragmentNew target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view is of another type,
        // so the layout must contain all three.
        target.rvGame = Utils.findRequiredViewAsType(source, R.id.rv_game, "field 'rvGame'", RecyclerView.class);
        target.srlGame = Utils.findRequiredViewAsType(source, R.id.srl_game, "field 'srlGame'", SmartRefreshLayout.class);
        target.nsvGame = Utils.findRequiredViewAsType(source, R.id.nsv_game, "field 'nsvGame'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameCategoryFragmentNew target = this.target;
        // A second unbind throws IllegalStateException because the first one already set target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvGame = null;
        target.srlGame = null;
        target.nsvGame = null;
    }
}
