/*
 * Binds SearchGameActivity's delete icon by id and clears that field on unbind. This binding sets
 * no click listeners, so unbind only drops the field and the target reference.
 */
package com.lornelia.cloud.app.search.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.tv.R;

public final class SearchGameActivity_ViewBinding implements Unbinder {
  private SearchGameActivity target;

  @UiThread
  public SearchGameActivity_ViewBinding(SearchGameActivity target) {
    // Uses the activity window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchGameActivity_ViewBinding(SearchGameActivity target, View source) {
    this.target = target;

    target.mIvSearchDelete = Utils.findRequiredViewAsType(source, R.id.iv_search_delete, "field 'mIvSearchDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchGameActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSearchDelete = null;
  }
}
