package app.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display settings for ImageLoaderProxy: universal-image-loader's DisplayImageOptions built under
 * the app's builder names.
 */
public class ImageDisplayOptions {

    final DisplayImageOptions options;

    private ImageDisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Shown while the image loads. */
        public Builder loadingImage(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        /** Shown for an empty or null url. */
        public Builder emptyImage(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        /** Shown when loading fails. */
        public Builder failImage(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public Builder memoryCache(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder diskCache(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public ImageDisplayOptions build() {
            return new ImageDisplayOptions(builder.build());
        }
    }
}
