package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

public final class DisplayUtils {
	private DisplayUtils() {
	}

	/** dp in pixels at the screen's density: 150dp at density 2.0 is 300 px. */
	public static int dpToPx(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
