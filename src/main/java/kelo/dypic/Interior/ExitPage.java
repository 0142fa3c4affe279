/*
 * Exit screen that starts loading a full-screen interstitial ad as soon as it opens. When an ad
 * arrives the screen finishes and the ad is shown; when loading fails the user is asked instead,
 * with one button that just closes and another that opens this app's store listing before closing.
 */
package kelo.dypic.Interior;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ExitPage extends Activity {

	private static final String LOG_TAG = "ExitPage";

	private InterstitialAd interstitialAd;

	private void ExitSystem() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
		interstitialAd = new InterstitialAd(this);
		// 配置广告单元ID
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// 接收广告事件的通知
		interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// On failure the user gets the rate-or-quit dialog in place of the ad.
				quitSystem();
			}
			
			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG, "onAdLoaded");
				ExitSystem();
				interstitialAd.show();
			}
		});
			
		// 创建广告请求
		AdRequest adrequest = new AdRequest.Builder().build();
	
		interstitialAd.loadAd(adrequest);
	}

	public void quitSystem() {
		// Read once here so the click handler below can build the store link for this app's own
		// package.
		final String packagename = getPackageName();
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.txt_quit_title))
				.setMessage(getResources().getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						getResources().getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ExitSystem();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ packagename));
								// Without a store app the view intent has no handler; the
								// exception is caught so the screen still closes.
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace(); // no store app on this device
								}
								ExitSystem();
							}
						}).show();
	}

}
