/*
 * Start screen that plays a looping animation while a background task loads the ad settings,
 * checks the device model and copies bundled wallpapers sized for the screen, then opens
 * MainActivity. It also stores screen, package and wallpaper sizes in shared statics for other
 * screens. The jump happens only after both a 1.5 second timer and the task have finished,
 * whichever comes last.
 */
package kelo.dypic.Interior;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageView;

import com.cyroTro.util.ADObject;
import com.cyroTro.util.AlbumCollection;
import com.cyroTro.util.AssetUtil;
import com.cyroTro.util.Constant;
import com.cyroTro.util.DomParse;
import com.cyroTro.util.FileUtil;
import com.cyroTro.util.Protocals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class InitActivity extends Activity {

	public static final int LOADING_BEGIN = 1051;
	public static final int LOADING_END =1052;
	
	public static final int UPDATE_PERCENT = 1053;

	/**
	 * Set by whichever of the timer and the task finishes first; the second sees it true and
	 * starts MainActivity. Both run on the main thread, so they cannot race.
	 */
	private boolean bFlag = false;
	private Handler handler;
	private void InitADInfo() {
		ADObject adObject = ADObject.getShareAdObject();
		
		// An existing shared object: when its version name differs from the installed one,
		// updateStatus is set and the new name saved; an equal name clears updateStatus.
		if (adObject != null ) {
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String pkgVersion = pInfo.versionName;
				if (!adObject.pkgVersion.equalsIgnoreCase(pkgVersion)) {
					adObject.updateStatus = true;
					adObject.pkgVersion = pkgVersion;
					ADObject.SaveShareADObject();
				} else {
					adObject.updateStatus = false;
				}
				AlbumCollection.getShareAlbumCollection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// install      
			try {
				adObject = DomParse.domParseXML(this, new ByteArrayInputStream(FileUtil
						.encodeStream(getAssets().open(
								App.imageobjectName + "/" + App.imageobjectName))));
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String pkgVersion = pInfo.versionName;
				adObject.pkgVersion = pkgVersion;
				ADObject.SetShareADObject(adObject);
				ADObject.SaveShareADObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs in both branches, also after a failure above, since those exceptions are caught.
		InitModel();
	}
	private void InitModel(){
		 String model = Build.MODEL;
    	try {
    		
    		String str = new String(FileUtil
			.encodeStream(getAssets().open(
					App.imageobjectName + "/" + App.modeInfoName)));
    		// Only even positions are compared, each as a substring of Build.MODEL; with a list
    		// "AB,x,CD,y" a model "PhoneCD9" matches "CD" and sets App.singleStatus.
    		String[] arr = str.split(",");
    		for(int i=0;i<arr.length;i+=2){
    			int ret = model.indexOf(arr[i]);
       			if(ret!=-1){
       				App.singleStatus=true;
       				break;
       			}
       		}
		} catch (IOException e) {
			e.printStackTrace();
		} 
	   
	    

	}

	private void StartMainActivity() {
		Intent intent = new Intent(InitActivity.this, MainActivity.class);
		startActivity(intent);
		InitActivity.this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newstart);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// 手机屏幕宽像素
		App.screenWidthpx = outMetrics.widthPixels;
		// 手机屏幕高像素
		App.screenHeightpx = outMetrics.heightPixels;
		
		ImageView loadingImage = (ImageView) findViewById(R.id.imagepgb);
		loadingImage.setBackgroundResource(R.anim.loading_progress_anim);
		
		final AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
		
		
		// Started from a posted runnable so the animation begins once the view is attached rather
		// than during onCreate.
		loadingImage.post(new Runnable() 
		{
		    @Override
		    public void run() 
		    {
		    	animationDrawable.start();   
		    }
		});
		
		PackageManager pManager = getPackageManager();
        String packageName=this.getPackageName();    
        
        try {
            int versionCode = pManager.getPackageInfo(packageName,0).versionCode;
            // These statics are set here, before the background task is started below.
            Constant.WPPACKAGE = "/"+packageName;
            Constant.WPVERSION = "/"+versionCode; 
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ADObject.filesDirPath = getFilesDir() + "/";
          
		AlbumCollection.networkBaseUrl = Protocals.strHomeRootURL;
		AlbumCollection.AlbumLocalSavePath = Constant.GetDestFolder();
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only LOADING_END is acted on; the LOADING_BEGIN sent from onPreExecute matches
				// no case.
				switch(msg.what){
					case LOADING_END:
					{
						if(bFlag){
							StartMainActivity();
						}
						else{
							bFlag = true;
						}
					}
					break;
				}
			}
			
		};
		handler.postDelayed(new Runnable()
	    {
	        public void run()
	        {
	        	if(bFlag){
	        		StartMainActivity();
	        	}
	        	else{
	        		bFlag = true;
	        	}
	        }
	    }, 1500);

		new ATask().execute(handler);

		WallpaperManager mWm = WallpaperManager.getInstance(this);
		App.desiredMinimumWidth = mWm.getDesiredMinimumWidth();
		App.desiredMinimumHeight = mWm.getDesiredMinimumHeight();
	}
	
	private void copyAssetWallpaper() {
		final String destFolder = Constant.GetDestFolder();
		// 获取手机的尺寸
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Width in inches: 1080 px at 480 dpi gives 2.25, so padding is (int) 13.5 = 13.
		float screenWidth = (float) outMetrics.widthPixels / outMetrics.densityDpi;
		int padding = (int) (6 * screenWidth);
		// 图片的宽度
		int imageWidth = (outMetrics.widthPixels - padding) / 2 - 4;
		// 4:3
		int imageHeight = imageWidth / 4 * 3;
		Constant.imgWidthpx = imageWidth;
		Constant.imgHeightpx = imageHeight;

		AssetUtil.copyAssetsForMe(this, destFolder, imageWidth);
	}

	private class ATask extends AsyncTask {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread after the copy completes and reports the task's half of the
			// two-part wait.
			handler.sendEmptyMessage(LOADING_END);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			handler.sendEmptyMessage(LOADING_BEGIN);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			InitADInfo();
			copyAssetWallpaper();
			return null;
		}
	}

}
