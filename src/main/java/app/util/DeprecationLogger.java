/*
 * Writes a warning to the Android log, tagged PullToRefresh, naming a deprecated attribute and its
 * replacement.
 */
package app.util;

import android.util.Log;

public class DeprecationLogger {

	public static void warnDeprecated(String deprecated, String replacement) {
		Log.w("PullToRefresh", "You're using the deprecated " + deprecated + " attr, please switch over to " + replacement);
	}

}
