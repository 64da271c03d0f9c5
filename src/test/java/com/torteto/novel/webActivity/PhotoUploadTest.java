/*
 * Tests how H5WebActivity answers a web page's file input. A test calls the WebChromeClient's
 * onShowFileChooser directly, with answers::add as the callback, then drives the chooser dialog,
 * the camera permission request, and the camera, album and crop activities by feeding results back
 * through the shadow. Every value the page would get lands in answers: the cropped file's Uri, or
 * null on cancel.
 */
package com.torteto.novel.webActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;

import com.torteto.novel.AppTestBase;
import com.torteto.novel.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

import app.util.PhotoHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A page's file input in the in-app web page: camera or album, crop, and the file handed back to the page. */
public class PhotoUploadTest extends AppTestBase {

    /**
     * Collects each value handed back through the file chooser callback, in order. A fresh
     * instance per test starts it empty.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    /** FileProvider keeps each authority's roots in a static cache; each test here has its own cache directory. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The static cache is cleared by reflection so that roots cached by an earlier test do not
        // point at that test's cache directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private H5WebActivity page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5WebActivity.class)
                .putExtra("ads_page_url", "http://api.reader.example/avatar.html");
        return launch(intent);
    }

    /** The page's file input asks for a file; returns the chooser dialog's view. */
    private View choose(H5WebActivity page) {
        WebView web = findWeb(page.getWindow().getDecorView());
        // The chooser is asked for directly, as the page's file input would ask. Its params
        // argument is null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static WebView findWeb(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * Delivers a result to the activity and waits 200 ms for it to act, then returns whatever it
     * started next, such as the crop after the camera.
     */
    private static Intent answer(Activity a, Intent started, int result, Intent data) {
        shadowOf(a).receiveResult(started, result, data);
        await(200, () -> false);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void cameraPhotoIsCroppedAndHandedToThePage() {
        H5WebActivity page = page();
        choose(page).findViewById(R.id.camera_tv).performClick();
        // Without the camera permission the first press shows camera_error and requests the
        // permission with code 13.
        assertEquals(page.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
        assertEquals(13, shadowOf(page).getLastRequestedPermission().requestCode);
        // Drains anything already started, so the null check after the denial sees only what the
        // denial itself started.
        shadowOf(page).getNextStartedActivity();
        // -1 is PERMISSION_DENIED, so nothing should start.
        page.onRequestPermissionsResult(13, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        assertNull(shadowOf(page).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // After the grant, 0 (PERMISSION_GRANTED) makes the page start the camera.
        page.onRequestPermissionsResult(13, new String[]{"android.permission.CAMERA"}, new int[]{0});
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent crop = answer(page, camera, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        answer(page, crop, Activity.RESULT_OK, null);
        // The page receives the Uri of PhotoHelper.OUTPUT_PATH, where the crop writes.
        assertEquals(Uri.fromFile(new File(PhotoHelper.OUTPUT_PATH)), answers.get(0)[0]);
    }

    @Test
    public void albumPhotoIsCroppedAndCancelAnswersNull() throws Exception {
        H5WebActivity page = page();
        choose(page).findViewById(R.id.album_tv).performClick();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = new File(page.getCacheDir(), "p.jpg");
        // An empty file is created so the picked Uri points at a real file.
        new FileOutputStream(picked).close();
        Intent crop = answer(page, album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        answer(page, crop, Activity.RESULT_OK, null);
        assertEquals(1, answers.size());

        // Cancel answers the second request with null rather than leaving it unanswered.
        choose(page).findViewById(R.id.cancel_tv).performClick();
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }
}
