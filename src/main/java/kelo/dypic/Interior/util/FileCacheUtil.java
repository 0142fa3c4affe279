/*
 * Lays out the app's working directories once, at class load, and copies byte streams into files
 * there. The static block picks external storage or the app cache as the root, builds and creates
 * the crop, download, temp, config and favout folders, and fixes the default crop file paths,
 * which the getters then hand out. Instance methods stream bundled assets or a source file into a
 * destination through one buffered copy routine that reports progress to an optional listener.
 */
package kelo.dypic.Interior.util;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kelo.dypic.Interior.App;

public class FileCacheUtil {

    /**
     * Callbacks from the copy routine: onStart once both streams are open, then either onFinish
     * after the last write or onError with the exception message.
     */
    public interface OnWriteToDestFileListener {

        void onStart();

        void onError(String message);

        void onFinish();
    }

    public static final String CONFIG_DATA_NAME = "update1101.dat";

    public static final String CONFIG_FILE_NAME = "WPUpdateList.txt";

    public static String DEFAULT_CROP_SRC_FILE = "";
    public static String DEFAULT_CROP_DEST_FILE = "";

    private static final String TEMP_DIR_NAME = "temp";
    private static String mTempDir;

    private static final String DOWNLOAD_DIR_NAME = "download";
    private static String mDownloadDir;

    private static final String CROP_DIR_NAME = "crop";
    private static String mCropDir;

    private static final String CONFIG_DIR_NAME = "config";
    private static String mConfigDir;

    private static final String FAVOUT_DIR_NAME = "favout";
    private static String mFavoutDir;

    private static final String APP_HOME_DIR = "wallpapersz";

    static {
        // Use external storage when mounted, otherwise fall back to the app cache directory
        String mainDir;
        if (isExternalStorageEnable()) {
            // The root is <external storage>/wallpapersz/<package name>/, so each package gets its
            // own tree.
            mainDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_HOME_DIR + File.separator + App.getInstance().getPackageName() + File.separator;
        } else {
            mainDir = App.getInstance().getCacheDir() + File.separator;
        }

        mCropDir = mainDir + CROP_DIR_NAME + File.separator;
        mDownloadDir = mainDir + DOWNLOAD_DIR_NAME + File.separator;
        mTempDir = mainDir + TEMP_DIR_NAME + File.separator;
        mConfigDir = mainDir + CONFIG_DIR_NAME + File.separator;
        mFavoutDir = mainDir + FAVOUT_DIR_NAME + File.separator;

        // The result of mkdirs is ignored: existing folders are fine, and a failure only shows
        // later, when writes into the folder fail.
        createDir(mCropDir);
        createDir(mDownloadDir);
        createDir(mTempDir);
        createDir(mConfigDir);
        createDir(mFavoutDir);

        DEFAULT_CROP_SRC_FILE = mCropDir + "src";
        DEFAULT_CROP_DEST_FILE = mCropDir + "dest";
    }

    private static void createDir(String path) {
        File dir = new File(path);
        dir.mkdirs();
    }

    public static File getConfigDir() {
        return new File(mConfigDir);
    }

    public static File getDownloadDir() {
        return new File(mDownloadDir);
    }

    public static File getFavoutDir() {
        return new File(mFavoutDir);
    }

    public static File getTempDir() {
        return new File(mTempDir);
    }

    private static boolean isExternalStorageEnable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void write2DestPath(InputStream in, File destPath) {
        write2DestPath(in, destPath, null);
    }

    /**
     * Copies in 2 KB chunks until read returns -1. If destPath cannot be opened, the exception
     * arises before onStart, so the listener sees onError without onStart; with a null listener,
     * any error is swallowed.
     */
    private void write2DestPath(InputStream in, File destPath, OnWriteToDestFileListener listener) {

        try (BufferedInputStream inputStream = new BufferedInputStream(in, 1024 * 2);
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(destPath), 1024 * 2)) {
            byte[] data = new byte[1024 * 2];

            int length = 0;
            if (listener != null) {
                listener.onStart();
            }
            while ((length = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            if (listener != null) {
                listener.onFinish();
            }
        } catch (Exception e) {

            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    /**
     * Copies every asset under config_data into the config folder under the same name, replacing
     * existing files; an IOException from list or open ends the loop and leaves earlier copies in
     * place.
     */
    public void initConfigFile() {

        try {
            AssetManager manager = App.getInstance().getAssets();
            String[] fileNames = manager.list("config_data");
            for (int i = 0; i < fileNames.length; i++) {
                write2DestPath(manager.open("config_data/" + fileNames[i]), new File(getConfigDir(), fileNames[i]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void write2DestPath(String srcPath, String destPath, OnWriteToDestFileListener listener) {
        // When external storage is not mounted, nothing is copied and the listener gets no
        // callback at all.
        if (isExternalStorageEnable()) {
            try {
                write2DestPath(new FileInputStream(new File(srcPath)), new File(destPath), listener);
            } catch (FileNotFoundException e) {
                if (listener != null)
                    listener.onError(e.getMessage());
            }
        }
    }

}
