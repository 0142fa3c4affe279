/*
 * Checks the quit dialog that ExitPage shows when it has no interstitial. The positive button
 * finishes without starting anything. The negative button opens the app's store page and finishes,
 * even when no activity can open that link.
 */
package kelo.dypic.Interior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** With no interstitial to give, the quit dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class ExitPageTest {

	@Test
	public void noAdSoTheQuitDialogQuitsOrRatesAndQuits() {
		ExitPage page = Robolectric.buildActivity(ExitPage.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.txt_quit_title), shadowOf(dialog).getTitle().toString());
		// click idles the main looper because the dialog passes clicks on through it; without
		// that, the asserts would run before the handler.
		AppState.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(page.isFinishing());
		assertEquals(null, shadowOf(page).getNextStartedActivity());

		ExitPage rated = Robolectric.buildActivity(ExitPage.class).setup().get();
		AppState.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("market://details?id=kelo.dypic.Interior", shadowOf(rated).getNextStartedActivity().getDataString());
		assertTrue(rated.isFinishing());

		// with no store app to open, rate still quits
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
		// no activity resolves, so finishing here shows the rate path survives that case.
		ExitPage noStore = Robolectric.buildActivity(ExitPage.class).setup().get();
		AppState.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(noStore.isFinishing());
	}
}
