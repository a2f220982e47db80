/*
 * Wires NewServiceInfoActivity's view fields to views found in a layout, using ButterKnife's
 * Unbinder contract. Clicks on the cancel-server view are routed to the activity's onViewClicked.
 * unbind clears every field set here and detaches the click listener, and it can run only once.
 */
package com.lornelia.cloud.app.serviceinfo.serviceinfonew;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class NewServiceInfoActivity_ViewBinding implements Unbinder {
    private NewServiceInfoActivity target;

    /**
     * Kept so unbind can detach the click listener attached below.
     */
    private View viewCancelServer;

    @UiThread
    public NewServiceInfoActivity_ViewBinding(NewServiceInfoActivity target) {
        // Searches the activity's whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewServiceInfoActivity_ViewBinding(final NewServiceInfoActivity target, View source) {
        this.target = target;

        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_play_game, "field 'tvStart'", TextView.class);
        target.ivDefaultBg = Utils.findRequiredViewAsType(source, R.id.iv_default_bg, "field 'ivDefaultBg'", ImageView.class);
        // Required lookups throw when the id is missing, so every view bound here must exist in
        // the layout the activity sets.
        View view = Utils.findRequiredView(source, R.id.tv_cancel_server, "field 'tvCancelServer' and method 'onViewClicked'");
        target.tvCancelServer = Utils.castView(view, R.id.tv_cancel_server, "field 'tvCancelServer'", TextView.class);
        viewCancelServer = view;
        // The debouncing listener keeps rapid repeat clicks from reaching onViewClicked back to
        // back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The cast fails if the view under this id is not an ImageView.
        target.mLLBg = Utils.findRequiredViewAsType(source, R.id.newservice_ll_bg, "field 'mLLBg'", ImageView.class);
        target.mRlStartGame = Utils.findRequiredViewAsType(source, R.id.fr_startgame, "field 'mRlStartGame'", RelativeLayout.class);
        target.mRlExitGame = Utils.findRequiredViewAsType(source, R.id.fr_exitgame, "field 'mRlExitGame'", RelativeLayout.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.newservice_tv_time, "field 'mTvTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewServiceInfoActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStart = null;
        target.ivDefaultBg = null;
        target.tvCancelServer = null;
        target.mLLBg = null;
        target.mRlStartGame = null;
        target.mRlExitGame = null;
        target.mTvTime = null;

        // Detaching the listener drops its reference to the activity held through the captured
        // target.
        viewCancelServer.setOnClickListener(null);
        viewCancelServer = null;
    }
}
