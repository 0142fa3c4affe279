package kelo.dypic.Interior;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyroTro.util.AlbumCollection;
import com.cyroTro.util.ImageAdapter;

public class NewHomeActivity extends BaseImgActivity {
	private GridView mGridView;
	private ImageAdapter mImageAdapter;
	 
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, ExitPage.class);
		startActivity(intent);
		this.finish();
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.fullScreen();
		this.setContentView(R.layout.my_collection);
		mGridView = (GridView)findViewById(R.id.grid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	            Intent intent=new Intent();
		        Bundle bundle=new Bundle();
		        bundle.putString("className", "LocalFiles://");
		        bundle.putInt("index",position);
		        intent.putExtras(bundle);
		        intent.setClass(NewHomeActivity.this, MyNewImgHomeActivity.class);
		        startActivity(intent);
			    
			}
			
		});

		
		AlbumCollection tmpAlbums=AlbumCollection.getShareAlbumCollection();
		AlbumCollection.AlbumImageObject tmpObject=tmpAlbums.getAlbumImageObject("LocalFiles://");
		// When the album does not exist no adapter is created, leaving the grid empty and
		// mImageAdapter null, which onDestroy checks before cancelling.
		if (tmpObject != null) {
			String []imageNameList=new String[tmpObject.imageList.size()];
			String []imageUrlList=new String[tmpObject.imageList.size()];
			for(int i=0;i<tmpObject.imageList.size();i++){
				AlbumCollection.ImageObject tmpAlbumObject=tmpObject.imageList.get(i);
				imageNameList[i]=tmpAlbumObject.getSavePath();
				imageUrlList[i]=tmpAlbumObject.getUrl();
			}
			
			
			mImageAdapter = new ImageAdapter(NewHomeActivity.this,mGridView,imageNameList,imageUrlList);
			mGridView.setAdapter(mImageAdapter);
		}
	
		
	}
	
	
	



	@Override
	protected void onDestroy() {
		if (mImageAdapter!=null) {
			mImageAdapter.cancelTask();
		}
		super.onDestroy();
	}

}
