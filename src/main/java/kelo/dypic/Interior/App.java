/*
 * Application object holding process-wide values that the screens read and write: screen size and
 * wallpaper minimum size filled in at startup, asset names and a device model flag. It also offers
 * log and toast helpers and builds the intents that ask a crop screen to cut an image to a given
 * size and save it as JPEG.
 */
package kelo.dypic.Interior;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import kelo.dypic.Interior.crop.CropWallpaperActivity;

public class App extends Application {
	// 获取屏幕宽
	public static int screenWidthpx;
	// 获取屏幕高
	public static int screenHeightpx;
	/**
	 * Starts at 1 and is replaced by the wallpaper manager's desired size when the start screen is
	 * created.
	 */
	public static int desiredMinimumHeight = 1;
	public static int desiredMinimumWidth = 1;
	private static App mInstance;
	public static final String imageobjectName="a1.c";
	public static final String modeInfoName="modeInfo.txt";
	public static final String paramObjectName="wall3";
	public static boolean singleStatus=false;
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static App getInstance() {
		if (mInstance == null) {
			mInstance = new App();
		}
		return mInstance;
	}

	private ArrayList mData;

	public void callGc() {
		System.gc();
	}

	public static void showLog(Object key) {
		Log.i("SZWallpaper", "" + key);
	}

	public static void showToast(Object key) {
		// Uses the stored application as the toast context, so onCreate must have run first.
		Toast.makeText(mInstance, "" + key, Toast.LENGTH_SHORT).show();
	}

	/**
	 *
	 * @param path
	 *            源图片路径
	 * @param key
	 *            目标图路径
	 */
	public Intent cropImage(String path, String key, int w, int h,
			int outputWidth, int outputHeight, CropWallpaperActivity.CROP_MODE mode) {
		// Only prepares the intent; the caller starts it, and the screen declaring this action
		// reads these extras.
		Intent intent = new Intent("crop.wallpaper.CROPIMAGE");
		Bundle args = new Bundle();
		// 原图片路径
		args.putString("data", path);
		args.putInt("aspectX", w);
		args.putInt("aspectY", h);
		args.putInt("outputX", outputWidth);
		args.putInt("outputY", outputHeight);
		args.putParcelable("output", Uri.fromFile(new File(key)));
		args.putString("outputFormat", "JPEG");
		args.putSerializable("crop_mode", mode);
		intent.putExtras(args);
		return intent;
	}

	public Intent cropRectImage(String path, String key, int aspect,
								int outputWidth) {
		// Both aspect values and both output sizes get the same number, so the crop is square:
		// aspect 1 with outputWidth 300 asks for a 300 by 300 result.
		Intent intent = new Intent("crop.rect.CROPIMAGE");
		Bundle args = new Bundle();
		// 原图片路径
		args.putString("data", path);
		args.putInt("aspectX", aspect);
		args.putInt("aspectY", aspect);
		args.putInt("outputX", outputWidth);
		args.putInt("outputY", outputWidth);
		args.putParcelable("output", Uri.fromFile(new File(key)));
		args.putString("outputFormat", "JPEG");
		intent.putExtras(args);
		return intent;
	}
}
