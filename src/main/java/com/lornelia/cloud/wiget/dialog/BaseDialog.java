/*
 * Frames a caller-supplied content layout inside a shared layout that holds a title and a content
 * container, and shows it as a centred window. The constructor inflates both and nests the
 * content. show() displays the dialog, then applyLayout() installs the frame as the window content
 * and sizes the window from the values kept by setSize().
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalong.matisse.util.Dimens;
import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ResourceUtils;

public class BaseDialog extends AlertDialog {
	private final View rootView;
	private final TextView titleView;
	/**
	 * Width and height are indexes into Dimens.PX, not pixels; a height of 0 means the window
	 * wraps its content.
	 */
	protected final int defaultWidth = 520;
	protected final int defaultHeight = 0;
	private int width = defaultWidth;
	private int height = defaultHeight;

	public BaseDialog(Context context, int contentLayout) {
		super(context, R.style.loading_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// The frame is inflated first because findView() searches it, so the container and title
		// lookups below depend on this order.
		rootView = getLayoutInflater().inflate(R.layout.dialog_base_hint_view, null);
		View contentView = getLayoutInflater().inflate(contentLayout, null);
		ViewGroup container = (ViewGroup) findView(R.id.dialog_baseView_contentView);
		container.addView(contentView);

		titleView = (TextView) findView(R.id.dialog_baseView_title);
	}

	public View findView(int id) {
		return rootView.findViewById(id);
	}

	public int getColor(int id) {
		return ResourceUtils.getColor(id);
	}

	public String getString(int id) {
		return ResourceUtils.getFormattedString(id);
	}

	/**
	 * The argument selects an entry of Dimens.PX whose dimension resource gives the pixel size, so
	 * it must lie within that array's range.
	 */
	public int getDimensionPx(int px) {
		return getContext().getResources().getDimensionPixelSize(Dimens.PX[px]);
	}

	@Override
	public void show() {
		try {
			// Shows only when the context is not an Activity or the Activity is not finishing;
			// otherwise the call does nothing.
			if (!(getContext() instanceof Activity) ||
					(getContext() instanceof Activity && !((Activity) getContext()).isFinishing())) {
				super.show();
				// The content view is set after super.show(), so the window carries the frame only
				// from the first show on.
				applyLayout();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void setSize(int width, int height) {
		// Both values must be positive or neither is kept: setSize(600, 0) leaves the defaults in
		// place.
		if (width > 0 && height > 0) {
			this.width = width;
			this.height = height;
		}
	}

	private void applyLayout() {
		getWindow().setContentView(rootView);


		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.width = getDimensionPx(width);

		if (height > 0) {
			lp.height = getDimensionPx(height);
		} else {
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}

		// center
		getWindow().setGravity(Gravity.CENTER);

		getWindow().setAttributes(lp);
	}

	public void setTitleVisible(boolean visible) {
		this.titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTitle(String title) {
		if (title != null) {
			titleView.setText(title);
		}
	}
}
