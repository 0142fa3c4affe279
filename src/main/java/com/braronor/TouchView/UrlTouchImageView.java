/*
 * Shows one zoomable image inside a relative layout, loading it off the UI thread with a
 * percentage overlay while it downloads. Both constructors run init, which stacks three centred
 * children: a full-size TouchImageView, then a progress bar and a percent label that both start
 * hidden. setUrl hands the resource's three paths to an ImageLoadTask. Its onPreExecute reveals
 * the overlay, and doInBackground tries the large-image cache before streaming the download URL
 * and reporting progress. Its onPostExecute puts the bitmap, or a fallback drawable, into the
 * image view and hides the overlay again.
 */
package com.braronor.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braronor.GalleryWidget.ResourcesObject;
import com.cyroTro.util.ImageDownLoader;
import com.cyroTro.util.WallpaperUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import kelo.dypic.Interior.R;

public class UrlTouchImageView extends RelativeLayout {
	
	protected TouchImageView mImageView;
	protected ProgressBar mProgressBar;
	protected TextView textView;
	protected Context mContext;
	@SuppressWarnings("unused")
	private ResourcesObject mResourceObject;
	
	public UrlTouchImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public TouchImageView getImageView(){
		return mImageView;
	}

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    protected void init() {
    	// ImageView
    	mImageView = new TouchImageView(mContext);
        // The image fills the whole layout; FILL_PARENT is the older name for MATCH_PARENT, with
        // the same value.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mImageView.setLayoutParams(params);
        addView(mImageView);
        
        // Progress Bar
        mProgressBar = new ProgressBar(mContext);
        RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(pbParams);
        // Progress arrives as whole percentages, so a maximum of 100 lets each update be set
        // directly.
        mProgressBar.setMax(100);
        // Hidden until a load starts; onPreExecute shows it and onPostExecute hides it again.
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar);
        
        // Added after the progress bar, so the percent label is drawn over it at the same centre
        // point.
        textView = new TextView(mContext);
        RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(tParams);
        textView.setVisibility(View.GONE);
        addView(textView);
    }

    /**
     * Each call starts a new task; the image view keeps what it shows until that task's
     * onPostExecute runs on the UI thread.
     */
    public void setUrl(ResourcesObject resource) {
    	mResourceObject = resource;
    	ImageLoadTask task = new ImageLoadTask();
    	task.execute(resource.smallLocalPath,resource.largeLocalPath,resource.downUrl);
    }
    
    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			 
			// The order matches the execute call in setUrl: small path, large path, then download
			// URL.
			String smallLocalPath = params[0];
			String largeLocalPath = params[1];
			String downUrl = params[2];
			Bitmap bitmap = null;
			try {
				ImageDownLoader dLoader = ImageDownLoader.getShareImageDownLoader();
				// A cached large bitmap is returned at once, skipping the network and any progress
				// updates.
				bitmap = dLoader.showCacheBitmap(largeLocalPath);
				if(bitmap != null) return bitmap;
				URL url = new URL(downUrl);
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();
				InputStream in = urlConnection.getInputStream();
				// The wrapper gets the connection's content length for its progress reports;
				// URLConnection gives -1 when the server sends no length.
				InputStreamWrapper inputStream = new InputStreamWrapper(in, 8192, urlConnection.getContentLength());
				inputStream.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
                    @Override
                    public void onProgress(float progress, long current, long max) {
                    	// progress is a fraction, so 0.425 becomes (int)42.5 = 42; publishProgress
                    	// forwards it to onProgressUpdate on the UI thread.
                    	publishProgress((int)(100*progress));
                    }
                });
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				in.close();
				// A failed disk save is only printed, so the decoded bitmap is still cached in
				// memory and returned.
				try {
					dLoader.saveBitmap(largeLocalPath,bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// the memory cache gets a scaled copy; the full bitmap is shown
				dLoader.addBitmapToMemoryCache(largeLocalPath, WallpaperUtil.ScaleCacheBitmap(bitmap));
			} catch (Exception e) {
				// Any other failure is printed, and the method returns whatever bitmap was decoded
				// before it, or null if it failed earlier.
				e.printStackTrace();
			}
			return bitmap;
		} 
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result shows the bundled bg drawable without touching the scale type; a real
			// bitmap switches the view to MATRIX scaling before it is set.
			if(result == null){
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
				mImageView.setImageBitmap(bitmap);
			}else{
				mImageView.setScaleType(ImageView.ScaleType.MATRIX);
				mImageView.setImageBitmap(result);
			}
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		} 
		@Override
		protected void onProgressUpdate(Integer... values) {
			Integer progress = values[0];
			// Values above 100 are clamped so the label never reads more than 100%; for example,
			// 103 becomes 100.
			if (progress>100){
				progress = 100;
			}
			mProgressBar.setProgress(progress);
			textView.setText(progress+"%");
		}
   } 
}
