package com.braronor.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import com.braronor.TouchView.UrlTouchImageView;

import java.util.List;

/**
 * Pages whose large image comes from the cache or is downloaded from downUrl.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UrlTouchImageView view = new UrlTouchImageView(mContext);
		view.setUrl((ResourcesObject) mResources.get(position));
		container.addView(view);
		return view;
	}
}
