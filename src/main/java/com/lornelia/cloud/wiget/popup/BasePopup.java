/*
 * Wraps PopupWindow around an inflated content view and its context, giving subclasses view and
 * string lookup. Its dismiss is skipped while the host activity is finishing. The window wraps its
 * content, takes focus and gets a background drawable.
 */
package com.lornelia.cloud.wiget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup extends PopupWindow {


  private final View contentView;
  private final Context context;


  public BasePopup(Context context, int resource) {
    // Inflating with a null root leaves the layout root's own layout parameters unused.
    this(context,LayoutInflater.from(context).inflate(resource, null));
  }

  private void initPopup() {
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    setBackgroundDrawable(new ColorDrawable());
  }

  public void setWindowAlpha(float alpha) {
    // The context must be an Activity, since it is cast here.
    WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
    params.alpha = alpha;
    ((Activity) getContext()).getWindow().setAttributes(params);
  }
  @SuppressWarnings("unchecked")
  public <T extends View> T findView(int id) {
    // Returns null when no content view was given.
    return contentView == null ? null : contentView.findViewById(id);
  }

  public String getString(int resId){
    return context.getResources().getString(resId);
  }

  public Context getContext() {
    return context;
  }

	protected boolean isContextAlive() {
		if (getContext() instanceof Activity) {
			return !((Activity) getContext()).isFinishing();
		} else {
			return true;
		}
	}

  @Override
  public void dismiss() {
    try {
      // Exceptions from dismissing are printed and swallowed.
      if (isContextAlive()) {
        super.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public BasePopup(Context context, View resource) {
    contentView=resource;
    this.context=context;
    initPopup();
  }
}
