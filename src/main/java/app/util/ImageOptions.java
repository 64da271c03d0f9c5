/*
 * Holds three shared Universal Image Loader display settings, built once when DisplayOptions is
 * first loaded. They differ only in the drawable shown while loading, for an empty URI and on
 * failure. All three decode as RGB_565 and cache in memory and on disk.
 */
package app.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torteto.novel.R;

public class ImageOptions {
    public static class DisplayOptions {
        /**
         * RGB_565 uses two bytes per pixel and keeps no alpha channel, so transparent images are
         * drawn without transparency.
         */
        public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .build();

        public static final DisplayImageOptions bookCoverOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_book_default)
                .showImageForEmptyUri(R.drawable.icon_book_default)
                .showImageOnFail(R.drawable.icon_book_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .build();

        public static final DisplayImageOptions splashOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.start_bg)
                .showImageForEmptyUri(R.drawable.start_bg)
                .showImageOnFail(R.drawable.start_bg)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .build();
    }
}
