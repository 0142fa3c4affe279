/*
 * Shows a bitmap scaled to fit and centred in the view, and a pinch zooms it about the fingers'
 * focus point. One matrix holds the current transform, and mZoom holds the zoom relative to the
 * fitted size. fit() resets both when the image or the view size changes. The scale listener
 * multiplies the matrix only by the change in zoom.
 */
package com.braronor.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Fits its image in the view; a pinch zooms it between the fitted size and four times that.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4.0f;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mZoom = 1.0f;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The zoom is clamped to between 1 and 4 times the fitted size. For example, at
				// zoom 3 a factor of 2 gives 6, which is capped at 4, so the matrix scales by 4/3.
				float zoom = Math.max(1.0f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
				if (zoom == 1.0f) {
					fit();
				} else {
					mMatrix.postScale(zoom / mZoom, zoom / mZoom, detector.getFocusX(), detector.getFocusY());
					setImageMatrix(mMatrix);
				}
				mZoom = zoom;
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		return true;
	}

	private void fit() {
		Drawable drawable = getDrawable();
		// Before layout the width and height are zero, so fitting waits for onSizeChanged.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(mMatrix);
		mZoom = 1.0f;
	}
}
