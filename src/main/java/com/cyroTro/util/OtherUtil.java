package com.cyroTro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class OtherUtil {
	private static String TAG = "OtherUtil";
	/***
	 * Function:秒转为 时间形式
	 * @param seconds int
	 * **/
	public static String FormatDuration(int seconds) {
		// Fields are not zero-padded: 3725 seconds gives "1:2:5", 125 gives "2:5".
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return h + ":" + m + ":" + s;
		} else {
			return m + ":" + s;
		}
	}

	/***
	 * Function:Bytes数据转换
	 * @param s long
	 * **/
	public static String FormatFileSize(long s) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (s < 1024) {
			return s + "B";
		} else if (s < 1048576) {
			// KB is truncated by integer division, 1536 gives "1KB"; MB and GB keep two decimals,
			// 1572864 gives "1.50MB".
			return s / 1024 + "KB";
		} else if (s < 1073741824) {
			return df.format(s / 1024.0 / 1024.0) + "MB";
		} else {
			return df.format(s / 1024.0 / 1024.0 / 1024.0) + "GB";
		}
	}

	/**
	 * Function:速度数据转换
	 * @param s long类型
	 * **/
	public static String FormatSpeed(long s) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (s < 1024) {
			return s + "B/s";
		} else if (s < 1048576) {
			return s / 1024 + "KB/s";
		} else {
			return df.format(s / 1024.0 / 1024.0) + "MB/s";
		}
	}

	/***
	 * Function:转换分类图片
	 * @param srcPath
	 *            String类型
	 * @param targetWidth
	 *            int类型
	 * @param desPath
	 *            String类型
	 * **/
	public static void createFile(final String srcPath, final int targetWidth, final String desPath) {
		final Bitmap b = getBitmapFromLargeWidth(srcPath, targetWidth);
		try {
			saveBitmapToFile(b, desPath);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据targetWidth缩小图片的大小
	 * 
	 * @param path 图片路径
	 * @param targetWidth 目标宽度
	 */
	public static Bitmap getBitmapFromLargeWidth(final String path, final int targetWidth) {
		Bitmap bitmap = null;
		// A non-positive targetWidth, a missing file or a decode exception returns null.
		if (targetWidth > 0) {
			final File file = new File(path);
			if (file.exists() && file.isFile()) {
				try {
					final BitmapFactory.Options op = new BitmapFactory.Options();
					op.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, op);

					op.inJustDecodeBounds = false;

					Log.e(TAG, "width = " + targetWidth + "IMG=h=" + op.outHeight
							+ ", w=" + op.outWidth + ", img=" + path);
					final int width = op.outWidth;
					final int h = op.outHeight;
					// Ceiling of width over targetWidth: 1000 wide with targetWidth 300 gives 4. The
					// decoder may round inSampleSize down to a power of two.
					int scale = width / targetWidth;
					if (width % targetWidth != 0) {
						scale++;
					}

					// Zero only when width is 0, as when the bounds could not be read.
					if (scale == 0) {
						op.inSampleSize = 1;
					} else {
						op.inSampleSize = scale;
					}

					Log.i(TAG, "scale=" + scale + ", sample=" + scale);
					final Bitmap mBmBitmap = BitmapFactory.decodeFile(path, op);

					if (scale != 0) {
						// The result is exactly targetWidth wide with the aspect ratio kept: 1000x750
						// with targetWidth 300 gives 300x225.
						final int height = (int) ((float) h * targetWidth / width);
						bitmap = Bitmap.createScaledBitmap(mBmBitmap, targetWidth,
								height, true);
						// 缩放结果可能就是原图，此时不能回收
						if (mBmBitmap != null && mBmBitmap != bitmap) {
							mBmBitmap.recycle();
						}
					} else {
						bitmap = mBmBitmap;
					}

				} catch (final Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		return bitmap;
	}

	/**
	 * 将指定的图片保存到指定目录
	 * 
	 * @param bitmap
	 *            要保存的图片
	 * @param toFile
	 *            文件
	 * @throws IOException
	 *             创建文件失败的时候抛出
	 */
	public static void saveBitmapToFile(final Bitmap bitmap, final String toFile)
			throws IOException {
		BufferedOutputStream bos = null;
		try {
			final File f = new File(toFile);
			// The parent is cut at the last File.separator, so toFile must contain one.
			final File parent = new File(toFile.substring(0,
					toFile.lastIndexOf(File.separator)));
			if (!parent.exists()) {
				parent.mkdirs();
			}
			f.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(f));
			// PNG is lossless and ignores the quality value; an existing file is overwritten.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (final IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
	}
}
