package app.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Photo for a page's file input: camera (request 272) or album (274), then crop (275). The camera
 * writes CAMERA_PATH, the crop OUTPUT_PATH; both are in the app's cache.
 */
public class PhotoHelper {

    public static String CAMERA_PATH;
    public static String OUTPUT_PATH;

    private final Activity activity;

    public PhotoHelper(Activity activity) {
        this.activity = activity;
        CAMERA_PATH = new File(activity.getCacheDir(), "camera_photo.jpg").getAbsolutePath();
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(new File(CAMERA_PATH)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 272);
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 274);
    }

    /** Crops the photo to a square; without a crop app the photo itself is the result. */
    public void onPhotoPicked(File photo) {
        OUTPUT_PATH = new File(activity.getCacheDir(), "crop_photo.jpg").getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriOf(photo), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(new File(OUTPUT_PATH)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 275);
        } catch (ActivityNotFoundException e) {
            OUTPUT_PATH = photo.getAbsolutePath();
            try {
                activity.createPendingResult(275, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                        .send(Activity.RESULT_OK);
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
    }

    /** A content uri from the app's FileProvider where file uris may not leave the app (API 24+). */
    private Uri uriOf(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
