/*
 * Feeds a GridView with image cells, one per entry of two parallel string arrays, and loads each
 * visible cell's image only when the grid is at rest. getView tags each cell's main ImageView with
 * the thumbnail string and its loading ImageView with the download string. It shows a bitmap the
 * shared ImageDownLoader has in memory or on disk, or else a placeholder with a running loading
 * animation. The adapter registers itself as the grid's scroll listener: onScroll records the
 * visible range, and showImage runs for that range on the first non-empty onScroll and each time
 * scrolling goes idle. showImage finds cells by their tags and starts downloads whose callback
 * fills a cell only if it still shows the same item.
 */
package com.cyroTro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import kelo.dypic.Interior.R;

public class ImageAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	private final Context context;
	/**
	 * Indexed in parallel: a thumbnail string serves as the local save path, the cache key and the
	 * main view's tag, and a download string serves as the network URL and the loading view's tag.
	 * imageDownUrls must be at least as long as imageThumbUrls, whose length is the item count.
	 */
	private final String[] imageThumbUrls,imageDownUrls;

	final ImageDownLoader mImageDownLoader;

	/**
	 * Last range reported by onScroll, kept so onScrollStateChanged can load it when scrolling
	 * stops.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private final GridView mGridView;
	/**
	 * Cleared after the first onScroll that reports visible cells, so that path loads images only
	 * once.
	 */
	private boolean isFirstEnter = true;

	public ImageAdapter(final Context context, final GridView mGridView,final String[] imageThumbUrls,final String[] imageDownUrls) {
		this.context = context;
		this.mGridView = mGridView;
		mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
		this.imageThumbUrls = imageThumbUrls;
		this.imageDownUrls = imageDownUrls;
		mGridView.setOnScrollListener(this);
	}

	private void showImage(final int firstVisibleItem,
			final int visibleItemCount) {
		String thumbUrl;
		String downUrl;

		// The range comes from the last onScroll: 6 cells starting at 12 loads positions 12
		// through 17.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			thumbUrl = imageThumbUrls[i];
			downUrl = imageDownUrls[i];
			// Lookup by tag works because getView set these exact strings as tags on the cell
			// bound to this position.
			final ImageView mImageView = (ImageView) mGridView
					.findViewWithTag(thumbUrl);

			final ImageView mImageViewBg = (ImageView) mGridView
					.findViewWithTag(downUrl);

			// A hit hides the loading view and shows the bitmap at once; a miss starts a network
			// download from downUrl that is saved at thumbUrl.
			final Bitmap bitmap = mImageDownLoader.showCacheBitmap(thumbUrl);

			if (bitmap == null) {
				mImageViewBg.setVisibility(View.VISIBLE);

				// 回调方式下载
				mImageDownLoader.downloadImage(thumbUrl, downUrl,
						new ImageDownLoader.onImageLoaderListener() {

							@Override
							public void onImageLoader(final Bitmap bitmap,
									String savePath) {
								// A cell recycled for another item meanwhile carries that item's tag.
								if (null != mImageView && savePath.equals(mImageView.getTag())) {
									if (null != bitmap) {
										mImageViewBg.setVisibility(View.GONE);
										mImageView.setImageBitmap(bitmap);
									}
								}
							}
						});

			} else {
				mImageViewBg.setVisibility(View.GONE);
				mImageView.setImageBitmap(bitmap);
			}
		}
	}

	public void cancelTask() {

	}

	@Override
	public int getCount() {
		return imageThumbUrls.length;
	}

	@Override
	public Object getItem(final int position) {
		return imageThumbUrls[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * 界面已显示则从缓存获取图片 界面未显示则显示默认图
	 */
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		String thumbUrl = imageThumbUrls[position];
		String downUrl = imageDownUrls[position];
		final ImageView gridImage;
		final ImageView loadingImage;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_collection_item, null);
			// Get the images for each image view
			gridImage = (ImageView) convertView
					.findViewById(R.id.grid_img);

			loadingImage = (ImageView) convertView
					.findViewById(R.id.imageLoading);
		} else {
			// Get the images from the convertView
			gridImage = (ImageView) convertView
					.findViewById(R.id.grid_img);

			loadingImage = (ImageView) convertView
					.findViewById(R.id.imageLoading);
		}

		// Every cell gets the fixed pixel size from Constant, whatever size the inflated layout
		// declares.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				Constant.imgWidthpx, Constant.imgHeightpx));

		// Tags are set on every bind, recycled or not, so the previous item's tags are replaced
		// and showImage and the download callback only find the current item.
		gridImage.setTag(thumbUrl);

		loadingImage.setTag(downUrl);

		final Bitmap bitmap = mImageDownLoader.showCacheBitmap(thumbUrl);

		if (bitmap != null) {
			// 已经缓存有则显示
			gridImage.setImageBitmap(bitmap);
			loadingImage.setVisibility(View.GONE);
		} else {
			gridImage.setImageDrawable(context.getResources().getDrawable(
					R.drawable.bg));
			loadingImage.setVisibility(View.VISIBLE);

			// The frame animation is set as background, then started from a posted Runnable so
			// start runs after getView has returned.
			loadingImage.setBackgroundResource(R.anim.imageviewanim);

			final AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
			loadingImage.post(new Runnable() {
				@Override
				public void run() {
					animationDrawable.start();
				}
			});
		}
		return convertView;
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;

		// 下载的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
		// 因此在这里为首次进入程序开启下载任务
		if (isFirstEnter && visibleItemCount > 0) {

			// No scroll-state change happens before the first scroll, so this call is what fills
			// the initial screen.
			showImage(mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			showImage(mFirstVisibleItem, mVisibleItemCount);
		} else {
			cancelTask();
		}
	}

}
