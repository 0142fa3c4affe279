/*
 * Shows the images of one album in a swipeable full-screen pager and lets the user set the current
 * image as wallpaper, crop it first, copy it to the download album, or delete it from there.
 * onCreate reads the album key and start index from the launching intent, builds one
 * ResourcesObject per album image, and picks a file or URL adapter. The pager callback and the
 * prev/next buttons keep currentIndex up to date, and every action reads it. Setting the wallpaper
 * runs on a worker thread behind a progress dialog that setWallFinish closes. A crop goes out to
 * CropWallpaperActivity and comes back through onActivityResult. Each button click plays a
 * two-stage flip through applyRotation, DisplayNextView and SwapViews, which share
 * currentAnimView.
 */
package kelo.dypic.Interior;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.Toast;

import com.braronor.GalleryWidget.BasePagerAdapter;
import com.braronor.GalleryWidget.FilePagerAdapter;
import com.braronor.GalleryWidget.GalleryViewPager;
import com.braronor.GalleryWidget.ResourcesObject;
import com.braronor.GalleryWidget.UrlPagerAdapter;
import com.cyroTro.util.AlbumCollection;
import com.cyroTro.util.ImageDownLoader;
import com.cyroTro.util.MD5Util;
import com.cyroTro.util.Rotate3dAnimation;
import com.cyroTro.util.WallpaperUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kelo.dypic.Interior.crop.CropWallpaperActivity;
import kelo.dypic.Interior.util.ScreenSizeUtil;

public class NewImgHomeActivity extends BaseImgActivity {
	
