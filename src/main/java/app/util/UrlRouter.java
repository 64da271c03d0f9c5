/*
 * Turns a URL's query parameters into navigation: one method opens the reader, the other the book
 * detail page. Both parse the URL with UrlParser, default comefrom, subid and sort to empty
 * strings, and do nothing when bookid is missing or empty.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

public class UrlRouter {
    public static void openReaderFromUrl(Activity activity, String url) {
        Map<String, String> params = UrlParser.parseQueryParams(url);
        String bookid = params.get("bookid");
        String idx = params.get("idx");
        String comeFrom = params.get("comefrom");
        // Missing optional parameters become empty strings, so IntentNavigator never receives null
        // for them.
        comeFrom = TextUtils.isEmpty(comeFrom) ? "" : comeFrom;
        String subid = params.get("subid");
        subid = TextUtils.isEmpty(subid) ? "" : subid;
        String sort = params.get("sort");
        sort = TextUtils.isEmpty(sort) ? "" : sort;
        // index stays -1 when idx is absent or is not a number, for example idx=abc, where the
        // parse failure is only printed.
        int index = -1;
        if(!TextUtils.isEmpty(idx)){
            try {
                index = Integer.parseInt(idx);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a bookid, the URL is ignored.
        if (!TextUtils.isEmpty(bookid)) {
            IntentNavigator.openReaderForBook(activity, bookid, index, comeFrom, subid, sort);
        }
    }

    /**
     * Uses the same parameter defaults as openReaderFromUrl, without idx; nothing opens without a bookid.
     */
    public static void openBookDetailFromUrl(Activity activity, String url) {
        Map<String, String> params = UrlParser.parseQueryParams(url);
        String bookid = params.get("bookid");
        String comeFrom = params.get("comefrom");
        comeFrom = TextUtils.isEmpty(comeFrom) ? "" : comeFrom;
        String subid = params.get("subid");
        subid = TextUtils.isEmpty(subid) ? "" : subid;
        String sort = params.get("sort");
        sort = TextUtils.isEmpty(sort) ? "" : sort;
        if (!TextUtils.isEmpty(bookid)) {
            IntentNavigator.openBookDetail(activity, bookid, comeFrom, subid, sort);
        }
    }


}
