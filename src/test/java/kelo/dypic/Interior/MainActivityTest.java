/*
 * Exercises MainActivity's tab host: the three tabs and their backgrounds, the back-key dialog and
 * each of its three buttons, and the store search behind the second tab. It also covers the
 * full-brightness third tab and the alerts shown when external storage cannot be written. Each
 * test starts from AppState.startMain() or builds the activity directly, then reads what the
 * activity started, finished or showed through Robolectric's shadows.
 */
package kelo.dypic.Interior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Tabs, more and light, through the tab host as the app builds it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void threeTabsWithTheFirstSelectedAndBackAsksRateQuitOrNo() throws Exception {
		MainActivity main = AppState.startMain().get();
		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(3, tabs.getTabCount());
		assertEquals(0, main.getTabHost().getCurrentTab());
		// The selected first tab and an unselected tab carry different solid backgrounds, read
		// back as ColorDrawable colours.
		assertEquals(0xFFFF6600, ((ColorDrawable) tabs.getChildTabViewAt(0).getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) tabs.getChildTabViewAt(1).getBackground()).getColor());

		// The negative button dismisses the dialog and keeps the activity running, so the same
		// instance can take a second back press.
		AlertDialog dialog = pressBack(main);
		AppState.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// The positive button opens the store page for this package and also finishes the
		// activity.
		AppState.click(pressBack(main), DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals("market://details?id=kelo.dypic.Interior", store.getDataString());
		assertTrue(main.isFinishing());

		// A new activity is built because the first one is already finishing; for it, the neutral
		// button only has to finish.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppState.click(pressBack(second), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(second.isFinishing());
	}

	@Test
	public void withNoStoreAppRateStillQuitsAndTheMoreTabStillReturns() throws Exception {
		MainActivity main = AppState.startMain().get();
		// With checkActivities on, startActivity fails when no activity resolves the intent, as it
		// would on a device with no store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.getTabHost().setCurrentTab(1);
		// Choosing tab 1 returns straight to tab 0 even though the store launch failed.
		assertEquals(0, main.getTabHost().getCurrentTab());
		// The rate button must still finish the activity after its store launch fails.
		AppState.click(pressBack(main), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	private static AlertDialog pressBack(MainActivity main) {
		// Calls onKeyDown directly and then takes the latest dialog Robolectric recorded; if a
		// press showed no dialog, this would return an earlier one.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void storageThatCannotBeWrittenShowsAnAlertWhoseOkFinishes() throws Exception {
		AppState.freshInstall();
		// The two arrays are parallel: each storage state is paired with the message expected in
		// its alert.
		String[] states = {Environment.MEDIA_MOUNTED_READ_ONLY, Environment.MEDIA_SHARED, Environment.MEDIA_REMOVED};
		int[] messages = {R.string.sdcard_readonly, R.string.sdcard_shared, R.string.no_sdcard};
		for (int i = 0; i < states.length; i++) {
			ShadowEnvironment.setExternalStorageState(states[i]);
			// A new activity is built after each state change, so each alert comes from that
			// activity's own start-up.
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(messages[i]), shadowOf(alert).getMessage().toString());
			// absent storage still builds the tabs under the alert
			assertEquals(i == 2 ? 3 : 0, main.getTabHost().getTabWidget().getTabCount());
			// OK finishes the activity in every state, including the one that also built the tabs.
			AppState.click(alert, DialogInterface.BUTTON_POSITIVE);
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void moreTabOpensThePublishersStoreSearchAndBackReArmsIt() throws Exception {
		ActivityController<MainActivity> controller = AppState.startMain();
		MainActivity main = controller.get();
		// Selecting the second tab starts the publisher search and leaves the first tab selected.
		main.getTabHost().setCurrentTab(1);
		assertStoreSearch(main);
		assertEquals(0, main.getTabHost().getCurrentTab());

		// A pause and resume on their own start nothing again; the search is armed anew only after
		// the More tab receives back.
		controller.pause().resume();
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
		// The More tab's activity is looked up by its tab tag, the tab_moreimg string.
		MoreActivity more = (MoreActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.tab_moreimg));
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause().resume();
		assertStoreSearch(main);
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	private static void assertStoreSearch(MainActivity main) {
		Intent search = shadowOf((Activity) main).getNextStartedActivity();
		assertNotNull(search);
		assertEquals("market://search?q=pub:Sample Publisher", search.getDataString());
	}

	@Test
	public void lightTabHidesTheBarAtFullBrightnessAndItsBackButtonReturns() throws Exception {
		MainActivity main = AppState.startMain().get();
		// The third tab hides the tab bar and overrides the window brightness to full.
		main.getTabHost().setCurrentTab(2);
		assertEquals(View.GONE, main.getTabHost().getTabWidget().getVisibility());
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL,
				main.getWindow().getAttributes().screenBrightness, 0f);
		LightActivity light = (LightActivity) main.getLocalActivityManager().getCurrentActivity();
		View screen = ((ViewGroup) light.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) screen.getBackground()).getColor());
		// The light screen's own back button selects the first tab again and shows the bar.
		light.findViewById(R.id.butback).performClick();
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals(View.VISIBLE, main.getTabHost().getTabWidget().getVisibility());
	}
}
