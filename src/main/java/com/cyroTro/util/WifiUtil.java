package com.cyroTro.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {
	private WifiManager mWiFiManager01;
	private Activity activity;
	public WifiUtil(Activity activity) { 
		super();
		this.activity = activity;
		mWiFiManager01 = (WifiManager) this.activity.getSystemService(Context.WIFI_SERVICE);
	}
	
	public boolean wifiConnect()
	{
		boolean bNetWorkStatus = mWiFiManager01.isWifiEnabled();
	    if(mWiFiManager01.isWifiEnabled())
	    {  
	        WifiInfo wifiInfo = mWiFiManager01.getConnectionInfo();
	        if(wifiInfo.getIpAddress() == 0 ) //the wifi card not connect to AP
	        {
	        	bNetWorkStatus = false;
	        }
	    }
	    
	    return bNetWorkStatus;
	}
	
}
