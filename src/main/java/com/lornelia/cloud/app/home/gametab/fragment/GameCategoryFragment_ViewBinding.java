/*
 * Binds GameCategoryFragment's product list field from the given view and sets it back to null on
 * unbind.
 */
package com.lornelia.cloud.app.home.gametab.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class GameCategoryFragment_ViewBinding implements Unbinder {
    private GameCategoryFragment target;

    @UiThread
    public GameCategoryFragment_ViewBinding(GameCategoryFragment target, View source) {
        this.target = target;

        // Throws if rv_game is missing from the layout or is not a RecyclerView.
        target.mRvGame = Utils.findRequiredViewAsType(source, R.id.rv_game, "field 'mRvGame'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameCategoryFragment target = this.target;
        // Calling unbind twice throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvGame = null;
    }
}
