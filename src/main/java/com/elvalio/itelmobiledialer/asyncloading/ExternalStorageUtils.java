/*
 * Guards calls to the public-directory API by the running platform's API level.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.os.Build;

public final class ExternalStorageUtils {
	private ExternalStorageUtils() {
	}

	/** Environment.getExternalStoragePublicDirectory exists from API 8 on. */
	public static boolean supportsPublicDirectories() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
