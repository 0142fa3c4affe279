/*
 * Holds shared tags, markers and folder names. GetDestFolder and GetFolderTmp build paths under
 * /sdcard when external storage is mounted and under /data otherwise.
 */
package com.cyroTro.util;

import android.os.Environment;

public class Constant {
	public static final String tag = "com.cyroTro.util";
	public static final String localMark = "LocalFiles://";
	public static final String downloadMark = "DownloadFiles://";
	public static int imgWidthpx=0;
	public static int imgHeightpx=0;
	
    public static String WPPARENT="/wpcollection";
    public static String WPVERSION="";
    public static String WPPACKAGE="";
    public static final String WPCOLLECTION = "/favorite";
    public static final String WPTMP = "/Tmp";
    public static final String WPBOOKMARK = "bookmark.xml";

    public static String GetDestFolder(){
		String SDCardDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SDCardDir = "/sdcard";
		} else {
			SDCardDir = "/data";
		}
    	// Example: mounted storage with WPPACKAGE "" gives "/sdcard/wpcollection/". WPPARENT and
    	// WPPACKAGE are not final, so changes to them apply to later calls.
    	String ret=SDCardDir+WPPARENT+WPPACKAGE+"/" ;
    	return ret;
    }
    
    public static String GetFolderTmp(){
    	// Unlike GetDestFolder, this path leaves out WPPACKAGE and gives
    	// "/sdcard/wpcollection/Tmp/" or "/data/wpcollection/Tmp/".
    	String strTmpPath= "/sdcard" + WPPARENT +   WPTMP + "/";
    	if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)){
		}
		else{
			strTmpPath= "/data" + WPPARENT +   WPTMP + "/";
		}
    	return strTmpPath;
    }
}
