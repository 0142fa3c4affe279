/*
 * Loads bitmaps by local path through a memory cache, then the disk, then the network, for callers
 * that share one instance. showCacheBitmap tries the LruCache, otherwise decodes an existing file
 * at the path through WallpaperUtil and caches the result, and otherwise returns null.
 * downloadImage fetches a URL on a pool of four threads and posts the bitmap to the listener
 * through a Handler. It then writes the bitmap to the path as JPEG and caches the value from
 * WallpaperUtil.ScaleCacheBitmap, so a later showCacheBitmap for that path finds it. cancelTask
 * shuts the pool down, and getThreadPool builds a new one on the next download.
 */
package com.cyroTro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownLoader {

	/**内存缓存类*/
	private LruCache<String, Bitmap> mMemoryCache;
	private int getBitmapCount(final Bitmap bitmap) {
		// Bytes per row times rows: a 200x300 ARGB_8888 bitmap counts 800 * 300 = 240000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	/**从网络下载bitmap*/
	private Bitmap getBitmapFromUrl(final String url) {
		// Any exception, including a 10-second connect or read timeout, yields null; the
		// connection is disconnected either way.
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			final URL mImageUrl = new URL(url);
			connection = (HttpURLConnection) mImageUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoInput(true);
			connection.setDoOutput(false);
			final InputStream is = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (final Exception e) {

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}
	/**得到全局ImageDownLoader实例*/
	public static ImageDownLoader getShareImageDownLoader() {
		// Lazily creates one instance on the first call; later calls return that instance.
		if (shareImageDownLoader == null) {
			shareImageDownLoader = new ImageDownLoader();
		}
		return shareImageDownLoader;
	}
	
	/**添加图片到缓存中*/
	public void addBitmapToMemoryCache(final String savePath,
			final Bitmap bitmap) {
		// The first bitmap stored for a path stays; later ones for the same key and null bitmaps
		// are ignored.
		if (getBitmapFromMemCache(savePath) == null) {
			if (null != bitmap) {
				mMemoryCache.put(savePath, bitmap);
			}
		}

	}
	/**取消下载 bitmap*/
	public void cancelTask() {
		if (mImageThreadPool != null) {
			// shutdownNow interrupts running downloads and drops queued ones; clearing the field
			// lets getThreadPool build a fresh pool.
			mImageThreadPool.shutdownNow();
			mImageThreadPool = null;
		}
	}

	/**
	 * 根据url下载图片并保存到制定路径
	 * @param savePath 保存路径
	 * @param netUrl  网络地址
	 * @param listener 回调函数
	 * */
	public Bitmap downloadImage(final String savePath, final String netUrl,
			final onImageLoaderListener listener) {
		// The Handler is bound to the looper of the thread calling downloadImage, so the listener
		// runs on that thread, and that thread must have a looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				listener.onImageLoader((Bitmap) msg.obj, savePath);
			}
		};

		getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// The callback is posted before the file is written and the cache is filled, so
				// the listener may run while showCacheBitmap for the path still misses; a failed
				// download posts null.
				final Bitmap bitmap = getBitmapFromUrl(netUrl);
				final Message msg = handler.obtainMessage();
				msg.obj = bitmap;
				handler.sendMessage(msg);
				try {
					saveBitmap(savePath, bitmap);
				} catch (final IOException e) {
					e.printStackTrace();
				}

				// 保存到内存中缓存起来
				addBitmapToMemoryCache(savePath,
						bitmap == null ? null : WallpaperUtil.ScaleCacheBitmap(bitmap));
			}
		});

		// The bitmap reaches the caller only through the listener.
		return null;
	}
	/**从内存中读取bitmap数据*/
	public Bitmap getBitmapFromMemCache(final String savePath) {
		return mMemoryCache.get(savePath);
	}
	/**获取线程池*/
	public ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			mImageThreadPool = Executors.newFixedThreadPool(4);
		}
		return mImageThreadPool;
	}

	/**根据bitmap对象和指定路径保存bitmap*/
	public void saveBitmap(final String savePath, final Bitmap bitmap)
			throws IOException {
		if (bitmap != null) {

			final File file = new File(savePath);
			// An existing file is left as it is, so each path is written at most once.
			if (!file.exists()) {
				file.createNewFile();
				final FileOutputStream outStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
			}
		}
	}

	// 下载缩略图 ，首先在缓存中取，取不到的话，就在本地取，本地没有则返回null
	/**得到缓存中显示的bitmap*/
	public Bitmap showCacheBitmap(final AlbumCollection.ImageObject ig) {
		Bitmap bitmap = null;
		if (ig != null) {
			final String savePath = ig.getSavePath();
			// The memory cache is checked first; on a miss, an existing file is decoded through
			// WallpaperUtil and added to the cache.
			if (getBitmapFromMemCache(savePath) != null) {
				bitmap = getBitmapFromMemCache(savePath);
			} else if (new File(savePath).exists()) {
				bitmap = WallpaperUtil.ScaleCacheBitmapForPath(savePath);
				addBitmapToMemoryCache(savePath, bitmap);
			} else {
				bitmap = null;
			}

		}
		return bitmap;
	}
	/**得到缓存中的bitmap*/
	public Bitmap showCacheBitmap(final String savePath) {
		Bitmap bitmap = null;
		if (getBitmapFromMemCache(savePath) != null) {
			bitmap = getBitmapFromMemCache(savePath);
		} else if (new File(savePath).exists()) {
			bitmap = WallpaperUtil.ScaleCacheBitmapForPath(savePath);
			addBitmapToMemoryCache(savePath, bitmap);
		} else {
			bitmap = null;
		}
		return bitmap;
	}
	private static ImageDownLoader shareImageDownLoader;
	private ExecutorService mImageThreadPool;
	// 回调接口
	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String savePath);
	}

	public ImageDownLoader() {
		mImageThreadPool = null;

		// 获取应用程序最大可用内存
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// maxMemory is in bytes, so a 96 MB heap gives a cache of up to 16 MB of bitmaps.
		final int cacheSize = maxMemory / 6;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(final String key, final Bitmap bitmap) {
				// 在每次存入缓存的时候调用
				return getBitmapCount(bitmap);
			}
		};
	}
}
