/*
 * Binds SearchRecommendFragment's labels, hot-search container and recycler view, and routes
 * clicks on the two labels to hotGameClick and hotSearchClick. Only the constructor that takes a
 * source view exists here, so the caller must supply the fragment's root view. Each label is one
 * view serving as both field and click target, and is kept in its own field so unbind can detach
 * its listener. unbind clears the fragment's fields, then removes the listeners. A second unbind
 * throws, because target is already null.
 */
package com.lornelia.cloud.app.search.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public final class SearchRecommendFragment_ViewBinding implements Unbinder {

  private SearchRecommendFragment target;

  private View mTvLabelHotGameView;
  private View mTvLabelHotSearchView;

  @UiThread
  public SearchRecommendFragment_ViewBinding(final SearchRecommendFragment targetRecommend, View source) {
    this.target = targetRecommend;

    // findRequiredView fails if the id is missing from the layout; the description text names the
    // field and method to help trace such a failure.
    View viewHotGame = Utils.findRequiredView(source, R.id.tv_label_hot_game, "field 'mTvLabelHotGame' and method 'hotGameClick'");
    targetRecommend.mTvLabelHotGame= Utils.castView(viewHotGame, R.id.tv_label_hot_game, "field 'mTvLabelHotGame'", TextView.class);
    mTvLabelHotGameView= viewHotGame;
    // Debouncing drops rapid repeat taps, so one quick double tap calls hotGameClick once.
    viewHotGame.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        targetRecommend.hotGameClick();
      }
    });

    // Same binding pattern as the hot-game label: look the view up, cast it into the field, keep
    // it, and attach a click listener.
    View viewHotSearch = Utils.findRequiredView(source, R.id.tv_label_hot_search, "field 'mTvLabelHotSearch' and method 'hotSearchClick'");
    targetRecommend.mTvLabelHotSearch= Utils.castView(viewHotSearch, R.id.tv_label_hot_search, "field 'mTvLabelHotSearch'", TextView.class);
    mTvLabelHotSearchView= viewHotSearch;
    viewHotSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        targetRecommend.hotSearchClick();
      }
    });

    // These two views get no listeners, so they need no saved references for unbind.
    targetRecommend.mLlHotSearch= Utils.findRequiredViewAsType(source, R.id.ll_hot_search, "field 'mLlHotSearch'", LinearLayout.class);
    targetRecommend.mRvSearch= Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'mRvSearch'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchRecommendFragment target = this.target;
    // target is cleared before the fields, so the null check turns any second call into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLabelHotGame= null;
    target.mTvLabelHotSearch= null;
    target.mLlHotSearch= null;
    target.mRvSearch= null;

    // Detaching the listeners releases their references to the fragment.
    mTvLabelHotGameView.setOnClickListener(null);
    mTvLabelHotGameView = null;
    mTvLabelHotSearchView.setOnClickListener(null);
    mTvLabelHotSearchView = null;
  }
}
