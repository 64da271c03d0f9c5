/*
 * Loads an image into an ImageView through the shared Universal Image Loader instance, and can
 * show an image already fetched for one of several candidate addresses before the requested one
 * arrives. displayImage tags the view with the requested address and looks in urlCache for the
 * first candidate that earlier led to a loaded image. On a hit it shows that image first through
 * loadWithFallback and then fetches the requested address without binding to the view; otherwise
 * it hands straight to loadWithCallback. When the requested address finishes loading, each
 * non-empty candidate is recorded against it, and the view tag decides whether a late bitmap may
 * still be applied.
 */
package app.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.torteto.novel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 对书籍封面图片加载流程进行抽象
 */
public class ImageLoadHelper {

    /**
     * Maps each candidate address to the image address that last finished loading for it; one map
     * is shared by all calls and views.
     */
    private static LruCache<String, String> urlCache = null;

    static {
        // With no sizeOf override, the limit of 200 counts entries, not bytes, and the least
        // recently used mapping is dropped first.
        urlCache = new LruCache<String, String>(200);
    }

    private static ImageLoader loader = ImageLoader.getInstance();

    /**
     * 图片加载
     *
     * @param urls    多个url 可以从上到下(优先级)
     * @param destUrl 图片地址
     * @param view
     */
    public static void displayImage(final String[] urls, String destUrl, final ImageView view, DisplayImageOptions dio,
                                    final ImageLoadingListener listener) {
        // A null destination becomes empty, which skips the duplicate check and the cache lookup
        // and goes straight to a plain load.
        destUrl = (null == destUrl) ? "" : destUrl;
        boolean useCache = false;
        if (!TextUtils.isEmpty(destUrl)) {
            //检测是否重复加载同一张图片
            if (CollectionUtils.isEqual(destUrl, view.getTag(R.id.url))) {
                return;
            } else {
                // The tag is set before any load starts because loadWithCallback later compares
                // the finished address against it.
                view.setTag(R.id.url, destUrl);
            }
            String cacheUrl = findCachedUrl(urls);
            // A cached address equal to destUrl is not shown twice, and a null miss from
            // findCachedUrl counts as empty. Example: urls {"a"}, cache a→"x", destUrl "y": "x" is
            // shown at once, then "y" is fetched.
            if (!TextUtils.isEmpty(cacheUrl) && !cacheUrl.equals(destUrl)) {
                loadWithFallback(urls, destUrl, cacheUrl, view, dio, listener);
                useCache = true;
            }
        }
        if(!useCache){
            loadWithCallback(urls, destUrl, view, dio, listener, true);
        }
    }

    /**
     * 只提供一个url情况下加载
     *
     * @param urls
     * @param destUrl
     * @param view
     */
    public static void displayImageForUrl(String urls, String destUrl, final ImageView view, DisplayImageOptions dio,
                                          final ImageLoadingListener listener) {
        displayImage(new String[]{urls}, destUrl, view, dio, listener);
    }

    /**
     * 加载失败或完成，都加载一次传入的原始地址
     *
     * @param urls
     * @param destUrl
     * @param cacheUrl
     * @param view
     * @param dio
     * @param listener
     */
    private static void loadWithFallback(final String[] urls, final String destUrl, String cacheUrl,
                                         final ImageView view,
                                         final DisplayImageOptions dio, final ImageLoadingListener listener) {
        // On failure or completion of the cached display, the requested address loads without the
        // view, so the cached image stays until the new bitmap is ready. A cancel starts nothing
        // further, and none of these events reaches the caller's listener.
        loader.displayImage(cacheUrl, view, dio, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                loadWithCallback(urls, destUrl, view, dio, listener, false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                loadWithCallback(urls, destUrl, view, dio, listener, false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View v) {
            }
        });
    }

    /**
     * @param urls
     * @param destUrl
     * @param view
     * @param dio
     * @param listener
     * @param withImageView 是否指定ImageView加载图片
     */
    private static void loadWithCallback(final String[] urls, final String destUrl, final ImageView view,
                                         final DisplayImageOptions dio, final ImageLoadingListener listener, final boolean withImageView) {
        ImageLoadingListener l = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
                if (null != listener) {
                    listener.onLoadingStarted(imageUri, v);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                if (null != listener) {
                    listener.onLoadingFailed(imageUri, v, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (!CollectionUtils.isEmpty(urls)) {
                    for (String url : urls) {
                        // An empty candidate is never looked up, and the cache takes no null key.
                        if (!TextUtils.isEmpty(url)) {
                            urlCache.put(url, imageUri);
                        }
                    }
                }
                // Only for the load without the view: the bitmap is set here, and only while the
                // view is still tagged with this address, so a view rebound to another image
                // meanwhile keeps it.
                if (imageUri.equals(view.getTag(R.id.url)) && null != loadedImage && !loadedImage.isRecycled()
                        && !withImageView) {
                    view.setImageBitmap(loadedImage);
                }
                if (null != listener) {
                    listener.onLoadingComplete(imageUri, v, loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View v) {
                if (null != listener) {
                    listener.onLoadingCancelled(imageUri, v);
                }
            }
        };

        // With the view, the loader binds the image itself; without it, loadImage only decodes and
        // the completion handler above applies the bitmap.
        if (withImageView) {
            loader.displayImage(destUrl, view, dio, l);
        } else {
            loader.loadImage(destUrl, dio, l);
        }
    }

    private static String findCachedUrl(String[] urls) {
        String cacheUrl = "";
        if (!CollectionUtils.isEmpty(urls)) {
            // Candidates are tried in array order and the first non-empty hit wins, so earlier
            // entries take priority.
            for (String url : urls) {
                cacheUrl = lookupCache(url);
                if (!TextUtils.isEmpty(cacheUrl)) {
                    break;
                }
            }
        }
        return cacheUrl;
    }

    private static String lookupCache(String url) {
        return (!TextUtils.isEmpty(url)) ? urlCache.get(url) : "";
    }
}
