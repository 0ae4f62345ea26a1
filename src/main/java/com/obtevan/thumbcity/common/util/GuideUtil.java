/*
 * Lays full-screen guide images over an activity's content frame until the guide for a preference
 * key has been shown once. Each tap moves to the next image. A tap after the last image removes
 * the overlay and saves the key as true, so later calls return early. index is one static counter
 * for all overlays, and each call resets it.
 */
package com.obtevan.thumbcity.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GuideUtil {
	private static int index = 0;

	public static void addGuideImage(Activity activity, int[] imgArray,
			String key) {
		index = 0;
		if (imgArray == null || imgArray.length == 0)
			return;
		if (PreferenceUtils.getPrefBoolean(activity, key, false))
			return;
		View view = activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		if (view != null) {
			ViewParent viewParent = (ViewParent) view;
			if (viewParent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) viewParent;
				final ImageView guideImage = new ImageView(activity);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				guideImage.setLayoutParams(lp);
				guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
				guideImage.setImageResource(imgArray[index]);
				// The first image is already on screen, so taps start at position 1; with three
				// images, two taps show images 2 and 3 and the third tap removes the overlay.
				index++;
				guideImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (index < imgArray.length) {
							guideImage.setImageResource(imgArray[index]);
							index++;
						} else {
							frameLayout.removeView(guideImage);
							PreferenceUtils.setPrefBoolean(activity, key, true);
						}
					}
				});
				frameLayout.addView(guideImage);
			}
		}

	}

	/**
	 * Marks the guide as seen without showing it, so addGuideImage returns at once for this key.
	 */
	public static void setHasShowed(Activity activity, String key) {
		PreferenceUtils.setPrefBoolean(activity, key, true);
	}

}
