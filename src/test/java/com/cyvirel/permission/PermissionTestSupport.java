/*
 * Builds the PermissionActivity that a subscribe call queued and answers its last permission
 * request as the platform would, so tests drive the whole flow without a real permission prompt.
 * startedPermissionActivity must come before answer, since answer reads the request that the
 * created activity recorded on its shadow.
 */
package com.cyvirel.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvirel.permission.view.PermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Plays the system's part in a permission request under Robolectric.
 */
public final class PermissionTestSupport {
    private PermissionTestSupport() {
    }

    /** The PermissionActivity that EAPermissions.subscribe started, created and resumed. */
    public static Activity startedPermissionActivity(Application app) {
        // Takes the next queued start, so each call consumes one intent; an empty queue gives null
        // and this line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, which is when the activity makes its request.
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    /**
     * Answers the activity's last permission request the way the system does, through
     * dispatchActivityResult; a grant is recorded first.
     */
    public static ShadowActivity.PermissionsRequest answer(Application app, Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // These extras and the requestPermissions "who" string are what
        // Activity.dispatchActivityResult reads to route the answer to onRequestPermissionsResult.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, data);
        // Runs the work the answer posted to the main looper before the caller asserts.
        idleMainLooper();
        return request;
    }
}
