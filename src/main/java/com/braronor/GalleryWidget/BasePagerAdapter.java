/*
 * Supplies a ViewPager with one page per element of a shared list and reports which page is shown.
 * Subclasses build each page view in instantiateItem. This base counts pages by the list's size,
 * uses the page view itself as the page's key, and removes that view when the page is destroyed.
 * It also tracks the primary position so the listener hears each change of page once.
 */
package com.braronor.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per ResourcesObject; tells its OnItemChangeListener when the shown page changes.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
	protected final Context mContext;
	protected final List mResources;
	/**
	 * Starts at -1, below every valid position, so the first setPrimaryItem call reports a change,
	 * even for position 0.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List resources) {
		mContext = context;
		mResources = resources;
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own view, so instantiateItem must return the view it added,
		// and destroyItem can cast the key back to a View.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager calls this on every layout pass, so repeated calls for the same page return
		// here. A listener set later is not told the current page until the page changes.
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}
