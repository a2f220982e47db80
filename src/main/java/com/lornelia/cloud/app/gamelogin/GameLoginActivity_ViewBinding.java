/*
 * Links GameLoginActivity's progress bar and WebView fields to the views with the matching ids.
 * The one-argument constructor looks the views up in the window's decor view, so the content view
 * must be set before binding. unbind nulls both fields and throws if it is called again.
 */
package com.lornelia.cloud.app.gamelogin;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class GameLoginActivity_ViewBinding implements Unbinder {
  private GameLoginActivity target;

  @UiThread
  public GameLoginActivity_ViewBinding(GameLoginActivity target) {
    // The decor view holds the whole window hierarchy, so views from setContentView can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameLoginActivity_ViewBinding(GameLoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type.
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.page_progress_bar, "field 'mLoadingProgressBar'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView_game_login, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameLoginActivity target = this.target;
    // After the first unbind the target is null, so a repeat call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingProgressBar = null;
    target.mWebView = null;
  }
}
