/*
 * Shows a hint popup below an anchor that closes itself after three seconds. The countdown is a
 * linear ValueAnimator from 3 to 0, started in the constructor, so it runs from creation rather
 * than from showing. Its listener dismisses at 0, and dismiss cancels it if still running. The
 * static helpers limit each hint to a few showings, counted in preferences.
 */
package com.lornelia.cloud.wiget.popup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.dlbaselib.util.DensityUtil;

public class GuidePopup extends BasePopup {
	private final ValueAnimator countdownAnimator;

	public GuidePopup(Context context, String contentText) {
		super(context, R.layout.pop_default_guide);

		TextView textView = (TextView) findView(R.id.tv_guide_content);
		textView.setText(contentText);

		countdownAnimator = ValueAnimator.ofInt(3, 0);
		countdownAnimator.setDuration(3000);
		countdownAnimator.setInterpolator(new LinearInterpolator());
		countdownAnimator.addUpdateListener(animation -> {
			int value = (int) animation.getAnimatedValue();
			if (value == 0) {
				if (isShowing()) {
					dismiss();
				}
			}
		});
		countdownAnimator.start();
	}

	public static void showSortGuide(Context context, View anchor) {
		// At most three showings: the counter is bumped before showing, and the popup is shifted
		// up 10 dp toward the anchor.
		if (AppPrefs.getPref("show_sort_times", 0) < 3) {
			AppPrefs.putPrefApp("show_sort_times", AppPrefs.getPref("show_sort_times", 0) + 1);
			GuidePopup guidePopup = new GuidePopup(context, "切换排序在这哦");
			guidePopup.showAsDropDown(anchor, 0, -DensityUtil.dp2px(context, 10));
		}

	}

	@Override
	public void dismiss() {
		try {
			if (isContextAlive()) {
				super.dismiss();
				// Cancelling happens only when the context is alive; a finishing activity skips
				// both steps.
				if (countdownAnimator != null && countdownAnimator.isRunning()) {
					countdownAnimator.cancel();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showExpandGuide(Context context, View anchor) {
		// Same pattern, limited to one showing.
		if (AppPrefs.getPref("show_expand_times", 0) < 1) {
			AppPrefs.putPrefApp("show_expand_times", AppPrefs.getPref("show_expand_times", 0) + 1);
			GuidePopup guidePopup = new GuidePopup(context, "创意工坊在这哦");
			guidePopup.showAsDropDown(anchor, 0, -DensityUtil.dp2px(context, 10));
		}
	}

	public static void showDismissGuide(Context context, View anchor) {
		// Limited to two showings, with its own counter but the same text as showExpandGuide.
		if (AppPrefs.getPref("dismiss_expand_times", 0) < 2) {
			AppPrefs.putPrefApp("dismiss_expand_times", AppPrefs.getPref("dismiss_expand_times", 0) + 1);
			GuidePopup guidePopup = new GuidePopup(context, "创意工坊在这哦");
			guidePopup.showAsDropDown(anchor, 0, -DensityUtil.dp2px(context, 10));
		}
	}
}
