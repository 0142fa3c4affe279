/*
 * Checks the first tab's local album grid. The first test waits for three cells, checks their
 * thumbnails, their loading views and the ad view, then taps a cell and presses back. The second
 * test deletes one thumbnail file before start, lets the shared ImageDownLoader pool drain, and
 * requires that nothing reached the default uncaught-exception handler and that exactly one cell
 * still shows its placeholder.
 */
package kelo.dypic.Interior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyroTro.util.Constant;
import com.cyroTro.util.ImageDownLoader;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The local album grid in tab 1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyNewHomeActivityTest {

	@Test
	public void gridShowsTheLocalThumbnailsAndATapOpensTheViewerAtThatIndex() throws Exception {
		MainActivity main = AppState.startMain().get();
		final Activity home = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof MyNewHomeActivity);
		final GridView grid = (GridView) home.findViewById(R.id.grid);
		// Cells appear as the adapter fills, so the count is polled rather than read once.
		AppState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 3;
			}
		});
		for (int i = 0; i < 3; i++) {
			View cell = grid.getChildAt(i);
			Bitmap thumb = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.grid_img)).getDrawable()).getBitmap();
			// Each cell's image must be a 150-pixel-wide bitmap, with its loading view already
			// hidden.
			assertEquals(150, thumb.getWidth());
			assertEquals(View.GONE, cell.findViewById(R.id.imageLoading).getVisibility());
		}
		LinearLayout adLayout = (LinearLayout) home.findViewById(R.id.adlayout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent viewer = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(MyNewImgHomeActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("LocalFiles://", viewer.getStringExtra("className"));
		assertEquals(1, viewer.getIntExtra("index", -1));

		// Back on the grid starts ExitPage and finishes the grid's activity.
		home.onBackPressed();
		assertEquals(ExitPage.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void aThumbnailThatCannotBeFetchedLeavesItsPlaceholderAndThrowsNothing() throws Exception {
		final AtomicReference<Throwable> uncaught = new AtomicReference<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before launch so that an exception on an image-loading worker thread is
		// recorded rather than lost.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				uncaught.set(e);
			}
		});
		try {
			AppState.freshInstall();
			Intent start = AppState.launch();
			// Deleted after launch has put the album files in place, so exactly one cell has
			// nothing to load; delete() returning true shows the file was there.
			assertTrue(new File(Constant.GetDestFolder() + "sm_wallpaper_green.jpg").delete());
			MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
			final GridView grid = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.grid);
			AppState.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return grid.getChildCount() == 3;
				}
			});
			// Shutting the shared pool down and awaiting termination ensures every queued load has
			// run before the checks.
			ExecutorService pool = ImageDownLoader.getShareImageDownLoader().getThreadPool();
			pool.shutdown();
			assertTrue(pool.awaitTermination(30, TimeUnit.SECONDS));
			// a dying worker hands its exception to the handler just after the pool ends
			Thread.sleep(500);
			// Runs the tasks the workers posted to the main looper, so their view updates are
			// applied before the placeholders are counted.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(null, uncaught.get());
			int placeholders = 0;
			for (int i = 0; i < 3; i++) {
				if (grid.getChildAt(i).findViewById(R.id.imageLoading).getVisibility() == View.VISIBLE) {
					placeholders++;
				}
			}
			// Only the cell for the deleted file keeps its placeholder visible.
			assertEquals(1, placeholders);
		} finally {
			// Puts the previous handler back even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
