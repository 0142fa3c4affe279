/*
 * Holds the settings that decide whether bundled resources are refreshed, plus lists of ad
 * entries, as one serializable object shared process-wide. getShareAdObject reads it lazily from
 * filesDirPath on first use, and SaveShareADObject writes it back to the same file, both under the
 * class lock. If the read fails, the shared value stays null and the next call tries again.
 */
package com.cyroTro.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ADObject implements Serializable{

	public static String filesDirPath = "";
	static ADObject shareAdObject = null;
	public String pkgVersion = "";     //自身版本号
	/**
	 * Defaults to true, so a freshly built object asks for a resource refresh.
	 */
	public boolean updateStatus = true;   //当前程序是否需要更新资源 
	public int adUpdateType = 0;
	public int adItemListUpdateType = 0; //广告项更新方式
	public String adUrl = "";       //网络地址
	public List adIdList = new ArrayList(); //网络地址AdIDName列表
	public List adItemList = new ArrayList(); //广告项目更新列表 AdItem
	
	public class AdIdItem implements Serializable
	{
		int order;
		String IDName;
	};
	
	public class AdItem implements Serializable
	{
		public int type = 0;
		public int spreadType = 0;
		public String spreadLink = ""; //广告链接
		public String ImageID = "";
	};
	
	/**
	 * Replaces the shared instance; a later SaveShareADObject persists this object.
	 */
	public static void SetShareADObject(ADObject obj)
	{
		shareAdObject = obj;
	}
	
	public static void SaveShareADObject()
	{
		synchronized(ADObject.class)
		{
			if(shareAdObject != null)
			{
				try {
					FileSerializabelUtil.SaveObject(filesDirPath, "a1.c", shareAdObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public static ADObject getShareAdObject(){
		synchronized (ADObject.class) {
			if(shareAdObject==null){
				try {
					shareAdObject = (ADObject)FileSerializabelUtil.ReadObject(filesDirPath, "a1.c");
				} catch (Exception e) {
					// not saved yet: the first start parses the bundled settings
				}
			}
			return shareAdObject;
		}
	}
}
