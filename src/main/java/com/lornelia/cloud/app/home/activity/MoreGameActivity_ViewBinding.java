/*
 * Links MoreGameActivity's RecyclerView field to the view with id recycler_view. It looks in the
 * window's decor view by default, or in a view passed in. unbind clears the field and throws when
 * called a second time.
 */
package com.lornelia.cloud.app.home.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.tv.R;

public class MoreGameActivity_ViewBinding implements Unbinder {
  private MoreGameActivity target;

  @UiThread
  public MoreGameActivity_ViewBinding(MoreGameActivity target) {
    // The decor view contains the layout from getLayoutId, which must already be set when binding
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreGameActivity_ViewBinding(MoreGameActivity target, View source) {
    this.target = target;

    // Binding fails here if the layout lacks recycler_view or it is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreGameActivity target = this.target;
    // A null target means unbind already ran once, so the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
