/*
 * Keeps one Activity per class in a static map so disAll can finish every registered screen and
 * then empty the map.
 */
package kelo.dypic.Interior;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActivityCache {
	public static Map<Class,Activity> cache = new HashMap<Class,Activity>();
	
	public static void add(Class clazz,Activity activity){
		// A second activity of the same class is ignored, so the first one stays registered.
		if(!cache.containsKey(clazz)){
			cache.put(clazz, activity);
		}
	}
	
	public static void disAll(){
		Set keys = cache.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			Class key = (Class) iterator.next();
			Activity activity = cache.get(key);
			activity.finish();
		}
		cache.clear();
	}
	
	public static Activity get(Class clazz){
		return cache.get(clazz);
	}
}
