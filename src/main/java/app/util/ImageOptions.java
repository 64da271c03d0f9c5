package app.util;

import android.graphics.Bitmap;

import com.torteto.novel.R;

/**
 * Shared display settings. Each set uses one drawable for the loading, empty and failed states,
 * decodes as RGB_565 (two bytes per pixel, no alpha) and keeps images in the memory and disk
 * caches.
 */
public class ImageOptions {
    public static class DisplayOptions {
        public static final ImageDisplayOptions defaultOptions = new ImageDisplayOptions.Builder()
                .loadingImage(R.drawable.default_icon)
                .emptyImage(R.drawable.default_icon)
                .failImage(R.drawable.default_icon)
                .bitmapConfig(Bitmap.Config.RGB_565).memoryCache(true).diskCache(true)
                .build();

        public static final ImageDisplayOptions bookCoverOptions = new ImageDisplayOptions.Builder()
                .loadingImage(R.drawable.icon_book_default)
                .emptyImage(R.drawable.icon_book_default)
                .failImage(R.drawable.icon_book_default)
                .bitmapConfig(Bitmap.Config.RGB_565).memoryCache(true).diskCache(true)
                .build();

        public static final ImageDisplayOptions splashOptions = new ImageDisplayOptions.Builder()
                .loadingImage(R.drawable.start_bg)
                .emptyImage(R.drawable.start_bg)
                .failImage(R.drawable.start_bg)
                .bitmapConfig(Bitmap.Config.RGB_565).memoryCache(true).diskCache(true)
                .build();
    }
}
