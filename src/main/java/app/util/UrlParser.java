package app.util;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses app links of the form novel://host:params or novel://host?params, where params are
 * key=value pairs joined by '&'.
 */
public class UrlParser {
    private static final String NOVEL_SCHEME = "novel://";

    private static String afterScheme(String url) {
        if (url == null) return "";
        int i = url.indexOf("://");
        return i < 0 ? url : url.substring(i + 3);
    }

    /**
     * The host: the text after the scheme up to the first ':', '?', '/' or '&'.
     */
    public static String getHost(String url) {
        String rest = afterScheme(url);
        int end = rest.length();
        for (char c : new char[]{':', '?', '/', '&'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) end = i;
        }
        return rest.substring(0, end);
    }

    /**
     * The value written after "host:" (e.g. novel://login:qq gives "qq"), up to '&' or '?'; "" if none.
     */
    public static String getHostParam(String url, String host) {
        String value = substringAfter(afterScheme(url), host + ":");
        int end = value.length();
        for (char c : new char[]{'&', '?'}) {
            int i = value.indexOf(c);
            if (i >= 0 && i < end) end = i;
        }
        return value.substring(0, end);
    }

    /**
     * The text after the first occurrence of marker, "" if the marker is absent.
     */
    public static String substringAfter(String text, String marker) {
        if (text == null) return "";
        int i = text.indexOf(marker);
        return i < 0 ? "" : text.substring(i + marker.length());
    }

    /**
     * key=value pairs after the host ('?' or ':' separated).
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        String rest = afterScheme(url);
        String host = getHost(url);
        String query = rest.length() > host.length() ? rest.substring(host.length() + 1) : "";
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * Opens a link: novel:// links go to the book detail, the reader or a web page; any other
     * url opens as a web page with the title.
     */
    public static void openNovelLink(Activity activity, String title, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith(NOVEL_SCHEME)) {
            IntentNavigator.openH5Web(activity, title, url, false, true);
            return;
        }
        String host = getHost(url);
        if ("bookdesc".equals(host)) {
            UrlRouter.openBookDetailFromUrl(activity, url);
        } else if ("chapter".equals(host)) {
            UrlRouter.openReaderFromUrl(activity, url);
        } else if ("skip".equals(host)) {
            String pageUrl = substringAfter(url, "skip:url=");
            if (!TextUtils.isEmpty(pageUrl)) {
                IntentNavigator.openH5Web(activity, title, pageUrl, false, true);
            }
        }
    }
}
