/*
 * Connects CitySettingDialog to its layout: it finds both wheels and the commit button by id and
 * sends debounced commit clicks to commitClick. unbind clears all of this.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.base.widget.wheelview.WheelView;
import com.lornelia.cloud.R;

public class CitySettingDialog_ViewBinding implements Unbinder {
  private CitySettingDialog target;

  private View commitView;

  @UiThread
  public CitySettingDialog_ViewBinding(CitySettingDialog target) {
    // Searches the decor view, so the content view must already be set, as onCreate does before
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CitySettingDialog_ViewBinding(final CitySettingDialog target, View source) {
    this.target = target;

    View view;
    target.mWlProvince = Utils.findRequiredViewAsType(source, R.id.wheel_province, "field 'mWlProvince'", WheelView.class);
    target.mWlCity = Utils.findRequiredViewAsType(source, R.id.wheel_city, "field 'mWlCity'", WheelView.class);
    // Throws with the quoted description if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'commitClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commitClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CitySettingDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWlProvince = null;
    target.mWlCity = null;

    // Dropping the click listener keeps a late tap from reaching commitClick once the wheel fields
    // are null.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
