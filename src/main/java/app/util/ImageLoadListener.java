package app.util;

/**
 * The same image load callback as ImageLoadCallback, under the name BookViewBinder uses.
 */
public interface ImageLoadListener extends ImageLoadCallback {
}
