/*
 * Connects a WebViewActivity to its layout. The constructors look up the web view container, the
 * progress bar and the error view by ID and write them into the activity's fields, and a click on
 * the error view calls errViewClicked. unbind later reverses all of it.
 */
package com.lornelia.cloud.app.webview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class WebViewActivity_ViewBinding implements Unbinder {

  private WebViewActivity target;

  /**
   * Kept so unbind can detach the click listener from the same error view it was attached to.
   */
  private View view7f0a0b9a;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    target.mFlWebView = Utils.findRequiredViewAsType(source, R.id.fl_webview, "field 'mFlWebView'", FrameLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.webViewAct_progressBar, "field 'mProgressBar'", ProgressBar.class);
    view7f0a0b9a = Utils.findRequiredView(source, R.id.webViewAct_errView, "field 'mErrView' and method 'errViewClicked'");
    target.mErrView = view7f0a0b9a;
    view7f0a0b9a.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlWebView = null;
    target.mProgressBar = null;
    target.mErrView = null;

    view7f0a0b9a.setOnClickListener(null);
    view7f0a0b9a = null;
  }
}
