package com.elvalio.itelmobiledialer.util;

/**
 * Text helpers shared by the screens.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/** The items with separator between them: join(";", {"1", "2"}) gives "1;2". */
	public static String join(String separator, String[] items) {
		StringBuilder joined = new StringBuilder();
		for (int index = 0; index < items.length; index++) {
			if (index > 0) {
				joined.append(separator);
			}
			joined.append(items[index]);
		}
		return joined.toString();
	}

	/** The theme's action bar height in pixels, 0 when it has none. */
	public static int getActionBarHeight(android.content.Context context) {
		android.util.TypedValue value = new android.util.TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return android.util.TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
		}
		return 0;
	}

	/** A call duration in seconds as mm:ss, or h:mm:ss from one hour on: 125 gives "02:05". */
	public static String formatDuration(long seconds) {
		if (seconds >= 3600) {
			return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** A callthrough call's duration in seconds as started minutes: 125 gives "3 min". */
	public static String formatCallthroughDuration(long seconds) {
		return String.format("%d min", (seconds + 59) / 60);
	}
}
