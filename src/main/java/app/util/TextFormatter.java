package app.util;

import android.text.Html;
import android.text.TextUtils;

/**
 * Turns the server's book description (HTML: &lt;br/&gt;, &amp;nbsp; ...) into displayable text.
 */
public class TextFormatter {

    public static CharSequence format(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text);
    }
}
