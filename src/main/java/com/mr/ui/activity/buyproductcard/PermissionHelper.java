/*
 * Keeps the last screen a helper was made for in a static weak reference. That lets request be
 * called without a helper instance, and it then asks that screen, in one system request, for
 * whichever of the three permissions it lacks.
 */
package com.mr.ui.activity.buyproductcard;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks at run time (Android 6 and later) for the camera and storage permissions the ID-photo
 * upload screens need. Made with the screen, then request() asks for the ones not yet granted;
 * the answer comes to the screen's onRequestPermissionsResult.
 */
public class PermissionHelper {

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** The screen of the helper made last; weak, so the screen can still be freed. */
    private static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    public PermissionHelper(Activity activity) {
        // Each new helper replaces the screen that request will use.
        currentActivity = new WeakReference<Activity>(activity);
    }

    /** Asks the screen of the helper made last for the permissions not granted yet. */
    public static void request(int requestCode) {
        Activity activity = currentActivity.get();
        // Nothing happens once the screen is gone, and below API 23 permissions are granted at
        // install and the Activity permission calls do not exist.
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When all three are granted no request is made, so onRequestPermissionsResult is not
        // called with this code.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        }
    }
}
