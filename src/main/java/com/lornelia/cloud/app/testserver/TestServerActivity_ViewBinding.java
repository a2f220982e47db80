/*
 * Binds TestServerActivity's annotated fields to views found by id under a root view, and routes
 * taps on the test button to testServerBtnClicked. The constructor does all the lookups, and
 * unbind reverses them. Each unbind needs a matching bind first.
 */
package com.lornelia.cloud.app.testserver;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalong.tablayoutindicator.MagicIndicator;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.cloud.wiget.NoScrollViewPager;

public class TestServerActivity_ViewBinding implements Unbinder {
  private TestServerActivity target;

  private View testButtonView;

  @UiThread
  public TestServerActivity_ViewBinding(TestServerActivity targetTestServerActivity) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(targetTestServerActivity, targetTestServerActivity.getWindow().getDecorView());
  }

  @UiThread
  public TestServerActivity_ViewBinding(final TestServerActivity targetTestServerActivity,
      View source) {
    target = targetTestServerActivity;

    targetTestServerActivity.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", DLTitleBar.class);
    targetTestServerActivity.mViewPager = Utils.findRequiredViewAsType(source, R.id.tesetServer_viewpager, "field 'mViewPager'", NoScrollViewPager.class);
    targetTestServerActivity.mProgressBar = Utils.findRequiredViewAsType(source, R.id.testServer_progressbar, "field 'mProgressBar'", ProgressBar.class);
    View view;
    // The button is looked up once and used both for the field and for the click listener. The
    // description string names both of them in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.testServer_testbtn, "field 'mTestServerBtn' and method 'testServerBtnClicked'");
    targetTestServerActivity.mTestServerBtn = Utils.castView(view, R.id.testServer_testbtn, "field 'mTestServerBtn'", TextView.class);
    testButtonView = view;
    // Butterknife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so rapid taps do not start and cancel in the same moment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        targetTestServerActivity.testServerBtnClicked();
      }
    });
    targetTestServerActivity.magicIndicator = Utils.findRequiredViewAsType(source, R.id.testServer_MagicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    targetTestServerActivity.mTestProgressLayout = Utils.findRequiredView(source, R.id.testServer_progress_layout, "field 'mTestProgressLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TestServerActivity targetTestServerActivity = target;
    // A second unbind throws, because target is nulled the first time.
    if (targetTestServerActivity == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    targetTestServerActivity.mTitleBar = null;
    targetTestServerActivity.mViewPager = null;
    targetTestServerActivity.mProgressBar = null;
    targetTestServerActivity.mTestServerBtn = null;
    targetTestServerActivity.magicIndicator = null;
    targetTestServerActivity.mTestProgressLayout = null;

    // Removing the listener stops the button from keeping a reference to the activity after
    // unbind.
    testButtonView.setOnClickListener(null);
    testButtonView = null;
  }
}
