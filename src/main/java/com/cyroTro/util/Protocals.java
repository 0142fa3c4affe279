/*
 * Fetches wallpaper category listings and caches them on storage, with general HTTP download
 * helpers. getCategories maps a remote page URL to a local folder and reads that folder's
 * index.xml if it exists. Otherwise it downloads the file through getWebContent, which saves the
 * bytes unchanged. Either way the bytes are un-swapped with XMEnDecrypt.XMDecryptString, decoded
 * as UTF-8, and turned into Album objects by AlbumReturn.parse. getHomeCategories does the same
 * from a local folder only; downWebContent saves a nibble-swapped copy of a download while
 * returning the plain text.
 */
package com.cyroTro.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Protocals {
	public static final String TAG = "Protocals";
	public static final String strHomeRootURL = "http://www.wallpic.example/wp_hdResource/";

	/**
	 * Shared instance handed out by getInstance; created lazily on first request.
	 */
	private static Protocals mProtocals = null;
	/**
	 * Posts with no body; connect timeout is 3 seconds and read timeout 6 seconds. Returns null
	 * for an empty URL or when any exception occurs, so callers must check for null before reading
	 * the response.
	 */
	private HttpResponse executePost(String _strUrl) {
		HttpResponse httpRes = null;
		try {
			if (_strUrl.length() > 0) {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 3 * 1000);
				HttpConnectionParams.setSoTimeout(params, 6 * 1000);
				HttpClient client = new DefaultHttpClient(params);
				HttpPost httpPost = new HttpPost(_strUrl);
				httpRes = client.execute(httpPost);
			}
		} catch (Exception e) {
		}
		return httpRes;
	}

	/**
	 * Same as the one-argument form, but sends _params URL-form-encoded as UTF-8; an encoding or
	 * network failure also yields null.
	 */
	private HttpResponse executePost(String _strUrl, List _params) {
		HttpResponse httpRes = null;
		try {
			if (_strUrl.length() > 0) {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 3 * 1000);
				HttpConnectionParams.setSoTimeout(params, 6 * 1000);
				HttpClient client = new DefaultHttpClient(params);
				HttpPost httpPost = new HttpPost(_strUrl);
				httpPost.setEntity(new UrlEncodedFormEntity(_params, "utf-8"));
				httpRes = client.execute(httpPost);
			}
		} catch (Exception e) {
		}
		return httpRes;
	}

	/**
	 * Holding the class lock while checking and assigning ensures concurrent first calls all
	 * receive the same object.
	 */
	public static Protocals getInstance() {
		synchronized (Protocals.class) {
		    if(mProtocals == null) {
		        mProtocals = new Protocals();
		    }
		    return mProtocals;
		}
	}

	/**
	 * Non-static inner class, so instances exist only within a Protocals instance; parse fills
	 * only name, bIcon, image and category.
	 */
	public class Album {
		public String name;
		public String image;
		public String category;
		public long addtime;
		public boolean bIcon;
		public String indexurl;
		public String mini;
	}

	/**
	 * Result holder: mlstAlbums collects one Album per regex match and miTotal counts them.
	 */
	public class AlbumReturn implements Serializable{
		public List mlstAlbums = new ArrayList();
		public int miTotal = 0;

		/**
		 * Expects a pattern whose groups 1 to 4 are name, type, cover image and category; groups
		 * beyond 4 are ignored.
		 */
		public void parse(String strPage, String strPattern) {
			// Returning here skips the clear below, so a reused instance keeps its previous list
			// and count.
			if (strPage == null || strPage.equals("")) {
				return;
			}

			mlstAlbums.clear();

			miTotal = 0;
			Matcher matchGetString;
			matchGetString = RegMatchSplit(strPage, strPattern);
			// Each match adds one Album, so three matching records give three entries and miTotal
			// 3.
			while (matchGetString.find()) {
				Album info = new Album();

				int count = matchGetString.groupCount();
				for (int i = 1; i <= count; i++) {
					String str = matchGetString.group(i);

					switch (i) {
					case 1:
						info.name = str;
						break;
					case 2:
						// True only when the type text equals "Fold" in any letter case.
						info.bIcon = str.equalsIgnoreCase("Fold");
						break;
					case 3:
						info.image = str;
						break;
					case 4:
						info.category = str;
						break;
					default:
						break;					
					}
				}

				mlstAlbums.add(info);
				miTotal++;
			}
		}
	}

	/**
	 * Compiles a fresh case-insensitive, multiline pattern on every call; '.' still stops at line
	 * ends, so a record split across lines does not match.
	 */
	public Matcher RegMatchSplit(String strPage, String strPattern) {
		Pattern pattern = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
		return pattern.matcher(strPage);
	}

	/**
	 * Downloads strURL and writes a nibble-swapped copy to strSaveName, returning the plain body
	 * as a String in the platform charset. Returns null when the body is empty or on any failure,
	 * in which case the saved file is deleted.
	 */
	public String downWebContent(String strURL, String strSaveName) {
		String strRetValue = null;

		// strSaveName must contain '/', since its parent folder comes from the text before the
		// last one; without it substring(0, -1) throws.
		int idx = strSaveName.lastIndexOf("/");
		String strFolder = strSaveName.substring(0, idx);

		try {
			FileUtil.createFolders(strFolder);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the file cannot be opened, the stream stays null and the download still runs,
		// producing only the returned string.
		FileOutputStream fsOutput = null;
		try {
			fsOutput = new FileOutputStream(strSaveName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		HttpURLConnection connection = null;
		try {
			URL url = new URL(strURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(false);
			int buffer_size = 1024;
			int iFileSize = connection.getContentLength();
			ByteArrayOutputStream bosContent = new ByteArrayOutputStream();
			InputStream is = connection.getInputStream();
			int read = 0, readSum = 0;
			byte[] buf = new byte[buffer_size];
			while (-1 != (read = is.read(buf))) {
				bosContent.write(buf, 0, read);
				if (fsOutput != null) {
					// Swapping is per byte, so writing the first read bytes of the swapped buffer
					// matches exactly the bytes just received.
					fsOutput.write(XMEnDecrypt.XMEncryptString(buf),0,read);
				} else {
					System.out.println("fsOutput is null");
				}
				readSum += read;
				// Stops once the reported length is reached; getContentLength gives -1 when
				// unknown, and reading then runs to end of stream.
				if (iFileSize > 0 && readSum >= iFileSize)
					break;
			}

			if (fsOutput != null) fsOutput.close();
			is.close();

			connection.disconnect();

			byte[] bArr = bosContent.toByteArray();
			strRetValue = bArr.length > 0 ? new String(bArr) : null;

		} catch (Exception e) {
			// Cleanup path: drops the connection and removes the partly written file so no
			// truncated copy remains.
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (fsOutput != null) fsOutput.close();
				FileUtil.delFile(strSaveName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
		}

		return strRetValue;
	}

	/**
	 * Returns the Album list for a category page, empty when nothing can be read or parsed.
	 * strURLPage is either already a local path under the storage root or a URL that starts with
	 * strRootURL.
	 */
	public List getCategories(String strURLPage, String strRootURL, String strRootFold) {
		System.out.println("getCategories:url=" + strURLPage + ", rooturl=" + strRootURL +", strRootFold=" + strRootFold);
		byte[] Data = null;
		
		Boolean bFileExist = false;

		// Tags must follow each other with no whitespace between them, and one record must sit on
		// one line.
		String regexpstring = "<Name>(.*?)</Name><Type>(.*?)</Type><CoverImg>(.*?)</CoverImg><Category>(.*?)</Category>";
		String strPage, strLocalPath;
		String externalPath = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? "/sdcard" : "/data";
		// A page path already under the storage root is used as it is; any other page is mapped by
		// replacing the strRootURL prefix with strRootFold.
		int idx = strURLPage.indexOf(externalPath + Constant.WPPARENT);
		if (idx > -1) {
			strLocalPath = strURLPage;
		} else {
			// For strURLPage equal to strRootURL + "nature/", the local folder becomes strRootFold
			// + "nature/".
			strLocalPath = strRootFold + strURLPage.substring(strRootURL.length());			
		}
		
		// A cached index.xml wins; the network is used only when no local copy exists.
		if (FileUtil.fileExist(strLocalPath + "index.xml")) {
			Data = FileUtil.readFile(strLocalPath + "index.xml");
			bFileExist = true;
		}
		if (Data == null){
			try{
				// The slash is added here so that the folder and index.xml are joined correctly
				// for the download.
				if (!strLocalPath.endsWith("/")) strLocalPath += "/";
				FileUtil.createFolder(strLocalPath);
			}catch(Exception e){
				e.printStackTrace();
			}
			// The bytes are saved as received, so the cache holds the same swapped form as the
			// server and is decoded the same way on later reads.
			Data = getWebContent(strURLPage +"index.xml", strLocalPath + "index.xml");
		}

		strPage = "";
		// Both sources hold nibble-swapped bytes, which are swapped back before UTF-8 decoding.
		if (Data != null) {
			System.out.println("xml size=" + Data.length);
			//解密
			byte[] decryData = XMEnDecrypt.XMDecryptString(Data);
			try{
				strPage = new String(decryData, 0 ,decryData.length, "utf-8");
				System.out.println("strContent=" + strPage);
			}catch(UnsupportedEncodingException unException){
				unException.printStackTrace();
			}
			
		} else {
			System.out.println("xml size=0");
			
		}

		// An empty page makes parse return at once, so the result is an empty list.
		AlbumReturn info = new AlbumReturn();
		info.parse(strPage, regexpstring);

		return info.mlstAlbums;		
	}

	/**
	 * Chooses the local cache root: the package folder for wallpapers, otherwise the favorite
	 * folder, both under the current storage root. url must begin with strHomeRootURL unless it is
	 * already a local path.
	 */
	public List getCategories(String url, boolean bWallpaper) {
		String externalPath = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? "/sdcard" : "/data";
		String strRootSD = externalPath + Constant.WPPARENT + Constant.WPPACKAGE + "/";
		return getCategories(url, Protocals.strHomeRootURL, bWallpaper ? strRootSD : externalPath + Constant.WPPARENT + "/favorite/");
	}
	
	/**
	 * Local-only counterpart of getCategories: reads strLocalFold + "index.xml", which requires a
	 * trailing slash, and never downloads; a missing file gives an empty list.
	 */
	public List getHomeCategories(String strLocalFold) {
		byte[] Data = null;
		
		String regexpstring = "<Name>(.*?)</Name><Type>(.*?)</Type><CoverImg>(.*?)</CoverImg><Category>(.*?)</Category>";
		String strPage;
		
		if (FileUtil.fileExist(strLocalFold + "index.xml")) {
			Data = FileUtil.readFile(strLocalFold + "index.xml");
		}

		strPage = "";
		if (Data != null) {
			//解密
			byte[] decryData = XMEnDecrypt.XMDecryptString(Data);
			try{
				strPage = new String(decryData, 0 ,decryData.length, "utf-8");
			}catch(UnsupportedEncodingException unException){
				unException.printStackTrace();
			}		
		} 

		Log.v(TAG, "Content=" + strPage);
		AlbumReturn info = new AlbumReturn();
		info.parse(strPage, regexpstring);

		return info.mlstAlbums;		
	}
	
	/**
	 * Reads a text page decoded as GB2312, returning null on any failure.
	 */
	public String getWebContent(String strPath) {
		HttpURLConnection connection = null;
		String strRetValue = null;
		try {
			StringBuffer sbTemp = new StringBuffer();
			URL url = new URL(strPath);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(false);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "gb2312"));
			String m_strTemp = null;
			while ((m_strTemp = reader.readLine()) != null) {
				// Every line, the last included, ends with CRLF, whatever line endings the server
				// sent.
				sbTemp.append(m_strTemp).append("\r\n");
			}
			reader.close();
			connection.disconnect();
			strRetValue = sbTemp.toString();
		} catch (Exception e) {
			if (connection != null) {
				connection.disconnect();
			}
		} finally {
		}

		return strRetValue;
	}

	/**
	 * Downloads strURL, saves the bytes unchanged to strSaveName, and returns them. On failure the
	 * file is deleted and null is returned. The connect timeout is 10 seconds.
	 */
	public byte[] getWebContent(String strURL, String strSaveName) {
		ArrayList<Byte> bCache = new ArrayList<Byte>();		//byte缓冲区
		byte[] bArr = null;
		System.out.println("getWebContent: url=" + strURL + ", local=" + strSaveName);
		
		int idx = strSaveName.lastIndexOf("/");
		String strFolder = strSaveName.substring(0, idx);

		try {
			FileUtil.createFolders(strFolder);
		} catch (Exception e) {
			e.printStackTrace();
		}

		FileOutputStream fsOutput = null;
		try {
			fsOutput = new FileOutputStream(strSaveName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		HttpURLConnection connection = null;
		try {
			URL url = new URL(strURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(false);
			connection.setConnectTimeout(10000);
			int buffer_size = 1024;
			
			InputStream is = connection.getInputStream();
			int read = 0, readSum = 0;
			byte[] buf = new byte[buffer_size];
			while (-1 != (read = is.read(buf))) {
				int j = 0;
				while (j < read) {
					// Each byte is boxed into the list, then copied into a plain array once the
					// stream ends.
					bCache.add(buf[j]);
					j++;
				}
				if (fsOutput != null) {
					fsOutput.write(buf,0,read);
				} else {
					System.out.println("fsOutput is null");
				}
				readSum += read;
			}

			//返回字节数组
			byte[] bData = new byte[bCache.size()];
			for(int i = 0; i < bCache.size(); i++){
				bData[i] = bCache.get(i);
			}
			
			if (fsOutput != null) fsOutput.close();
			is.close();

			connection.disconnect();

			return bData;

		} catch (Exception e) {
			e.printStackTrace();
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (fsOutput != null) fsOutput.close();
				FileUtil.delFile(strSaveName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
		}

		// Reached only through the failure path, so the result is null.
		return bArr;
	}

}
