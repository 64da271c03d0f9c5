/*
 * Thin helpers over private SharedPreferences files, named by prefsName, for saving and reading
 * string values.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsStore {
	public static void putString(Context c, String prefsName, String tag, String value) {
		if (value == null) {
			return;
		}
		SharedPreferences savedSession = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = savedSession.edit();
		if (ed != null) {
			// clear() runs first, so the file ends up holding only this one key, and any other
			// saved keys are removed.
			ed.clear();
			ed.putString(tag, value);
			ed.commit();
		}
	}

	public static void putStrings(Context c, String prefsName, Map<String, String> items) {
		if (items == null) {
			return;
		}
		SharedPreferences savedSession = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = savedSession.edit();
		if (ed != null) {
			// This also clears first, so after commit the file holds exactly the map's entries; a
			// null value in the map removes that key.
			ed.clear();
			for (String key : items.keySet()) {
				ed.putString(key, items.get(key));
			}
			ed.commit();
		}
	}

	public static String getString(Context c, String prefsName, String tag, String defaultValue) {
		SharedPreferences savedSession = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return savedSession.getString(tag, defaultValue);
	}
}
