package kelo.dypic.Interior;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The light tab: a white screen at full brightness. As a tab it lives inside MainActivity's
 * window, so the brightness is set on the parent's window.
 */
public class LightActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylight);
		findViewById(R.id.butback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.tabHost.setCurrentTab(0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
	}

	@Override
	protected void onPause() {
		setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
		super.onPause();
	}

	private void setBrightness(float brightness) {
		Window window = getParent() != null ? getParent().getWindow() : getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = brightness;
		window.setAttributes(lp);
	}
}
