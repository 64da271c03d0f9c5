/*
 * Walks the app from the launcher intent. For each screen it answers a pending permission request
 * as granted, waits up to 6 s for the next started activity, prints the screen and launches the
 * next. It stops when no next screen starts or after five screens. A first start is expected to
 * pass the splash, ad and home screens in that order.
 */
package com.torteto.novel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torteto.novel.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the manifest's launcher activity, grants the permission it asks
 * for as a user would, follows each activity it starts and prints each screen with its visible texts.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void firstStartLogsInAsVisitorShowsTheAdThenHome() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(launcher);
        List<String> reached = new ArrayList<>();
        // The cap of five keeps screens that keep starting one another from looping forever.
        while (screen != null && reached.size() < 5) {
            reached.add(screen.getClass().getSimpleName());
            ShadowActivity shadow = shadowOf(screen);
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every entry reads
                // as granted.
                int[] granted = new int[asked.requestedPermissions.length];
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            Intent next = awaitStarted(screen, 6000);
            // Texts are printed after the wait, so they show the screen once it has settled.
            System.out.println("screen " + reached.size() + ": " + screen.getClass().getSimpleName() + " " + texts(screen));
            screen = next == null ? null : launch(next);
        }
        assertEquals(List.of("SplashActivity", "AdsActivity", "HomepageActivity"), reached);
    }
}
