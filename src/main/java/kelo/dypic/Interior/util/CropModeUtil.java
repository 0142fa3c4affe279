/*
 * Saves and restores the crop mode in its own preference file, storing the enum's string form
 * through PreferenceUtil.
 */
package kelo.dypic.Interior.util;

import android.content.Context;

import kelo.dypic.Interior.crop.CropWallpaperActivity;

public class CropModeUtil {
    private static final String PREF_NAME = "crop_mode_pref";

    private static final String PREF_KEY = "key_crop_mode";

    /**
     * Nothing stored yields SCROLL; a stored value matching SCROLL ignoring case yields SCROLL,
     * and any other string, even unreadable text, yields SINGLE.
     */
    public static CropWallpaperActivity.CROP_MODE getCropMode(Context context) {

        String type = PreferenceUtil.getString(context, PREF_NAME, PREF_KEY);
        if (type != null) {
            if (CropWallpaperActivity.CROP_MODE.SCROLL.toString().equalsIgnoreCase(type)) {
                return CropWallpaperActivity.CROP_MODE.SCROLL;
            } else {
                return CropWallpaperActivity.CROP_MODE.SINGLE;
            }
        } else {
            return CropWallpaperActivity.CROP_MODE.SCROLL;
        }
    }

    public static void setCropMode(Context context, CropWallpaperActivity.CROP_MODE cropMode) {
        // Stores toString so that getCropMode's case-insensitive comparison matches; a null
        // cropMode throws here.
        PreferenceUtil.putString(context, PREF_NAME, PREF_KEY, cropMode.toString());
    }
}
