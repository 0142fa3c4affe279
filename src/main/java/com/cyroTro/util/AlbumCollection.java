/*
 * Keeps the app's photo albums, each a named list of images, as one serializable object shared
 * process-wide and stored under AlbumSDSavePath. getShareAlbumCollection loads it once under the
 * class lock and falls back to an empty collection when the read throws or yields nothing;
 * SaveShareAlbumCollection writes it back. Albums are matched by name ignoring case. Image entries
 * build their download URL and local save path from the static path fields.
 */
package com.cyroTro.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumCollection implements Serializable {

	public static String AlbumLocalSavePath = "";
	public static String AlbumSDSavePath  = "/sdcard/wpcollection/Download/";
	public static String networkBaseUrl = "";
	public static String filesDirPath = "";
	static AlbumCollection shareAlbumCollection = null;

	public static void SaveShareAlbumCollection()
	{
		synchronized(AlbumCollection.class)
		{
			if(shareAlbumCollection != null)
			{
				try {
					FileSerializabelUtil.SaveObject(AlbumSDSavePath, "a1.c", shareAlbumCollection);
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}
		}
	}
	
	public static AlbumCollection getShareAlbumCollection(){
		synchronized (AlbumCollection.class) {
			if(shareAlbumCollection==null){
				try {
					Object object = FileSerializabelUtil.ReadObject(AlbumSDSavePath, "a1.c");
					if(object!=null){
						shareAlbumCollection = (AlbumCollection)object;
					}
				} catch (Exception e) {
					e.printStackTrace();
					shareAlbumCollection = new AlbumCollection();
				}
				
				// Covers a read that returned null without throwing.
				if( shareAlbumCollection == null )
				{
					shareAlbumCollection = new AlbumCollection( );
				}
			}
			return shareAlbumCollection;
		}
	}
	List<AlbumImageObject> albumMaps = new ArrayList<AlbumImageObject>();
	
	/**
	 * A name that matches an existing album, ignoring case, adds no second entry: the existing
	 * album keeps its identity and its image list is replaced by the new one's.
	 */
	public void addAlbumImageObject(AlbumImageObject image){
		if(image!=null){
			AlbumImageObject object = getAlbumImageObject(image.className);
			if(object==null){
				albumMaps.add(image);
			}else{
				object.imageList.clear();
				object.imageList.addAll(image.imageList);
			}
		}
	}
	
	public AlbumImageObject getAlbumImageObject(int index){
		if(index>=0&&index<albumMaps.size()){
			return albumMaps.get(index);
		}
		return null;
	}
	public AlbumImageObject getAlbumImageObject(String className){
		for (int i = 0;i<albumMaps.size();i++){
			AlbumImageObject object = albumMaps.get(i);
			// Returns the first match, so names that differ only in case share one album.
			if(object.className.equalsIgnoreCase(className)){
				return object;
			}
		}
		return null;
	}
	
	public int getAlbumMapSize()
	{
		return albumMaps.size();
	}
	/** 
	 * 相册
	 *
	 */
	public class AlbumImageObject implements Serializable {

		public String className;//相册分类名
		public List<ImageObject> imageList = new ArrayList<ImageObject>();
		
		/**
		 * Adds the image only if no entry has the same name and class, both compared ignoring
		 * case; returns true when it was added.
		 */
		public boolean addImageObject(ImageObject object){
			boolean bFind = false;
			for(int i = 0;i<imageList.size();i++){
				ImageObject albumImageObject = imageList.get(i);
				if(albumImageObject.imageName.equalsIgnoreCase(object.imageName)&&albumImageObject.className.equalsIgnoreCase(object.className)){
					bFind = true;
					break;
				}
			}
			if(!bFind){
				imageList.add(object);
			}
			return !bFind;
		}
	}
	/** 
	 * 相册图片
	 * 
	 */
	public class ImageObject implements Serializable {

		/** 图片名称 **/
		public String imageName;
		/** 图片分类名 **/
		public String className = "";
		public String imageMd5 = "";
		
		public String getUrl(){
			// Joins the parts with no separators, so base B/ plus class C/ plus name x.jpg gives
			// B/C/x.jpg; each part must carry its own slashes.
			return networkBaseUrl + className + imageName;
		}
		
		public String getSavePath(){
			// Bundled images are found under AlbumLocalSavePath by name; every other class is
			// stored on the SD path under imageMd5, so that field must be set for them.
			if(className.equalsIgnoreCase("LocalFiles://")){
				return AlbumLocalSavePath+imageName;
			}else{
				return AlbumSDSavePath+imageMd5;
			}
		}
		
	}
}
