package app.util;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image load events (started, failed, complete, cancelled): universal-image-loader's
 * ImageLoadingListener under the app's name, so callbacks go to the loader as they are.
 */
public interface ImageLoadCallback extends ImageLoadingListener {
}
