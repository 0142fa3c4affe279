/*
 * Robolectric tests of the crop screen. One test follows the viewer's crop button into
 * CropWallpaperActivity, saves, and checks the size of the saved JPEG and of the resulting system
 * wallpaper. The other test crops a red-and-blue source after dragging past each edge and checks
 * the colours. It also checks that discard, and a source that cannot be read, both end with
 * RESULT_CANCELED.
 */
package kelo.dypic.Interior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import kelo.dypic.Interior.crop.CropWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Crop and set, from the viewer's crop button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropWallpaperActivityTest {

	@Test
	public void cropSavesTheFramedPartAtOutputSizeAndTheViewerSetsIt() throws Exception {
		// The crop button asks for an activity result, and that request is read back here as an
		// intent.
		MyNewImgHomeActivity viewer = ViewerTest.openViewer(2);
		viewer.findViewById(R.id.cutwall).performClick();
		ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
		CropWallpaperActivity crop = startCrop(request.intent);
		crop.findViewById(R.id.save).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

		// Save scales the frame to outputX by outputY, so the saved size shows the viewer asked
		// for twice the screen width by the screen height.
		int width = 2 * App.screenWidthpx;
		Uri output = request.intent.getParcelableExtra("output");
		Bitmap saved = BitmapFactory.decodeFile(output.getPath());
		assertEquals(width, saved.getWidth());
		assertEquals(App.screenHeightpx, saved.getHeight());

		// Passes the crop's result back to the viewer, which then sets the system wallpaper at the
		// same size.
		shadowOf(viewer).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(width, wallpaper.getWidth());
		assertEquals(App.screenHeightpx, wallpaper.getHeight());
	}

	/** Starts the activity that the crop intent resolves to, as the system would. */
	private static CropWallpaperActivity startCrop(Intent intent) {
		// Resolving the intent through the package manager checks that the manifest maps the crop
		// action to this activity.
		ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(CropWallpaperActivity.class.getName(), resolved.activityInfo.name);
		return Robolectric.buildActivity(CropWallpaperActivity.class, new Intent(intent)).setup().get();
	}

	@Test
	public void theFrameStaysInsideTheImageDiscardCancelsAndAnUnreadableSourceCancels() throws Exception {
		// left half red, right half blue; a square frame starts in the middle
		Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(source);
		canvas.drawColor(Color.RED);
		canvas.clipRect(100, 0, 200, 100);
		canvas.drawColor(Color.BLUE);
		File dir = new File("/sdcard/wpcollection/croptest");
		dir.mkdirs();
		String path = new File(dir, "source.png").getPath();
		FileOutputStream out = new FileOutputStream(path);
		source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String dest = new File(dir, "dest").getPath();
		// A 1:1 frame on the 200x100 source is 100x100 and starts at x 50 to 150, half red and
		// half blue, saved at 10x10.
		Intent intent = new App().cropImage(path, dest, 1, 1, 10, 10, CropWallpaperActivity.CROP_MODE.SINGLE);

		// dragged far past either edge, the frame stops at the edge: all blue, then all red
		assertCropColour(intent, 5000, Color.BLUE);
		// Each call starts a fresh activity, so the frame starts centred again. Its left edge is
		// clamped to 100 in the blue case and to 0 here.
		assertCropColour(intent, -5000, Color.RED);

		CropWallpaperActivity crop = startCrop(intent);
		crop.findViewById(R.id.discard).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());

		Intent unreadable = new App().cropImage(path + ".missing", dest, 1, 1, 10, 10, CropWallpaperActivity.CROP_MODE.SINGLE);
		crop = Robolectric.buildActivity(CropWallpaperActivity.class, unreadable).setup().get();
		// Decoding a missing file gives a null bitmap, so onCreate cancels and finishes before it
		// sets any layout.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
	}

	private static void assertCropColour(Intent intent, float dx, int colour) {
		CropWallpaperActivity crop = startCrop(intent);
		drag(crop.findViewById(R.id.image), dx);
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap saved = BitmapFactory.decodeFile(((Uri) intent.getParcelableExtra("output")).getPath());
		// A step of width minus one samples only the first and last columns: x 0 and 9 for the
		// 10-pixel output.
		for (int x = 0; x < saved.getWidth(); x += saved.getWidth() - 1) {
			int pixel = saved.getPixel(x, 5);
			// A tolerance of 40 per channel allows for JPEG compression and scaling blur.
			assertTrue(Math.abs(Color.red(pixel) - Color.red(colour)) < 40
					&& Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40);
		}
	}

	private static void drag(View view, float dx) {
		long now = SystemClock.uptimeMillis();
		// The view moves the frame by the x change from the previous event, so one MOVE after DOWN
		// makes the whole drag. The y stays fixed.
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, y, 0));
	}
}
