/*
 * Tests the local image viewer, MyNewImgHomeActivity, by opening it with the same intent a grid
 * tap produces. The tests cover the pager's start index, the prev, next and more-images controls,
 * and the dialog when no store app resolves the intent. They also cover setting the wallpaper in
 * scroll mode, in single mode with a desired size, and from a file that cannot be decoded.
 * setWallpaper reads the result by waiting until the manager's system bitmap object changes.
 */
package kelo.dypic.Interior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.braronor.GalleryWidget.FilePagerAdapter;
import com.braronor.GalleryWidget.GalleryViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Viewer and set wallpaper, on the local album, opened as the grid's tap opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

	/** Starts the app and taps the local grid's cell at index; returns the viewer it opens. */
	static MyNewImgHomeActivity openViewer(int index) throws Exception {
		MainActivity main = AppState.startMain().get();
		final GridView grid = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.grid);
		// Waits for all three local cells before tapping, since getChildAt would return null for a
		// cell not yet added.
		AppState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 3;
			}
		});
		// Position and id are both the index; the intent the tap started is then replayed into a
		// newly built viewer, as the system would do.
		grid.performItemClick(grid.getChildAt(index), index, index);
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		return Robolectric.buildActivity(MyNewImgHomeActivity.class, intent).setup().get();
	}

	@Test
	public void withNoStoreAppTheMoreImagesDialogStillCloses() throws Exception {
		MyNewImgHomeActivity viewer = openViewer(2);
		// Turns on intent resolution so that the store launch behind the dialog's positive button
		// fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Index 2 is the last of the three images, so next goes straight to the more-images
		// dialog.
		viewer.findViewById(R.id.next1).performClick();
		AppState.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void pagerOpensAtTheIndexAndPrevNextMoveUntilTheMoreImagesDialog() throws Exception {
		MyNewImgHomeActivity viewer = openViewer(1);
		GalleryViewPager pager = (GalleryViewPager) viewer.findViewById(R.id.testViewPager);
		assertTrue(pager.getAdapter() instanceof FilePagerAdapter);
		// Opened at index 1, the prev control is visible and the download control is hidden.
		assertEquals(1, pager.getCurrentItem());
		View prev = viewer.findViewById(R.id.prev1);
		assertEquals(View.VISIBLE, prev.getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.download1).getVisibility());

		prev.performClick();
		assertEquals(0, pager.getCurrentItem());
		// At index 0 the prev control hides.
		assertEquals(View.GONE, prev.getVisibility());

		View next = viewer.findViewById(R.id.next1);
		next.performClick();
		next.performClick();
		// Two presses from 0 reach 2, the last image, without showing any dialog yet.
		assertEquals(2, pager.getCurrentItem());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Next on the last image brings up the more-images dialog; its positive button opens the
		// store search and finishes the viewer.
		next.performClick();
		AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(viewer.getString(R.string.txt_lastimg_body), shadowOf(more).getMessage().toString());
		AppState.click(more, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://search?q=pub:Sample Studio", shadowOf(viewer).getNextStartedActivity().getDataString());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void setClipsTheImageToTheScreenInScrollAndSingleModeAndAnUndecodableFileStillCloses() throws Exception {
		MyNewImgHomeActivity viewer = openViewer(0);
		// Scroll mode expects a bitmap two screens wide and one screen high; for example, a 480 by
		// 800 screen gives 960 by 800.
		int width = App.screenWidthpx;
		int height = App.screenHeightpx;
		Bitmap wallpaper = setWallpaper(viewer);
		assertEquals(2 * width, wallpaper.getWidth());
		assertEquals(height, wallpaper.getHeight());

		// a device's launcher suggests the wallpaper size; Robolectric's WallpaperManager reports 0
		App.desiredMinimumWidth = width;
		App.desiredMinimumHeight = height;
		// In single mode, with a desired size equal to the screen, the bitmap is exactly one
		// screen.
		App.singleStatus = true;
		wallpaper = setWallpaper(viewer);
		assertEquals(width, wallpaper.getWidth());
		assertEquals(height, wallpaper.getHeight());

		// Empties wallpaper_blue.jpg so it no longer decodes; after the click the progress dialog
		// is closed and the system wallpaper is still the earlier bitmap.
		new FileOutputStream("/sdcard/wpcollection/kelo.dypic.Interior/wallpaper_blue.jpg").close();
		viewer.findViewById(R.id.setwall).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(wallpaper, shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	private static Bitmap setWallpaper(final Activity viewer) throws Exception {
		final WallpaperManager manager = WallpaperManager.getInstance(viewer);
		// The current bitmap is captured first, so the wait can tell a new wallpaper from the old
		// one by object identity.
		final Bitmap before = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
		viewer.findViewById(R.id.setwall).performClick();
		// The toast is already shown when the click returns, before any new bitmap is set.
		assertEquals(viewer.getString(R.string.setWallTitle), ShadowToast.getTextOfLatestToast());
		return AppState.waitFor(new Callable<Bitmap>() {
			public Bitmap call() {
				Bitmap now = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
				// Returns null while the bitmap is unchanged, so the wait keeps polling.
				return now == before ? null : now;
			}
		});
	}
}
