/*
 * Opens a store search by publisher whenever it is created, and again on resume when
 * MoreActivity.show is set, then returns the shared tab host to tab 0. It registers itself in
 * ActivityCache so MainActivity can tell first visits from later ones.
 */
package kelo.dypic.Interior;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class MoreActivity extends Activity{
	public static boolean show = false;
	public void more(){
		Intent i = new Intent("android.intent.action.VIEW");  
		i.setData(Uri.parse("market://search?q=pub:Sample Publisher")); //按发布者名称来查找  
		try {
			this.startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace(); // no store app on this device
		}
		// Switching to tab 0 and clearing show keeps a later resume from opening the store again
		// unless the flag is set anew.
		MainActivity.tabHost.setCurrentTab(0);
		show = false;
	}
	 @Override  
	    public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        requestWindowFeature(Window.FEATURE_NO_TITLE);  
	        more();
	        ActivityCache.add(MoreActivity.class, this);
	    }

	 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
        	MainActivity.tabHost.setCurrentTab(0);
        	// Back or home sends the tab host to the first tab and sets show, so the next resume
        	// reopens the store search.
        	show = true;
		}
        else{
        	b = super.onKeyDown(keyCode, event);
        }
        return b;
	 }
	 @Override
	protected void onResume() {
		super.onResume();
		if(show){
			more();
		}
	}
	 
}
