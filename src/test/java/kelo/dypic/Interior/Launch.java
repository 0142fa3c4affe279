/*
 * Drives the app the way a device would: it marks external storage as mounted, lets AppState
 * produce the intent the first screen asks for, then builds MainActivity with that intent and
 * waits until the current tab's grid exists. It prints each tab title, marking the selected one,
 * and the grid's item count, then renders the window's decor view into a PNG file.
 */
package kelo.dypic.Interior;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start: plays the device's part (storage mounted, the launcher's start of InitActivity), then
 * opens the MainActivity that InitActivity asked for, prints what it shows and saves
 * target/screen.png. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// Set before anything starts, so the app sees writable storage; the other storage states
		// make MainActivity show an alert instead, as MainActivityTest checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent next = AppState.launch();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Right after setup the tab's activity or its grid may not exist yet, so the callable
		// answers null until both do.
		GridView grid = AppState.waitFor(new Callable<GridView>() {
			public GridView call() {
				Activity tab = main.getLocalActivityManager().getCurrentActivity();
				return tab == null ? null : (GridView) tab.findViewById(R.id.grid);
			}
		});
		TabWidget tabs = main.getTabHost().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			System.out.println("tab " + (i + 1) + ": " + title.getText()
					+ (i == main.getTabHost().getCurrentTab() ? " (selected)" : ""));
		}
		System.out.println("collection grid: " + grid.getAdapter().getCount() + " wallpapers");
		System.out.println("screen: " + save(main, "target/screen.png"));
	}

	/**
	 * Draws the decor view at its laid-out size onto an ARGB_8888 bitmap and writes it as a PNG at
	 * quality 100; a view with zero width or height would make createBitmap throw.
	 */
	static String save(Activity activity, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return path;
	}
}
