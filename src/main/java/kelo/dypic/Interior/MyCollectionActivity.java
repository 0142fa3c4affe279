/*
 * Shows one category of images in a grid: onCreate reads the category URL from the launching
 * intent and asks Protocals for its albums. It records each album as an image entry under the
 * category name in the shared AlbumCollection, saves that collection, and hands the entries' save
 * paths and URLs to an ImageAdapter. Tapping a cell opens NewImgHomeActivity with the category
 * name and cell position. A second, download-driven path is also defined: showAlbums lists local
 * files, starts up to three QueryImgTask downloads and queues the rest, and MyHandler starts the
 * next queued download each time one reports completion. Both paths use the storage roots set by
 * initData.
 */
package kelo.dypic.Interior;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyroTro.util.AlbumCollection;
import com.cyroTro.util.BookMarkUtil;
import com.cyroTro.util.Constant;
import com.cyroTro.util.FileUtil;
import com.cyroTro.util.ImageAdapter;
import com.cyroTro.util.MD5Util;
import com.cyroTro.util.MultiDownloadNew;
import com.cyroTro.util.Protocals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCollectionActivity extends BaseImgActivity {
	String currentClassName;
	/**
	 * Static, so every instance of this activity shares it; initData sets it to the favorite
	 * folder under the chosen storage root, ending with a slash.
	 */
	private static String mPath;
	private String mRootDir;
	/**
	 * Raised when showAlbums starts a download and lowered when it resets; each watcher thread
	 * stops polling and reports no completion once it reads false.
	 */
	private boolean bIndownload=false;
	private ProgressDialog dialog;
	private MyAdapter mAdapter;
	private List<Protocals.Album> mNewDataAlbum=new ArrayList<Protocals.Album>();
	private final List<String> mDataAlbumName=new ArrayList<String>();
	private List<Protocals.Album>  mDataAlbum=new ArrayList<Protocals.Album>();
	/**
	 * Albums waiting for a download slot, taken from the front one at a time by the NOTIFY_DATA
	 * case of MyHandler.
	 */
	private final List<Protocals.Album> mDataAlbumProc=new ArrayList<Protocals.Album>();
	/**
	 * After showAlbums runs it holds two entries, the base location and the current category URL,
	 * from which getRelativePath derives strRelativePath.
	 */
	private final List<String> mDataURLList=new ArrayList<String>();
	private String strRelativePath="";
	private String strWebImgRootURL="";
	private Boolean bResume=false;
	private String strBookMark="";
	/**
	 * Becomes true when the category URL points inside the local favorite folder; then
	 * getObjectList fills only a local path and missing files are skipped rather than downloaded.
	 */
	private Boolean bLocal=false;
	private GridView mGridView;
	private ImageAdapter mImageAdapter;
	private final MyHandler myHandler=new MyHandler();
	class AlbumInfo{
		int tag=-1;
		Protocals.Album mAlbum;
		Bitmap mThumbnail;

		public AlbumInfo() {
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case (0) :
			switch(resultCode) {
			case(RESULT_OK) :
				setResult(RESULT_OK,new Intent());
				finish();
				break;
			}
			break;
		}
	}
	/**
	 * Builds the four arguments QueryImgTask reads: remote URL, local destination path, a numeric
	 * string for MultiDownloadNew, and the album name reported on completion. For example, with
	 * web root R, relative path "cats/" and album "a.jpg", the remote URL is "Ra.jpg" and the
	 * local path is mPath + "cats/a.jpg". In local mode only the path under the favorite folder is
	 * set and the other three are empty strings.
	 */
	private Object[] getObjectList(Protocals.Album e){
		Object[] tmpObject=new Object[4];
		if (bLocal == false) {
		    tmpObject[0]=strWebImgRootURL+e.name;
		    tmpObject[1]=mPath + strRelativePath+ e.name;
		    tmpObject[2]=String.valueOf(1);
		    tmpObject[3]=e.name;
		    
		}else {
			 tmpObject[0]="";
			 tmpObject[1]=mRootDir+"/favorite" + strRelativePath+ e.name;
			 tmpObject[2]="";
			 tmpObject[3]="";
        }
		return tmpObject;
		
	}
	
	/**
	 * Returns the last entry with the first entry's length cut from its front, assuming the last
	 * starts with the first: for ["/x/favorite/", "/x/favorite/cats/"] the result is "cats/". Zero
	 * or one entry gives an empty string.
	 */
	private String getRelativePath(List<String> dList){
		if (dList.size()<=1) return "";
		String strFirst=dList.get(0);
		String strLast=dList.get(dList.size()-1);
		return strLast.substring(strFirst.length());		
	}
	
	
	/**
	 * bResume starts false, so the resume that follows onCreate only sets it; any later resume,
	 * such as returning from the image screen a grid tap opened, ends this activity before the
	 * superclass call.
	 */
	public void onResume() {
		// finish when coming back to this screen a second time
		if (bResume)
		{
			finish();
		}else bResume=true;
		
		super.onResume();
	}
	/**
	 * Adds strBookMark, read from the launching intent, to bookmark.xml in the favorite folder and
	 * returns whatever BookMarkUtil.add reports.
	 */
	public boolean setBookMark() {
		BookMarkUtil tmpBookmark=new BookMarkUtil(mRootDir + "/favorite/bookmark.xml","bookmark");
		return tmpBookmark.add(strBookMark);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.fullScreen();
		this.setContentView(R.layout.my_collection);
		initData();
		// initView looks up mGridView, which setAdapter at the end of this method needs.
		initView();
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras; without any, getExtras gives null and this read throws.
		strWebImgRootURL=bundle.getString("url");
		strBookMark=bundle.getString("bookmark");
		mNewDataAlbum=Protocals.getInstance().getCategories(strWebImgRootURL, false);
		////// Collection
		String className=strWebImgRootURL.replaceAll(Protocals.strHomeRootURL, "");
        AlbumCollection tmpAlbums=AlbumCollection.getShareAlbumCollection();
		AlbumCollection.AlbumImageObject tmpAlbumImageObject=tmpAlbums.new AlbumImageObject();
		tmpAlbumImageObject.className=className;
        this.currentClassName=className;
		for(int i=0;i<mNewDataAlbum.size();i++){
			Protocals.Album e =mNewDataAlbum.get(i);
			String name =strWebImgRootURL + className+ e.name;
		    AlbumCollection.ImageObject tmpImageObject=tmpAlbums.new ImageObject();
		    tmpImageObject.imageName=e.name;
		    tmpImageObject.className=className;
		    // Each image's MD5 is taken over the category URL, the category name and the album
		    // name joined in that order.
		    tmpImageObject.imageMd5=MD5Util.getStringMd5(name);
		    tmpAlbumImageObject.imageList.add(tmpImageObject);
		}
		// The category is stored in the shared collection and saved before the adapter arrays are
		// built from it.
		tmpAlbums.addAlbumImageObject(tmpAlbumImageObject);
		AlbumCollection.SaveShareAlbumCollection();
        // The two arrays are parallel: index i holds the save path and source URL of the i-th
        // album, the same index a tap passes on as its position.
        String[] imageNameList = new String[tmpAlbumImageObject.imageList.size()];
        String[] imageUrlList = new String[tmpAlbumImageObject.imageList.size()];
        for(int i=0;i< tmpAlbumImageObject.imageList.size();i++){
            AlbumCollection.ImageObject tmpImageObject = tmpAlbumImageObject.imageList.get(i);
            imageNameList [i]=tmpImageObject.getSavePath();
            imageUrlList[i]=tmpImageObject.getUrl();
        }
		mImageAdapter = new ImageAdapter(this,mGridView,imageNameList,imageUrlList);
		mGridView.setAdapter(mImageAdapter);
        ///////// collection code end
	}
	private void initData(){

		// External storage is used only when mounted; otherwise both roots fall back to the same
		// sub-path under /data.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    	   mPath = "/sdcard" + Constant.WPPARENT + "/favorite/";
	    	   mRootDir = "/sdcard" + Constant.WPPARENT;
	     
        }else {
        	mPath = "/data" + Constant.WPPARENT + "/favorite/";
     	    mRootDir = "/data" + Constant.WPPARENT;
        }
	     dialog = new ProgressDialog(MyCollectionActivity.this);
	}
	private void initView(){
		mGridView = (GridView)findViewById(R.id.grid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	            Intent intent=new Intent();
		        Bundle bundle=new Bundle();
		        bundle.putString("className", currentClassName);
		        bundle.putInt("index",position);
		        intent.putExtras(bundle);
		        intent.setClass(MyCollectionActivity.this, NewImgHomeActivity.class);
		        startActivity(intent);
			    
		        
			}
			
		});
		
	}
	/**
	 * Created along with the activity, so messages sent from download and watcher threads are
	 * handled on the thread that built the activity, where dialogs may be shown.
	 */
	class MyHandler extends Handler {

			private static final int NOTIFY_DATA = 1;
			private static final int SHOW_PROGRESSBAR = 2;
			private static final int DISMISS_PROGRESSBAR = 3;
			private static final int SHOW_DOWNLOAD_PERCENT = 4;
			private static final int SET_PAGEINFO = 5;
			private static final int SHOW_DIALOG = 6;
			private static final int DISMISS_DIALOG = 7;
			private static final int SHOW_MSG = 8;
			private static final String REMOTE_VERSION = "remote_version";

			public MyHandler() {

			}
			
			
			private void notifyDataSetChanged(){
				Message msg = new Message(); 
				msg.what = NOTIFY_DATA;
				sendMessage(msg);
			}
			private void showMyDialog() { sendEmptyMessage(SHOW_DIALOG); }
			private void dismissMyDialog() {    sendEmptyMessage(DISMISS_DIALOG); }
			private static final String INFO = "info";
			
			
			@Override
			public void handleMessage(Message msg) {

				 switch (msg.what) {
				 case(SHOW_MSG):
					// Shows an alert with the text stored under INFO in the message data; both
					// buttons only close it.
					Bundle data = msg.getData();  
		             if (data != null) {  
		                 new AlertDialog.Builder(MyCollectionActivity.this)
		         		.setTitle("Message:")
		         		.setIcon(R.drawable.toast_warnning)
		         		.setMessage(data.getString(INFO))
		         		.setPositiveButton("Never show", new DialogInterface.OnClickListener() {
		         			public void onClick(DialogInterface dialog, int which) {
		         			}
		         		})
		         		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		         			public void onClick(DialogInterface dialog, int which) {
		         			}
		         		}).show();
		             }

					 break;
				 case NOTIFY_DATA:
					// Each completed download closes the progress dialog, records its album, and
					// then starts at most one queued album, so every finished download frees one
					// slot for the next.
					if (dialog!=null) dialog.dismiss();
					
				    String tmpAlbumName=(String)msg.obj;
					addAdapterData(tmpAlbumName);
					
					// start the next queued download
					if(mDataAlbumProc.size() > 0)
					{
						QueryImgTask tmpTask=new QueryImgTask();
						// The head of the queue is started before it is removed, giving first-in,
						// first-out order.
						tmpTask.execute(getObjectList(mDataAlbumProc.get(0)));
						mDataAlbumProc.remove(0);
					}

					break;
				 case(SHOW_DIALOG):
					 if (dialog != null)
					 {
					       dialog.setMessage("Loading...");
					        dialog.show();
					 }
					 break;
				 case(DISMISS_DIALOG):
					 if (dialog != null)
					 {
						 dialog.dismiss();
					 }					
					 break;
				 
				 }
				 
				super.handleMessage(msg);
			}
		}
	/**
	 * Returns null for every index, so MyAdapter sets no bitmap on any cell.
	 */
	private Bitmap getElement(int index) {
	   return null;
	}
		
	
	
	/**
	 * Takes the four-element array from getObjectList. doInBackground returns as soon as the
	 * download and its watcher thread are started, so the task's own completion says nothing about
	 * the file; the watcher reports the outcome through myHandler.
	 */
	class QueryImgTask extends AsyncTask <Object, Integer, Object> {

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		protected void onPostExecute(String result) {
			myHandler.sendEmptyMessage(MyHandler.NOTIFY_DATA);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onProgressUpdate(int value) {
				Message msg = new Message();
				msg.what = MyHandler.SHOW_DIALOG;
			    msg.obj=value + "%";
				 myHandler.sendMessageDelayed(msg, 0);
		}

		@Override
		protected Object doInBackground(Object... params) {
			final  MultiDownloadNew multiDownload;
			String tmpRootDir=mRootDir + "/Tmp/";
			// params[2] must parse as an int; the remote branch of getObjectList supplies "1".
			int num=Integer.parseInt((String)params[2]);
			System.out.println(params[0]);//网络相关url
			System.out.println(params[1]);//local jpg path
			System.out.println(tmpRootDir);
			final String strAlbumImage=(String)params[3];

			 multiDownload = new MultiDownloadNew(num,(String)params[0],(String)params[1],tmpRootDir);
			 multiDownload.start();
			 // watch the download and report progress until it completes or is stopped
			 Thread thread = new Thread(new Runnable() {
			 	public void run() {
			 		long a = 0;
			 		long nowTime = 0;
			 		long old = 0;
			 		nowTime = new Date().getTime();
			 		// Polls every 200 ms. Clearing bIndownload, or a failed download's end, stops the
			 		// loop before 100%.
			 		while (multiDownload.getPercntInt() < 100&&bIndownload&&multiDownload.isAlive()) {
			 			    try {
			 			        Thread.sleep(200);
			 			        a = multiDownload.getFileDownloadTotal();
			 			        nowTime = new Date().getTime();
			 			        if (a != old) {
			 			            old = a;
			 			        }
			 			        Message msg = new Message();
			             
			 			        msg.obj = multiDownload.getPercntInt() + "";
			 			        msg.what =MyHandler.SHOW_PROGRESSBAR;
			 			        myHandler.sendMessage(msg);
			 			        } catch (InterruptedException e) {				
			 			        	Message msg = new Message();
			 			        	msg.what = -1;
			 			        	myHandler.sendMessage(msg);
			 			        }
			 	   }

			 	   Message msg = new Message();
			 	   // Completion is reported only when the download reached 100 and bIndownload is
			 	   // still set, with the album name in msg.obj for NOTIFY_DATA; any other exit
			 	   // only closes the dialog and does not advance the queue.
			 	   if ((multiDownload.getPercntInt() == 100)&&bIndownload== true)
			 	   {
			 	        msg.obj = strAlbumImage;
			 	        msg.what = MyHandler.NOTIFY_DATA;
			 	   }else
			 	   {
			 		  msg.what = MyHandler.DISMISS_DIALOG; 
			 	   }
			 	   myHandler.sendMessage(msg);
			 			        

			 	}
			 });
			 	thread.start();
		
			
	
			return true;
		}
		
	}

	/**
	 * getSize returns 0, so an attached MyAdapter reports no items.
	 */
	class MyAdapter extends BaseAdapter {

		public MyAdapter() {

		}
		@Override
		public int getCount() {
		    return getSize();
		}
		@Override
		public Object getItem(int position) {
			return getElement(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh ;
			// A cell is inflated and its ImageView cached in a ViewHolder tag only when the grid
			// offers no view to reuse; recycled views bring their cached holder with them.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(MyCollectionActivity.this).inflate(
						R.layout.my_collection_item, null);
				vh.iv_img_cat = (ImageView) convertView.findViewById(R.id.grid_img);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();			
			}
			Bitmap tmpBitmap=getElement(position);
			    vh.iv_img_cat.setImageBitmap(tmpBitmap);

			return convertView;

		}
	}

	public final class ViewHolder {
		public ImageView iv_img_cat;
	}
	/**
	 * The single OK button closes this activity along with the dialog.
	 */
	public void showInfoNoWifi(String title,String info){
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(info)
		.setPositiveButton(this.getResources().getString(R.string.alert_ok_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}
		})
		.show();
		
	}

	/**
	 * Rebuilds state for one category: the lists and the queue are cleared and bIndownload is
	 * lowered, which also makes any running watcher stop without reporting. Any exception is
	 * swallowed, leaving whatever state had been reached.
	 */
	private void showAlbums(String className){
		try {
			
			mDataAlbum.clear();
			mDataAlbumName.clear();
			mDataAlbumProc.clear();
			bIndownload=false;
			mDataURLList.clear();
			// The category counts as local when its URL contains the favorite folder path; that
			// folder then becomes the base entry of mDataURLList.
			if (this.strWebImgRootURL.indexOf(mRootDir + "/favorite/")>-1) 
			{
				 bLocal=true; 
				 mDataURLList.add(mRootDir+"/favorite/");
				 
			}else  mDataURLList.add(Protocals.strHomeRootURL);
			mDataURLList.add(this.strWebImgRootURL);
			
			mAdapter.notifyDataSetChanged();
			mDataAlbum=Protocals.getInstance().getCategories(className, false);
				
			if (mDataAlbum.size()==0)
			{
				// No albums means nothing to show; the dialog's OK closes the activity.
				showInfoNoWifi(getResources().getString(R.string.txt_wifi_none_title),getResources().getString(R.string.txt_no_wifi_data));
			}else {
				Boolean bWifi=MainActivity.isNetworkAvailable(this);							
				// Showing and dismissing go through queued messages, so both are handled after
				// this method returns, in the order sent.
				myHandler.showMyDialog();
				strRelativePath=getRelativePath(mDataURLList);
				// Only the first 51 albums are considered: 80 albums give 51, 10 give 10.
				int dataLength=mDataAlbum.size()< 51 ? mDataAlbum.size():51;
				int dataCount=0;
				int downCount=0;
				for(int i=0;i<dataLength;i++){
					Protocals.Album e =mDataAlbum.get(i);	
					// Null entries are skipped and not counted.
					if (e != null) {
					    Object[] tmpObjectList=getObjectList(e);
					    String tmpFileName=(String)tmpObjectList[1];
					    if (FileUtil.fileExist(tmpFileName)){
					    	dataCount++;
							if (bLocal == false) addAdapterData(e.name);
						    else addAdapterDataLocal(tmpFileName);						    
					    	
					    }else {
					    	// A missing file is skipped in local mode, where there is nothing to
					    	// fetch, and when no network is available.
					    	if (bLocal == true) continue;
					    	else if (bWifi == false)  continue;
					    	dataCount++;
					    	// at most three downloads at once, the rest are queued
					        if (downCount > 2)
					        	mDataAlbumProc.add(e);
					        else{
					    		try {
					    		      Thread.sleep(300);

					    		}
					    		catch (InterruptedException ex) {
					    	      ex.printStackTrace();	      			    
					    		}
					            // bIndownload is raised before execute so the watcher's loop
					            // condition holds from its first check.
					            bIndownload=true;
					            QueryImgTask tmpTask=new QueryImgTask();
					            tmpTask.execute(tmpObjectList);
					            downCount++;
					        }
					    	
					    }
					}
				}
				
				myHandler.dismissMyDialog();
				// dataCount counts shown files plus started or queued downloads; zero means
				// nothing will appear.
				if (dataCount==0)
				{	String title = this.getResources().getString(R.string.txt_no_wifi_data);
					Toast toast =Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG);
					toast.show();
				}
					

			}
			
			
		}
		catch (Exception e){
			
		}
		
		
		
	}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back and every other key go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			
			return super.onKeyDown(keyCode, event);
		}
		default:

			return super.onKeyDown(keyCode, event);
		}
	}
/**
 * Linear search of mDataAlbum by name, returning the first match's image field, or an empty string
 * when none matches.
 */
private String GetImagePathByName(String strName){
   for(int i=0;i<this.mDataAlbum.size();i++){
	   Protocals.Album tmpAlbum=mDataAlbum.get(i);
	   if (tmpAlbum.name.equals(strName)){
		   return tmpAlbum.image;
	   }
   }
   return "";
}
/**
 * Same search as GetImagePathByName but returns the album itself, or null when no name matches.
 */
public Protocals.Album getAlbum(String strName) {
		Protocals.Album tmpAlbum =null;
		for(int i=0;i<mDataAlbum.size();i++)
			if (mDataAlbum.get(i).name.equals(strName)) {
				 tmpAlbum = mDataAlbum.get(i);
				 break;
			}
		return tmpAlbum;
		
	}
private void addAdapterData(String tmpAlbumName){
}
private void addAdapterDataLocal(String fileName){
}
private int getSize() {
	return 0;
}
}
