/*
 * Computes one scale factor that fits the design canvas inside the screen and caches it in a
 * static field on first use. The display density, by contrast, is read fresh on each call.
 */
package com.dorlelia.haf;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen scale for the 1500 x 1005 design canvas the screens lay out, and the display density
 * the circle buttons multiply their offsets by.
 */
public class DisplayScale {
	private static final float DESIGN_WIDTH = 1500f;
	private static final float DESIGN_HEIGHT = 1005f;
	private static float scale;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The smaller ratio wins, so the canvas fits both ways: a 1920 x 1080 screen gives 1.28
		// and about 1.075, so the scale is about 1.075.
		scale = Math.min(metrics.widthPixels / DESIGN_WIDTH, metrics.heightPixels / DESIGN_HEIGHT);
	}

	public static float getScale(Context context) {
		// Zero means init has not run yet; a later change of screen size is picked up only by
		// calling init again.
		if (scale == 0f) {
			init(context);
		}
		return scale;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
