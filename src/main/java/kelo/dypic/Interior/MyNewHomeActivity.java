/*
 * Adds a banner ad to the local-files home grid: after the superclass builds the screen, an AdView
 * is created and, only when the layout holds the adlayout container, attached and sent an ad
 * request. onDestroy releases the AdView before the superclass teardown.
 */
package kelo.dypic.Interior;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyNewHomeActivity extends NewHomeActivity {
	
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.adView=new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_HOME_AD_UNIT_ID");
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adlayout);
		if (adLayout!= null) {
			adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
		}

		
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

}
