/*
 * Links PrivilegeManagementItemView's annotated fields to their child views by id and checks each
 * view's type. unbind clears those fields again and allows only one clearing per binding.
 */
package com.lornelia.cloud.wiget.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class PrivilegeManagementItemView_ViewBinding implements Unbinder {
  private PrivilegeManagementItemView target;

  @UiThread
  public PrivilegeManagementItemView_ViewBinding(PrivilegeManagementItemView target) {
    // The item view is its own root, so it serves as both the field owner and the view tree
    // searched for ids.
    this(target, target);
  }

  @UiThread
  public PrivilegeManagementItemView_ViewBinding(PrivilegeManagementItemView target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.privilege_management_item_title, "field 'mTitle'", TextView.class);
    target.mIntroduce = Utils.findRequiredViewAsType(source, R.id.privilege_management_item_introduce, "field 'mIntroduce'", TextView.class);
    target.mOpenStatus = Utils.findRequiredViewAsType(source, R.id.privilege_management_item_open_status, "field 'mOpenStatus'", TextView.class);
    target.mLine = Utils.findRequiredView(source, R.id.privilege_management_item_divider, "field 'mLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivilegeManagementItemView target = this.target;
    // A second unbind fails fast, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIntroduce = null;
    target.mOpenStatus = null;
    target.mLine = null;
  }
}
