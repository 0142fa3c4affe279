/*
 * Builds each pager page as a zoomable TouchImageView showing the bitmap that
 * WallpaperUtil.ScaleCacheBitmapForPath returns for the item's large local file.
 */
package com.braronor.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import com.braronor.TouchView.TouchImageView;
import com.cyroTro.util.WallpaperUtil;

import java.util.List;

/**
 * Pages of images already on disk, each shown from its largeLocalPath.
 */
public class FilePagerAdapter extends BasePagerAdapter {

	public FilePagerAdapter(Context context, List resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView view = new TouchImageView(mContext);
		// Every list element must be a ResourcesObject, or this cast throws ClassCastException.
		String path = ((ResourcesObject) mResources.get(position)).largeLocalPath;
		view.setImageBitmap(WallpaperUtil.ScaleCacheBitmapForPath(path));
		// The view is added before it is returned, because the base adapter treats the returned
		// view as the page's key.
		container.addView(view);
		return view;
	}
}
