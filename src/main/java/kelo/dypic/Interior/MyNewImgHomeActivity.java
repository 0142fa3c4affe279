/*
 * Adds a banner ad to the image viewer screen: once the superclass has built its layout, an AdView
 * is created and, if an R.id.ad container exists, attached and asked to load an ad. The AdView is
 * destroyed before the superclass's onDestroy runs.
 */
package kelo.dypic.Interior;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyNewImgHomeActivity extends NewImgHomeActivity {
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.adView=new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_IMG_HOME_AD_UNIT_ID");
		RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.ad);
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
