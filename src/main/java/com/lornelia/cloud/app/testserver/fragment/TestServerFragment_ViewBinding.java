/*
 * Binds the fragment's RecyclerView field for ButterKnife and clears it in unbind. A second unbind
 * throws.
 */
package com.lornelia.cloud.app.testserver.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class TestServerFragment_ViewBinding implements Unbinder {
  private TestServerFragment target;

  @UiThread
  public TestServerFragment_ViewBinding(TestServerFragment target, View source) {
    this.target = target;

    // Fails if the layout lacks this id or if the view found there is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.testserver_frag_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestServerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
