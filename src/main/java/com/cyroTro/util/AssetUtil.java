package com.cyroTro.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class AssetUtil {
	private static String TAG = "AssetUtil";
	private final Activity  activity;
	public AssetUtil(Activity activity){
		this.activity=activity;
	}
	
	public static void CreateLocalParam(String path,String filedir,String rand){
	}
	
	/**
	 * Asset names are appended directly, so the folder path must end with a separator. Existing
	 * files are kept, not overwritten, and a failure on one file skips only that file.
	 */
	public static void copyAssets(Context ctx, String sPathFolderDest) {
		Log.v(TAG, "with  copyAssets strFolderDest = " + sPathFolderDest);
		AssetManager assetManager = ctx.getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) { }
		FileUtil.folderExistOrCreate(sPathFolderDest);
		Log.v(TAG, "files.length = "+files.length);
		for (int ii = 0; ii < files.length; ii++) {
			try {
				String sFileDest = sPathFolderDest + files[ii];
				Log.v(TAG, "strFileDest = " + sFileDest);
				if (new File(sFileDest).exists())
				{
					continue;
				}
				// try-with-resources closes both streams even if the copy throws; copyFile itself
				// closes neither.
				try (InputStream in = assetManager.open(files[ii]);
						OutputStream out = new FileOutputStream(sPathFolderDest
						+ files[ii])) {
					copyFile(in, out);
					out.flush();
				}
			} catch (Exception except) {
				continue;
			}
		}
	}
	
	public static void copyAssetsForMe(Context ctx, String sPathFolderDest,final int maxLength){
		ADObject shareAdObject = ADObject.getShareAdObject();
		// A missing destination folder forces a rebuild even when the saved settings ask for no
		// update.
		if(!new File( sPathFolderDest).exists())
		{
			shareAdObject.updateStatus = true;
		}
		if(shareAdObject!=null&&shareAdObject.updateStatus){
			try {
				// Clears the folder first, so the copies, sm_ files and index are rebuilt from the
				// assets alone.
				FileUtil.delAllFile(sPathFolderDest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			AssetManager assetManager = ctx.getAssets();
			String[] files = null;
			try {
				files = assetManager.list("");
			} catch (IOException e) { }
			AlbumCollection obj = AlbumCollection.getShareAlbumCollection();
			AlbumCollection.AlbumImageObject imageObject = obj.new AlbumImageObject();
			imageObject.className = "LocalFiles://";
			FileUtil.folderExistOrCreate(sPathFolderDest);
			for (int ii = 0; ii < files.length; ii++) {
				try {
					String sFileDest = sPathFolderDest + files[ii];
					String smFileDest = sPathFolderDest+"sm_"+files[ii];
					if (!(new File(sFileDest).exists()))
					{
						try (InputStream in = assetManager.open(files[ii]);
								OutputStream out = new FileOutputStream(sPathFolderDest+ files[ii])) {
							copyFile(in, out);
							out.flush();
						}
					}
					// Skips a name that still has no file after the copy step.
					if(!(new File(sFileDest).exists())){
						continue;
					}
					// Only names ending in JPEG or JPG, in any case, are registered; for example,
					// a.Jpg passes, while a.png stays copied but unlisted.
					if(!(files[ii].toUpperCase().endsWith("JPEG")||files[ii].toUpperCase().endsWith("JPG"))){
						continue;
					}
					OtherUtil.createFile(sFileDest, maxLength, smFileDest);
					AlbumCollection.ImageObject imageObj = obj.new ImageObject();
					imageObj.imageName = "sm_"+files[ii];
					imageObj.className = "LocalFiles://";
					// Only the sm_ copy is registered in the album, not the full-size file.
					imageObject.imageList.add(imageObj);
				} catch (Exception except) {
					continue;
				}
			}
			createXML(sPathFolderDest,"index.xml");
			AlbumCollection.AlbumImageObject downImageObject = obj.new AlbumImageObject();
			downImageObject.className = "DownloadFiles://";
			// addAlbumImageObject replaces the list of an album that already exists by name, so
			// this refreshes the local album and also resets any saved download album to an empty
			// list.
			obj.addAlbumImageObject(imageObject);
			obj.addAlbumImageObject(downImageObject);
			AlbumCollection.SaveShareAlbumCollection();
		}
		
	}
	

	/**
	 * Streams in 1 KB chunks until read returns -1; the caller owns and closes both streams.
	 */
	public static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		int byteread = 0;
		byte[] buf = new byte[1024];
		while ((byteread = in.read(buf)) != -1) {
			out.write(buf, 0, byteread);
		}
	}
	
	private static void createXML(String folder,String fileName){
		String strPath = folder + fileName;
		FileUtil.delFile(strPath);
		File file = new File(folder);
		File[] files = file.listFiles();
		StringBuffer sbBuffer=new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
		// Each JPEG or JPG not starting with sm_ yields one entry naming its sm_ copy, so a folder
		// holding a.jpg and sm_a.jpg gives a single sm_a.jpg entry.
		for(int i = 0;i<files.length;i++){
			String sFileDest = files[i].getAbsolutePath();
			String fn = files[i].getName();
			if(sFileDest.toUpperCase().endsWith("JPEG")||sFileDest.toUpperCase().endsWith("JPG")){
				if(!fn.toUpperCase().startsWith("SM_")){
					sbBuffer.append("<Name>sm_"+files[i].getName()+"</Name><Type>File</Type><CoverImg></CoverImg><Category>F</Category>\r\n");
				}
			}
		}
		try {
			// The plain text goes to a sibling file with a trailing 1, is encrypted into the final
			// path, and the plain copy is then deleted.
			FileUtil.createFile(strPath+"1", sbBuffer.toString());
			XMEnDecrypt.XMEncryptFile(strPath+"1", strPath);
			FileUtil.delFile(strPath+"1");
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	// 读取assets下加密的index.txt，返回其中的fname列表
	public List<String> getSplitsFilesInDir(String dirName) throws IOException
	{
		
		List<String> names=null;
		AssetManager am = activity.getAssets();
		InputStream input = am.open("index.txt");
		if (input != null) {
			// available() is taken as the whole asset size; if one read returns fewer bytes,
			// nothing is decoded and null is returned.
			int allSize = input.available();
			byte[] buffer = new byte[allSize];
			if (input.read(buffer) == allSize) {
				byte[] bOut = XMEnDecrypt.XMDecryptString(buffer);
				String str = null;
				try {
					str = new String(bOut,"utf-8");
					names = FileMatch.matchRootListNoencode(str, "fname");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return names;
	}

	public String readTextFile(String path,String encoding,boolean bEncoding) 
	{
		AssetManager am = activity.getAssets();
		InputStream input = null;
		StringBuilder builder = null;
		try {
			builder = new StringBuilder();
			input = am.open(path);
			
			byte[] b = new byte[2000];
			for (int l; (l = input.read(b)) != -1;) {
				if(bEncoding){
					builder.append(new String(XMEnDecrypt.XMDecryptString(b)));
				}else{
					// The plain branch decodes only the l bytes read, using the platform default
					// charset.
					builder.append(new String(b, 0, l));
				}
			}
			input.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// On an IOException the text read so far is returned, empty if the asset could not be
		// opened.
		return builder.toString();
	}
	
	/**
	 * 释放assets文件
	 * @param fileName
	 * @param path
	 * @param plain 为true时原样写出，否则解密后写出
	 */
	@SuppressWarnings("resource")
	public void releaseAssetRes(String fileName, String path, boolean plain)
	{
		InputStream inStream = null;
		OutputStream outStream = null;
		BufferedInputStream bis= null;
		BufferedOutputStream bos = null;
		try {
			AssetManager am = activity.getAssets();
			inStream = am.open(fileName);
			
			bis = new BufferedInputStream(inStream);
			outStream = new FileOutputStream(path);
			bos = new BufferedOutputStream(outStream);
			
			byte[] buffer = new byte[1024];
			int len = 0;
			// Each chunk of up to 1 KB is written as read, or decrypted first and then written
			// with the same length len.
			while ((len = bis.read(buffer)) != -1)
			{
				if(plain)
				{
					bos.write(buffer, 0, len);
				}
				else
				{
					//to decode out and write to file
					byte[] bOut = XMEnDecrypt.XMDecryptString(buffer);
					bos.write(bOut, 0, len);
				}
			}
			
		} catch (IOException e) {
			// Errors are only printed, so a failure can leave a partial or empty file at path.
			e.printStackTrace();
		} finally 
		{
			if(bis != null)
			{
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(inStream != null)
			{
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Closing the buffered writer before the raw stream flushes its pending bytes into the
			// file first.
			if(bos != null)
			{
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(outStream != null)
			{
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * 释放assets文件并返回是否释放成功
	 * @param fileName
	 * @param path
	 * @param plain 为true时原样写出，否则解密后写出
	 */
	public Boolean releaseAssetResRet(String fileName, String path, boolean plain)
	{
		InputStream inStream = null;
		OutputStream outStream = null;
		BufferedInputStream bis= null;
		BufferedOutputStream bos = null;
		
		boolean bRet = true;
		
		try {
			AssetManager am = activity.getAssets();
			inStream = am.open(fileName);
			
			bis = new BufferedInputStream(inStream);
			outStream = new FileOutputStream(path);
			bos = new BufferedOutputStream(outStream);
			
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = bis.read(buffer)) != -1)
			{
				if(plain)
				{
					bos.write(buffer, 0, len);
				}
				else
				{
					//to decode out and write to file
					byte[] bOut = XMEnDecrypt.XMDecryptString(buffer);
					bos.write(bOut, 0, len);
				}
			}
		
		} catch (IOException e) {
			e.printStackTrace();
			
			// Only open, read and write errors turn the result false; failures while closing are
			// printed but leave it true.
			bRet = false;
		} finally 
		{
			if(bis != null)
			{
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(inStream != null)
			{
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(bos != null)
			{
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(outStream != null)
			{
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		return bRet;
	}
	
	
}
