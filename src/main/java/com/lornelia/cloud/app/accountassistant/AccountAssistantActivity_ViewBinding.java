/*
 * Binds the activity's views and click handlers in the ButterKnife style. It finds the checkbox,
 * the empty view, the list and the privacy link by id and assigns them to the activity's fields.
 * Clicks go through debouncing listeners to selectionCheckClicked and privacyClicked. unbind
 * reverses all of this and may run only once.
 */
package com.lornelia.cloud.app.accountassistant;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class AccountAssistantActivity_ViewBinding implements Unbinder {
  private AccountAssistantActivity target;

  private View privacyView;

  private View selectionCheckBoxView;

  @UiThread
  public AccountAssistantActivity_ViewBinding(AccountAssistantActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountAssistantActivity_ViewBinding(final AccountAssistantActivity target, View source) {
    this.target = target;

    View view;
    // The checkbox serves both a field and a click method, so the description names both; a
    // missing view throws with this text.
    view = Utils.findRequiredView(source, R.id.account_assitant_selection_checkBox, "field 'mPrivacyCheck' and method 'selectionCheckClicked'");
    target.mPrivacyCheck = Utils.castView(view, R.id.account_assitant_selection_checkBox, "field 'mPrivacyCheck'", CheckBox.class);
    // Clicked views are kept so unbind can remove their listeners.
    selectionCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectionCheckClicked();
      }
    });
    target.mNodata = Utils.findRequiredView(source, R.id.account_assistant_id_nodata, "field 'mNodata'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.account_assistant_id_recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.account_assistant_id_privacy, "method 'privacyClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacyClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountAssistantActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrivacyCheck = null;
    target.mNodata = null;
    target.mRecyclerView = null;

    // Removing the listeners stops later clicks from reaching the released activity.
    selectionCheckBoxView.setOnClickListener(null);
    selectionCheckBoxView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
