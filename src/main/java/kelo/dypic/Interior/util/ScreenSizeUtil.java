/*
 * Reports the screen's width and height in pixels from the DisplayMetrics that the context's
 * resources give.
 */
package kelo.dypic.Interior.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSizeUtil {
	private final DisplayMetrics metrics;

	public ScreenSizeUtil(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}
}
