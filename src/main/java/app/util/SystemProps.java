/*
 * Wraps JVM system properties; a blank value is not stored, which leaves any earlier value in
 * place.
 */
package app.util;

/** Java 系统属性的读写 */
public class SystemProps {
	public static String getSystemProperty(String key) {
		return System.getProperty(key);
	}

	public static void setSystemProperty(String key, String value) {
		if (FileUtils.isBlank(value)) {
			return;
		}
		System.setProperty(key, value);
	}

}
