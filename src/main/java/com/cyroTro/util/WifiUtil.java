/*
 * Reports Wi-Fi as connected only when it is enabled and the connection info has a nonzero IP
 * address.
 */
package com.cyroTro.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {
	private WifiManager mWifiManager;
	private Activity activity;
	public WifiUtil(Activity activity) { 
		super();
		this.activity = activity;
		mWifiManager = (WifiManager) this.activity.getSystemService(Context.WIFI_SERVICE);
	}
	
	public boolean wifiConnect()
	{
		boolean bNetWorkStatus = mWifiManager.isWifiEnabled();
	    if(mWifiManager.isWifiEnabled())
	    {  
	        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
	        // Enabled but without an assigned address counts as not connected.
	        if(wifiInfo.getIpAddress() == 0 ) //the wifi card not connect to AP
	        {
	        	bNetWorkStatus = false;
	        }
	    }
	    
	    return bNetWorkStatus;
	}
	
}
