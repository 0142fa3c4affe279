package kelo.dypic.Interior;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cyroTro.util.ADObject;
import com.cyroTro.util.AlbumCollection;
import com.cyroTro.util.FileUtil;
import com.cyroTro.util.ImageDownLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test helpers: a fresh install, the launcher's start, and waiting for the app's threads. */
public class AppState {

	/** Storage mounted, no wallpaper folder, and none of the app's statics from an earlier test. */
	public static void freshInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtil.delFolder("/sdcard/wpcollection");
		setStatic(AlbumCollection.class, "shareAlbumCollection", null);
		setStatic(ADObject.class, "shareAdObject", null);
		setStatic(ImageDownLoader.class, "shareImageDownLoader", null);
		App.singleStatus = false;
		MoreActivity.show = false;
		ActivityCache.cache.clear();
	}

	/** Starts InitActivity as the launcher does and returns the intent it asks for. */
	public static Intent launch() throws Exception {
		// the tab host starts its activities through the ActivityThread, which needs its context
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
		final Activity init = Robolectric.buildActivity(InitActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		return waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(init).getNextStartedActivity();
			}
		});
	}

	/** A fresh install started from the launcher, then the MainActivity it asks for. */
	public static ActivityController<MainActivity> startMain() throws Exception {
		freshInstall();
		return Robolectric.buildActivity(MainActivity.class, launch()).setup();
	}

	/** Clicks a dialog's button; the dialog hands the click on through the main looper. */
	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and lets real threads work until the condition gives non-null. */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			T result = condition.call();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
