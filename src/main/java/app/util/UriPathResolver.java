/*
 * Turns a picked image's Uri into a readable file path in up to three steps. A file Uri gives its
 * own path. Otherwise the content resolver is asked for the MediaStore DATA column, and that path
 * is used if the file can be read. Failing both, the content stream is copied into a fixed file in
 * the app cache, so each copy overwrites the one before.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File path of a picked image. Never null: an image without a readable path is copied into the
 * cache and that copy's path is returned.
 */
public class UriPathResolver {

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (uri != null) {
            Cursor cursor = null;
            try {
                // Only the DATA column is requested, so index 0 below is that column; a provider
                // without it may throw, and that falls through to the copy.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    // A null or unreadable path is not returned but falls through to the copy.
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            } catch (Exception e) {
                // no path column: copied below
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Exceptions from the copy are printed, not rethrown, and this cache path is returned in
        // every case.
        File copy = new File(context.getCacheDir(), "picked_photo.jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                OutputStream out = new FileOutputStream(copy);
                try {
                    byte[] buffer = new byte[8192];
                    // Reads return up to 8192 bytes and -1 at end of stream; only the n bytes read
                    // are written each time.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copy.getAbsolutePath();
    }
}
