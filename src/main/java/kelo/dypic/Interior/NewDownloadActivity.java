package kelo.dypic.Interior;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cyroTro.util.AlbumCollection;
import com.cyroTro.util.ImageAdapter;

public class NewDownloadActivity extends BaseImgActivity {
	private GridView mGridView;
	private ImageAdapter mImageAdapter;
	public static final String addAction = "DownloadActivityAddAction";
	public static final String delAction = "DownloadActivityDelAction";
	LinearLayout imageLayout;
	
	private final BroadcastReceiver downStatusReceiver = new BroadcastReceiver() {  
        // 接收广播消息的处理代码  
        public void onReceive(Context context, Intent intent) {  
            String action=intent.getAction();
            if (action.equalsIgnoreCase(addAction)) {
            	loadDataSource();
             }
        }  
    };  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.fullScreen();
		this.setContentView(R.layout.my_collection);
		
	    imageLayout=(LinearLayout) this.findViewById(R.id.emptyimagelayout);
		mGridView = (GridView)findViewById(R.id.grid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	            Intent intent=new Intent();
		        Bundle bundle=new Bundle();
		        // The album key goes out as className so the viewer opens the same list; position
		        // is the grid index, matching the array order built in loadDataSource.
		        bundle.putString("className", "DownloadFiles://");
		        bundle.putInt("index",position);
		        intent.putExtras(bundle);
		        intent.setClass(NewDownloadActivity.this, NewImgHomeActivity.class);
		        startActivity(intent);
			    
			}
			
		});
		IntentFilter intentFilter = new IntentFilter(addAction);
		intentFilter.addAction(delAction);
		// Registered before the first load so additions broadcast from here on refresh the grid;
		// onDestroy must unregister it.
		this.registerReceiver(downStatusReceiver, intentFilter);
		loadDataSource();
		
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, ExitPage.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Detaches and drops the previous adapter before building a new one, and shows the empty-state
	 * layout by default. That layout is hidden only if the album exists and has at least one
	 * image; a missing album leaves the grid without an adapter.
	 */
	private void loadDataSource() {
		if (mImageAdapter!=null) {
			mGridView.setAdapter(null);
			mImageAdapter=null;
		}
		imageLayout.setVisibility(View.VISIBLE);
		AlbumCollection tmpAlbums=AlbumCollection.getShareAlbumCollection();
		AlbumCollection.AlbumImageObject tmpObject=tmpAlbums.getAlbumImageObject("DownloadFiles://");
		if (tmpObject != null) {
			String []imageNameList=new String[tmpObject.imageList.size()];
			String []imageUrlList=new String[tmpObject.imageList.size()];
			for(int i=0;i<tmpObject.imageList.size();i++){
				AlbumCollection.ImageObject tmpAlbumObject=tmpObject.imageList.get(i);
				imageNameList[i]=tmpAlbumObject.getSavePath();
				imageUrlList[i]=tmpAlbumObject.getUrl();
			}
			
			
			mImageAdapter = new ImageAdapter(NewDownloadActivity.this,mGridView,imageNameList,imageUrlList);
			mGridView.setAdapter(mImageAdapter);
			if (tmpObject.imageList.size()>0) imageLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		if (mImageAdapter!=null) {
			// The adapter's background work is cancelled before the receiver is removed and the
			// activity torn down.
			mImageAdapter.cancelTask();
		}
		this.unregisterReceiver(downStatusReceiver);
		super.onDestroy();
	}
	

}
