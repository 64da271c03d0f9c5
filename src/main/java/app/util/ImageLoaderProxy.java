package app.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's one image loader: universal-image-loader, set up with its defaults by NovelApplication.
 */
public class ImageLoaderProxy {

    private static final ImageLoaderProxy instance = new ImageLoaderProxy();

    public static ImageLoaderProxy getInstance() {
        return instance;
    }

    /** Shows uri in the view: the options' loading image first, their empty or fail image if so. */
    public void display(String uri, ImageView view, ImageDisplayOptions options, ImageLoadCallback callback) {
        ImageLoader.getInstance().displayImage(uri, view, options == null ? null : options.options, callback);
    }

    /** Loads uri without a view; the bitmap goes to the callback. */
    public void display(String uri, ImageDisplayOptions options, ImageLoadCallback callback) {
        ImageLoader.getInstance().loadImage(uri, options == null ? null : options.options, callback);
    }
}
