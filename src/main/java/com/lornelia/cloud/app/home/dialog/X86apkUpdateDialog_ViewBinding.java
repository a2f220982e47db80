/*
 * Binds the update dialog's progress row, progress bar and progress text to the dialog's fields,
 * and sends taps on the download-now view to the dialog's downloadNow method. The tapped view is
 * kept here so unbind can take its listener off again. unbind can run once per binding.
 */
package com.lornelia.cloud.app.home.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public final class X86apkUpdateDialog_ViewBinding implements Unbinder {
  private X86apkUpdateDialog target;

  private View viewDownloadNow;

  @UiThread
  public X86apkUpdateDialog_ViewBinding(X86apkUpdateDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog must already have a
    // window when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public X86apkUpdateDialog_ViewBinding(final X86apkUpdateDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.mLlProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'mLlProgress'", LinearLayout.class);
    target.mPbSchedule = Utils.findRequiredViewAsType(source, R.id.pb_schedule, "field 'mPbSchedule'", ProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_download_now, "method 'downloadNow'");
    viewDownloadNow = view;
    // The debouncing listener ignores further clicks until the main thread resets it, so a quick
    // double tap calls downloadNow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadNow(v);
      }
    });
  }

  @Override
  
  public void unbind() {
    X86apkUpdateDialog target = this.target;
    // target is cleared right after this check, so a second unbind call fails here instead of
    // touching null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlProgress = null;
    target.mPbSchedule = null;
    target.mTvProgress = null;

    // Removing the listener drops the anonymous class's reference to the dialog from the view.
    viewDownloadNow.setOnClickListener(null);
    viewDownloadNow = null;
  }
}