	private final String DEFAULT_CROP_DEST_FILE = "/sdcard/tmps";
	/**
	 * Request code for the crop activity; onActivityResult only acts on a successful result that
	 * carries this code.
	 */
	protected final int REQUEST_CODE_WALLPAPER = 2;
	private ImageButton btnSetWall;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private ImageButton btnDown;
	private ImageButton btnClip;
	/**
	 * Path of the file the crop activity writes to and onActivityResult decodes; it is set in
	 * onCreate from the album SD save path.
	 */
	private String tmpSavePath;
	/**
	 * Action string heard by setWallReceiver; the wallpaper worker thread broadcasts it when the
	 * image file cannot be decoded.
	 */
	public static final String setWallAction = "NewImgHomeActivitySetAction";
	private final BroadcastReceiver setWallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	// The broadcast may come from the worker thread, but onReceive runs on the main
        	// thread, so calling setWallFinish here can touch the dialog and toast.
        	if(intent.getAction().equalsIgnoreCase(setWallAction)){
        		setWallFinish();
        	}
        }
	};
		
	GalleryViewPager viewPager;
	/**
	 * Raw list of ResourcesObject, one per album image, in the same order as the album's
	 * imageList, so an index means the same image in both.
	 */
	List resourceItems = new ArrayList();
	/**
	 * Pager position shared by the adapter callback, the buttons, the dialogs and the wallpaper
	 * worker thread; the worker reads it when it starts.
	 */
	int currentIndex;
	/**
	 * Target of the flip animation; each clicked button sets it before applyRotation, and
	 * SwapViews reads it again when the first half ends.
	 */
	View currentAnimView;
	/**
	 * Non-null only while a set-wallpaper run is in progress; setWallFinish and onBackPressed both
	 * dismiss it and set it back to null.
	 */
	private  ProgressDialog progressDialog = null;
	String className;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fullScreen();	
		
		// Fixed crop output path; every crop overwrites the same file.
		tmpSavePath = AlbumCollection.AlbumSDSavePath + "/tmpimgs";
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(setWallAction);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(setWallReceiver, intentFilter);
        
		
		Intent getIntent = getIntent();
		
		className = getIntent.getStringExtra("className");
		// Starting position defaults to 0 when the caller passes no index.
		currentIndex = getIntent.getIntExtra("index", 0);
		
		AlbumCollection collection = AlbumCollection.getShareAlbumCollection();
				
		
		AlbumCollection.AlbumImageObject imgArrayObject = collection.getAlbumImageObject(className);
		
		if(imgArrayObject != null){			
			// If the album key is unknown, the list stays empty and the pager gets no items.
			for(int i=0;i<imgArrayObject.imageList.size();i++){		
				
				AlbumCollection.ImageObject img = imgArrayObject.imageList.get(i);
				// replaceAll removes every "sm_" in the name, not just a prefix, so "sm_a.jpg"
				// becomes "a.jpg" for both the download URL and the large-file path.
				String imgSmCut = img.imageName.replaceAll("sm_", "");
				String str = AlbumCollection.networkBaseUrl + img.className;
				str += imgSmCut;
				// For network albums the large file is stored under the MD5 of its full download
				// URL. Local files keep their plain stripped name under the local save path.
				String large =  MD5Util.getStringMd5(str);
				
				if(className.equalsIgnoreCase("LocalFiles://")){					
					large =  AlbumCollection.AlbumLocalSavePath + imgSmCut;
				}else{
					large =  AlbumCollection.AlbumSDSavePath + large;
				}
				
				ResourcesObject resObject = new ResourcesObject();
				// The small path comes from the album entry; the large path and downUrl are
				// derived above and are what the adapters and wallpaper actions use.
				resObject.smallLocalPath = img.getSavePath();
				resObject.largeLocalPath = large;
				resObject.downUrl = str;
				
				resourceItems.add(resObject);
			}
		}
		

		setContentView(R.layout.newimage);
		viewPager = (GalleryViewPager)findViewById(R.id.testViewPager);
		
		// Both file-based albums use the file adapter; every other key loads images through the
		// URL adapter.
		if(className.equalsIgnoreCase("LocalFiles://") || className.equalsIgnoreCase("DownloadFiles://")){
			FilePagerAdapter pagerAdapter = new FilePagerAdapter(this, resourceItems);
			pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
				
				@Override
				public void onItemChange(int currentPosition) {
					
					// Swipes update currentIndex so the buttons and the wallpaper actions act on
					// the image now on screen.
					currentIndex = currentPosition;
					adjustPrevButton();
					
				}
			});
			viewPager.setAdapter(pagerAdapter);
			
		}else{
			UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, resourceItems);
			pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
				
				@Override
				public void onItemChange(int currentPosition) {
					
					currentIndex = currentPosition;
					adjustPrevButton();
					
				}
			});
			viewPager.setAdapter(pagerAdapter);
		}
		// Jumps to the image the caller chose; initView runs after this, so the buttons are looked
		// up only after the pager is set up.
		viewPager.setCurrentItem(currentIndex);
		
		initView();
		
	}
		
	/**
	 * Passes the image's size and the App screen size to getResizeScale, and calls
	 * createScaledBitmap only when either bound differs.
	 */
	private Bitmap getImageBmp(Bitmap img){
		int actualWidth = img.getWidth();
		int actualHeight = img.getHeight();

		int[] newBounds = getResizeScale(actualWidth,actualHeight,App.screenWidthpx,App.screenHeightpx);
		
		if (newBounds[0] != actualWidth || newBounds[1] != actualHeight) {
			final boolean isFilter = false;
			Bitmap.createScaledBitmap(img, newBounds[0], newBounds[1],
					isFilter);
		}	
		
		return null;
	}
	
	 /**
	  * Returns the size unchanged if it already fits, or else scales it by the tighter axis while
	  * keeping the aspect ratio. Example: 2000x1000 into 1080x1920 gives ratios 0.52 for height
	  * and 1.85 for width, so the width becomes 1080 and the height (int)(1000*1080/2000)=540.
	  */
	 private int[] getResizeScale(int actualWidth,int actualHeight,int maxWidth,int maxHeight)
	 {
		 int newBounds[] = new int[2];
		 
		 newBounds[0] = actualWidth;
		 newBounds[1] = actualHeight;
			
		if (actualWidth > maxWidth || actualHeight > maxHeight) {

			if (actualWidth > maxWidth || actualHeight > maxHeight) {

				// Whichever axis overshoots its limit by the larger ratio is pinned to that limit,
				// and the other axis is scaled by the same factor.
				if ((double) actualHeight / maxHeight > (double) actualWidth
						/ maxWidth) {

					newBounds[0] = (int) (actualWidth * ((double) maxHeight / actualHeight));
					newBounds[1] = maxHeight;
				} else {

					newBounds[0] = maxWidth;
					newBounds[1] = (int) (actualHeight * ((double) maxWidth / actualWidth));

				}
			}
		}
		
		return newBounds;
	 }
	
	
	
	
	private void initView(){
		
		btnSetWall = (ImageButton)findViewById(R.id.setwall);
		btnPrev = (ImageButton)findViewById(R.id.prev1);
		btnNext = (ImageButton)findViewById(R.id.next1);
		btnClip = (ImageButton)findViewById(R.id.cutwall);
		btnDown = (ImageButton)findViewById(R.id.download1);	
		
		
		// Local files have no download action. In the download album the same button becomes
		// delete, and in other albums it downloads.
		if(className.equalsIgnoreCase("LocalFiles://")){
			btnDown.setVisibility(View.GONE);
		}else if(className.equalsIgnoreCase("DownloadFiles://")){
			btnDown.setImageResource(R.drawable.xml_btn_del);
		}else{
			btnDown.setImageResource(R.drawable.xml_btn_down);
		}
		
		btnDown.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if(className.equalsIgnoreCase("DownloadFiles://")){
					delDownWallpaper();
				}else{				
									
					downWall();
				}
			}
		});		
		
		
		btnSetWall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
								
				
				setWallpaperFun();
			}
		});
		
		btnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
								
				prev();
				
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				next();
				
			}
		});
		
		
		btnClip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
					
				wallClip();
			}
		});
		
		// Shown on each launch once the buttons are wired.
		Toast.makeText(getApplicationContext(), R.string.txt_viewimgtips, Toast.LENGTH_LONG).show();
	}
	
	 /**
	  * First half of the button flip, from 0 to 90 degrees with an accelerating interpolator.
	  * DisplayNextView then queues SwapViews to turn it back from 90 to 0. Callers must set
	  * currentAnimView first; with it null, nothing animates.
	  */
	 private void applyRotation(float start, float end) {            
         
         if (currentAnimView != null) {
         // Compute the center of the view  
         float centerX = currentAnimView.getWidth() / 2.0f;  
         float centerY = currentAnimView.getHeight() / 2.0f;  
           
         // Create a new 3D rotation with the supplied parameter  
         // The animation listener is used to trigger the next animation  
         Rotate3dAnimation rotation =  new Rotate3dAnimation(start, end,  
                                                             centerX, centerY, 310.0f, true);  
         rotation.setDuration(500);  
         rotation.setFillAfter(true);  
         rotation.setInterpolator(new AccelerateInterpolator());  
         rotation.setAnimationListener(new DisplayNextView()); 
         
         currentAnimView.startAnimation(rotation);  
         }
     }  
     
     //对壁纸裁剪处理
     private void wallClip(){
    	 
    	 // The flip and the crop launch start together, and the crop activity does not wait for
    	 // the animation.
    	 currentAnimView = btnClip;				
			
			applyRotation(0,90);		
    	
    	 setClipWallpaper();        	
    	
     }
    
     
     /**
      * Removes the entry at currentIndex from this album, saves the collection, and broadcasts
      * NewDownloadActivity.addAction so whatever listens for that action hears of the change.
      */
     private void delWall(){
    	 
    	 AlbumCollection collection = AlbumCollection.getShareAlbumCollection();				
 		
    	 AlbumCollection.AlbumImageObject imgArrayObject = collection.getAlbumImageObject(className);
    	 
    	 if(imgArrayObject != null){
    		 imgArrayObject.imageList.remove(currentIndex);
    		 
    		 collection.SaveShareAlbumCollection();
    		 
    		 Intent intent = new Intent();  
    		 intent.setAction(NewDownloadActivity.addAction);  
             sendBroadcast(intent);
    		 
    		 String delTitle = getResources().getString(R.string.deleteWallTitle);
    		 
    		 Toast toast = Toast.makeText(getApplicationContext(), 
    				 delTitle, Toast.LENGTH_LONG);			 
    		 toast.show();
    	 }
    	 
    	 
     }
     
     private void downWall(){
    	 
    	 
		 currentAnimView = btnDown;				
			
		 applyRotation(0,90);	
    	 
    	 AlbumCollection collection = AlbumCollection.getShareAlbumCollection();				
 		
    	 AlbumCollection.AlbumImageObject imgArrayObject = collection.getAlbumImageObject(className);
    	 
    		 AlbumCollection.ImageObject currentImg = imgArrayObject.imageList.get(currentIndex);
    		 
    		 AlbumCollection.AlbumImageObject downImgArrayObject = collection.getAlbumImageObject("DownloadFiles://");
    		 
    		 if(currentImg != null && downImgArrayObject != null){
    			 
    			 
    			 if(downImgArrayObject.addImageObject(currentImg)){
    				 
    				 collection.SaveShareAlbumCollection();
    				    				 
					 Intent intent = new Intent();  
    	    		 intent.setAction(NewDownloadActivity.addAction);  
    	             sendBroadcast(intent);
    			 }
    			 
    			 String downTitle = getResources().getString(R.string.downWallTitle);
        		 
        		 Toast toast = Toast.makeText(getApplicationContext(), 
        				 downTitle, Toast.LENGTH_LONG);			 
        		 toast.show();
    		 }  
    	     	
     }
     
     private void adjustPrevButton(){
     	// Prev is hidden on the first image; next has no matching check because next() handles the
     	// last image itself.
     	if(currentIndex <= 0){
     		btnPrev.setVisibility(View.GONE);
     	}else{
     		btnPrev.setVisibility(View.VISIBLE);
     	}
     }
     
     private void  next(){
 		// On the last image, a dialog replaces the step forward. Example: with 5 items at index 4,
 		// goMoreImg shows instead of moving to 5.
 		if(currentIndex >= resourceItems.size()-1){
 			goMoreImg();
 		}else{
 			currentIndex +=1;
 			viewPager.setCurrentItem(currentIndex);
 		}
 		
 	}
 	
 	/**
 	 * Relies on adjustPrevButton hiding prev at index 0.
 	 */
 	private void prev(){
 		// Decrements before adjustPrevButton so the button reflects the new index. Example: going
 		// from 1 to 0 hides prev.
 		currentIndex -= 1;
 		
 		adjustPrevButton();

 		viewPager.setCurrentItem(currentIndex);
 	}
 	
 	
 	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity here and still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			this.finish();			
		}

		return super.onKeyDown(keyCode, event);

	}
	

	
	/**
	 * OK opens the crop flow, and Cancel sets the image as wallpaper directly without cropping.
	 */
	public void singleModeDialog(){
		new AlertDialog.Builder(NewImgHomeActivity.this)
        .setTitle(getResources().getString(R.string.txt_lastimg_title))
        .setMessage(getResources().getString(R.string.single_Info))
        .setIcon(R.drawable.icon)
        .setPositiveButton(getResources().getString(R.string.alert_ok_button), new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {
            	
            	setClipWallpaper();
            }  
        })    
        .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
                
            	setWallpaperFromFile();
            }  
        }).show();
	}

	public void delDownWallpaper(){
		
		new AlertDialog.Builder(NewImgHomeActivity.this)
        .setTitle(getResources().getString(R.string.txt_lastimg_title))
        .setMessage(getResources().getString(R.string.isDelete))
        .setIcon(R.drawable.icon)
        .setPositiveButton(getResources().getString(R.string.alert_ok_button), new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int arg1) {  
                
            	// The activity finishes right after the delete, so this pager does not keep
            	// showing the list that still includes the removed entry.
            	delWall();
            	
            	NewImgHomeActivity.this.finish();
            }  
        })    
        .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int arg1) {  
                
            	
            }  
        }).show();
	}

	
	public void goMoreImg(){
		new AlertDialog.Builder(NewImgHomeActivity.this)
        .setTitle(getResources().getString(R.string.txt_lastimg_title))
        .setMessage(getResources().getString(R.string.txt_lastimg_body))
        .setIcon(R.drawable.icon)
        .setPositiveButton(getResources().getString(R.string.alert_ok_button), new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int arg1) {  
            	
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	// Opens a store search through an ACTION_VIEW intent; the activity finishes
            	// whether or not an app handled it.
            	intent.setData(Uri.parse("market://search?q=pub:Sample Studio"));
            	try {
            		startActivity(intent);
            	} catch (ActivityNotFoundException e) {
            		e.printStackTrace(); // no store app on this device
            	}
            	
            	NewImgHomeActivity.this.finish();
            }  
        })    
        .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int arg1) {  
                
            	
            }  
        }).show();
	}

	@Override
    protected void onDestroy()
    {		
		unregisterReceiver(setWallReceiver);
		
		super.onDestroy();
    }
	
	/**
	 * The worker decodes the full-size file for currentIndex and clips it to the screen size, and
	 * in single mode clips it once more, before setting it. If decoding fails, it broadcasts
	 * setWallAction so the receiver runs setWallFinish. Meanwhile the calling thread waits, then
	 * calls setWallFinish itself.
	 */
	private void setWallpaperFromFile(){		
		
		Thread newThread = new Thread(new Runnable() {
            

        	public void run() {
        		
        		ImageDownLoader.getShareImageDownLoader();
        		
        		String localSavePath = ((ResourcesObject) resourceItems.get(currentIndex)).largeLocalPath;
        		
        		// The decode reads largeLocalPath, so a network image works only if its large file
        		// was already saved there.
        		Bitmap orBitmap = BitmapFactory.decodeFile(localSavePath);

        		
        		if(orBitmap == null){
        			Intent intent = new Intent(); 
                	intent.setAction(setWallAction);  
                    sendBroadcast(intent);           			
        		}else{

            		Bitmap cutBitmap = WallpaperUtil.AutoClipBitmap(orBitmap, App.screenWidthpx, App.screenHeightpx);
                	
                	if(!App.singleStatus){
                		try {
							setWallpaper(cutBitmap);
						} catch (IOException e) {
							e.printStackTrace();
						}
                	}else{
                		try {
                			Bitmap singleBmp = WallpaperUtil.AutoClipSingleBitmap(cutBitmap);
                			
        					setWallpaper(singleBmp);
        					
        				} catch (IOException e) {
        					e.printStackTrace();
        				}
                	}   
                	
                	// Both bitmaps are recycled only after setWallpaper has returned or thrown, so
                	// the data is not freed while still in use.
                	cutBitmap.recycle();
                	orBitmap.recycle();           			
        		}
        		
        	}
        });  
		
		newThread.start();
		try {
			
			// This pauses the calling thread for 3 s; setWallFinish then runs whether or not the
			// worker has finished.
			Thread.sleep(3000);
			// setWallFinish can run both here and from the broadcast; the null check on
			// progressDialog makes the second call only show the toast again.
			setWallFinish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	public void setWallpaper(InputStream data) throws IOException {

		super.setWallpaper(data) ;        
	}
	
	/**
	 * Closes the progress dialog if one is open, then shows the completion toast; it is called
	 * after direct, cropped and failed runs alike.
	 */
	private void setWallFinish(){
		
		if (progressDialog!=null){    
	          progressDialog.dismiss();    
	          progressDialog = null;    
	     }    
		
		String setWallTitle = getResources().getString(R.string.setWallTitle);

		Toast toast = Toast.makeText(getApplicationContext(), 
				setWallTitle, Toast.LENGTH_LONG);			 
		toast.show();
	}
	
	public void setWallpaperFun(){
		
		currentAnimView = btnSetWall;				
		
		applyRotation(0,90);
	
		// Shown before setWallpaperFromFile starts so setWallFinish has a dialog to dismiss.
		progressDialog = ProgressDialog.show(NewImgHomeActivity.this, 
                getResources().getString(R.string.txt_setWallpaper_title), 
                getResources().getString(R.string.txt_setWallpaper_body),
                true);

		setWallpaperFromFile();
	}
	
	/**
	 * Asks the crop activity for a double-width area in scroll mode and a screen-sized one in
	 * single mode. Example: on a 720x1280 screen, scroll requests 1440x1280 and single requests
	 * 720x1280. The result is written to tmpSavePath.
	 */
	private void setClipWallpaper(){
		   
		ScreenSizeUtil screenSize = new ScreenSizeUtil(this);
		
		int widthScreen = screenSize.getScreenWidth();
		int heightScreen = screenSize.getScreenHeight();
		
		String urlString = ((ResourcesObject) resourceItems.get(currentIndex)).largeLocalPath;
		
		CropWallpaperActivity.CROP_MODE mode = CropWallpaperActivity.CROP_MODE.SCROLL;
		
		if(App.singleStatus){
			mode = CropWallpaperActivity.CROP_MODE.SINGLE;
		}
		
        // The same width is passed for both size pairs, so the output size equals the crop area.
        boolean scrollMode = mode == CropWallpaperActivity.CROP_MODE.SCROLL;
        
        
		Intent intent = App.getInstance().cropImage(
				urlString, 
				tmpSavePath, 
				scrollMode ? widthScreen * 2 : widthScreen, 
				heightScreen,
				
				scrollMode ? widthScreen * 2 : widthScreen, 
				heightScreen,
				
				
				mode);
		
		// The answer comes back in onActivityResult under REQUEST_CODE_WALLPAPER.
		startActivityForResult(intent, REQUEST_CODE_WALLPAPER);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == RESULT_OK){
			
			ScreenSizeUtil screenSize = new ScreenSizeUtil(this);
									
			switch (requestCode) {
			case REQUEST_CODE_WALLPAPER:

				try {
					// Reads back the file the crop activity wrote; if it is missing, the null
					// bitmap throws below, the catch prints the error, and no finish toast is
					// shown.
					Bitmap croppedBitmap = BitmapFactory.decodeFile(tmpSavePath);					
										
					WallpaperManager wpManager = WallpaperManager.getInstance(this);
					
					// Suggests the cropped size as the wallpaper size, so a double-width scroll
					// crop keeps its full width.
					wpManager.suggestDesiredDimensions(croppedBitmap.getWidth(), croppedBitmap.getHeight());
					
					wpManager.setBitmap(croppedBitmap);
					
					setWallFinish();
										
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;			

			}
		}else{
			// Only non-OK results go to super; OK results with another request code are ignored.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press during a wallpaper run only closes the dialog; a later press
		// finishes the activity.
		if (progressDialog!=null){    
	          progressDialog.dismiss();    
	          progressDialog = null;    
	     }   
		else{
			finish();
		}
	}
	
	private final class DisplayNextView implements Animation.AnimationListener {  
      

		public void onAnimationStart(Animation animation) {  
        }  


        /**
         * Posting to the view's queue starts the second half after this callback returns, not
         * inside the animation's end handling.
         */
        public void onAnimationEnd(Animation animation) {  
            currentAnimView.post(new SwapViews());  
        }  


        public void onAnimationRepeat(Animation animation) {  
      
	    }  
    }  


	private final class SwapViews implements Runnable {  
      

		public void run() {  
            // Uses currentAnimView as it is now, so if another button was clicked during the first
            // half, that button gets the return flip.
            final float centerX = currentAnimView.getWidth() / 2.0f;  
            final float centerY = currentAnimView.getHeight() / 2.0f;  
            Rotate3dAnimation rotation;  

            currentAnimView.requestFocus();    

            // Plays the reverse turn from 90 back to 0 with deceleration, which mirrors the first
            // half.
            rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);    
                rotation.setDuration(500);    
            rotation.setFillAfter(true);    
            rotation.setInterpolator(new DecelerateInterpolator());    
            currentAnimView.startAnimation(rotation);    
 
        }    
     }
	
	/**
	   * 视图动画 :
	   * 旋转动画
	   */
	  public void viewAnimation(View view) {
	    // 创建动画对象
	    RotateAnimation rotateAnimation = new RotateAnimation(20, 50,
	        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    // 设置动画插值器
	    rotateAnimation.setInterpolator(new LinearInterpolator());
	    // Each 700 ms cycle restarts at 20 degrees and swings to 50 around the view's centre.
	    rotateAnimation.setRepeatCount(Animation.INFINITE);
	    rotateAnimation.setDuration(700);
	    // The animation starts at once and repeats until the view's animation is cleared or
	    // replaced.
	    view.startAnimation(rotateAnimation);
	  }

}
