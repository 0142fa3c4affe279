/*
 * Builds the app's main screen as a tab host with three tabs, each hosting its own activity, once
 * external storage has been checked. The static tabHost is shared with MoreActivity, which uses it
 * to jump back to the first tab. The tab-change listener shows the tab bar on the first tab and
 * hides it on the light tab. It also turns later visits to the More tab into a flag,
 * MoreActivity.show, followed by a switch back to the first tab. The back and home keys open a
 * rate-or-quit dialog instead of leaving directly.
 */
package kelo.dypic.Interior;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public class MainActivity extends TabActivity {
    private TabWidget widget;
    private String packageName;
    /**
     * Static so MoreActivity can call setCurrentTab on it. It is only assigned on the storage
     * branch that builds the tabs, so it stays unset when storage is read-only or shared.
     */
    public static TabHost tabHost;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        setContentView(R.layout.main);
        String state = Environment.getExternalStorageState();
        // Read-only and shared storage show a blocking alert and skip tab setup entirely. Any
        // other unmounted state shows the alert but still builds the tabs underneath it.
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
          showFinalAlert(getResources().getText(R.string.sdcard_readonly));
      } else if (state.equals(Environment.MEDIA_SHARED)) {
          showFinalAlert(getResources().getText(R.string.sdcard_shared));
      } else {
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
          showFinalAlert(getResources().getText(R.string.no_sdcard));
        }
        tabHost = (TabHost)findViewById(android.R.id.tabhost);  
        // setup must run before addTab on a TabHost obtained through findViewById.
        tabHost.setup();
        widget = (TabWidget)findViewById(android.R.id.tabs);
        // The order of addTab calls fixes the indices: index 0 is this collection tab, which both
        // the listener and MoreActivity return to with setCurrentTab(0).
        Intent intent_mycoll = new Intent(this,MyNewHomeActivity.class);
        String mycoll = getString(R.string.tab_mycollection);
        // The same string serves as tag and label; the listener compares the tag it receives
        // against these resource strings, ignoring case.
        TabHost.TabSpec spec_mycoll = tabHost.newTabSpec(mycoll).setIndicator(mycoll,
        		getResources().getDrawable(R.drawable.home)).setContent(intent_mycoll);
        tabHost.addTab(spec_mycoll);
        
        Intent intent_more = new Intent(this,MoreActivity.class);
        String more = getString(R.string.tab_moreimg);
        TabHost.TabSpec spec_more = tabHost.newTabSpec(more).setIndicator(more,
        		getResources().getDrawable(R.drawable.web)).setContent(intent_more);
        tabHost.addTab(spec_more);
        
        Intent intent_light = new Intent(this,LightActivity.class);
        String light = getString(R.string.text_light);
        TabHost.TabSpec spec_light = tabHost.newTabSpec(light).setIndicator(light,
        		getResources().getDrawable(R.drawable.download)).setContent(intent_light);
        tabHost.addTab(spec_light);
        
        
        // This runs once, while index 0 is still the current tab, so the first tab gets the
        // highlight colour and the rest get white.
        setTabBackground();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {  
            public void onTabChanged(String arg) {  
                if(arg.equalsIgnoreCase(getString(R.string.tab_mycollection))){
                	tabHost.getTabWidget().setVisibility(View.VISIBLE);
                }
                else if(arg.equalsIgnoreCase(getString(R.string.text_light))){
                	tabHost.getTabWidget().setVisibility(View.GONE);
                }
                else{
                	// On the first visit MoreActivity is not yet in ActivityCache, and its own
                	// onCreate opens the store. On later visits it is cached, so this branch sets
                	// the flag that its onResume reads and then returns to tab 0.
                	if(arg.equalsIgnoreCase(getString(R.string.tab_moreimg))){
                		// 已打开过的页面：重新打开商店搜索并切回首页
                		if(ActivityCache.get(MoreActivity.class) != null){
                			MoreActivity.show = true;
                			tabHost.setCurrentTab(0);
                		}
                	}
                }
            }      
        });
      }
    }
	private void setTabBackground(){
		int tabCount = getTabHost().getTabWidget().getChildCount();
		for(int i=0;i<tabCount;i++){
			View v = getTabHost().getTabWidget().getChildAt(i);
			if(tabHost.getCurrentTab() == i){//选中
				v.setBackgroundColor(0xFFFF6600);
			}else{//不选中
				v.setBackgroundColor(Color.WHITE);
			}
		}
	}
	private void setWidgetColor(View view, int discolorid) {
       final TextView widget = (TextView) view.findViewById(
               android.R.id.title);
       if (widget != null) {
           widget.setTextColor(getResources().getColorStateList(
                    		discolorid));
       }
   }
	/**
	 * Returns true at the first network whose state is CONNECTED. It returns false when the
	 * connectivity service is missing, the array is empty, or no entry is connected.
	 */
	public static boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取所有网络连接信息
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	/**
	 * The dialog cannot be cancelled, so the only way out is the OK button, and that button
	 * finishes this activity.
	 */
	private void showFinalAlert(CharSequence message) {
      new AlertDialog.Builder(this)
          .setTitle(getResources().getText(R.string.alert_title_failure))
          .setMessage(message)
          .setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                  finish();
              }
          })
          .setCancelable(false)
          .show();
  }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.disAll();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // Returning true consumes the key, so the default back handling does not run while the
        // dialog is offered.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setTitle(R.string.txt_cquit_title)
					.setMessage(R.string.txt_rate)
					.setPositiveButton(R.string.btn_rate,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											// 打开商店评分页面后退出程序
											Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +  packageName));
									        try {
									            startActivity(intent);
									        } catch (ActivityNotFoundException e) {
									            e.printStackTrace(); // no store app on this device
									        }
									        MainActivity.this.finish();
										}
									})
					.setNeutralButton(R.string.btn_rate_quit, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	MainActivity.this.finish();
		                }
		            })
					.setNegativeButton(R.string.btn_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// Dismissing keeps the app open on the current tab.
									dialog.dismiss();
								}
							}).show();

		}
		else {
			b = super.onKeyDown(keyCode, event);
		}
        return b;
    } 
	@Override
	public void onBackPressed() {
		// Hands off to ExitPage and finishes this activity so it does not remain behind the exit
		// screen.
		Intent i = new Intent();
		i.setClass(this, ExitPage.class);
		this.startActivity(i);
		this.finish();
	}
	
}
