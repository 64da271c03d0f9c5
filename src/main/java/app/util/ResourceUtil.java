package app.util;

import android.content.Context;

public class ResourceUtil {

    /**
     * Drawable id by name, 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
