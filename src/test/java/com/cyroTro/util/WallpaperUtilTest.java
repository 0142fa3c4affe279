package com.cyroTro.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import kelo.dypic.Interior.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The clip that setting the wallpaper rests on: the centre of the source, fitted to twice the screen width in scroll mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperUtilTest {

	/** A source in three bands along its long side: red, then green in the middle, then blue. */
	private static Bitmap bands(int width, int height, int start, int end) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.RED);
		boolean portrait = height > width;
		canvas.clipRect(portrait ? 0 : start, portrait ? start : 0, width, height);
		canvas.drawColor(Color.GREEN);
		canvas.clipRect(portrait ? 0 : end, portrait ? end : 0, width, height);
		canvas.drawColor(Color.BLUE);
		return bitmap;
	}

	@Test
	public void portraitAndLandscapeSourcesAreClippedAtTheirCentreToTwiceTheScreenWidth() {
		App.singleStatus = false;
		// a 50x100 screen in scroll mode takes a 100x100 wallpaper: a square from the source's centre
		Bitmap[] sources = {bands(100, 300, 100, 200), bands(800, 200, 300, 500)};
		for (Bitmap source : sources) {
			Bitmap clip = WallpaperUtil.AutoClipBitmap(source, 50, 100);
			assertEquals(100, clip.getWidth());
			assertEquals(100, clip.getHeight());
			int[][] corners = {{0, 0}, {99, 0}, {0, 99}, {99, 99}};
			for (int[] corner : corners) {
				assertEquals(Color.GREEN, clip.getPixel(corner[0], corner[1]));
			}
		}
	}
}
