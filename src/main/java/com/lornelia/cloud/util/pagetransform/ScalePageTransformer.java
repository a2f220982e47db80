package com.lornelia.cloud.util.pagetransform;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer
{

	private static final float minScale = 0.85f;

	private static final float alphaFactor = 0.5f;

	@SuppressLint("NewApi")
	@Override
	public void transformPage(View view, float position)
	{
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		String info = view + " , " + position;

		// Pages outside [-1, 1] get alpha 0 only, so they keep whatever scale and translation were
		// last set.
		if (position < -1)
		{ // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);

		}
		else if (position <= 1)
		{ // [-1,1]
			// Modify the default slide transition to shrink the page as well

			// Scale the page down (between minScale and 1)
			float scaleFactor = Math.max(minScale, 1 - Math.abs(position));

			// Example: a 1000 x 2000 page at scale 0.85 gives vertMargin 150 and horzMargin 75.
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;

			if (position < 0)
			{
				// With the example above, this gives 75 - 150 / 2 = 0. The shift grows for pages
				// that are wide relative to their height.
				view.setTranslationX(horzMargin - vertMargin / 2);
			}
			else
			{
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}

			// Scale the page down (between minScale and 1)
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

			// Fade the page relative to its size.
			view.setAlpha(alphaFactor + (scaleFactor - minScale) / (1 - minScale) * (1 - alphaFactor));

		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
