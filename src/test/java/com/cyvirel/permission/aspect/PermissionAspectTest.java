/*
 * Checks that PermissionAspect defers a method annotated with EAPermission until its permission
 * request ends: by default the body runs only on a grant, and with onlyRequest it runs after any
 * answer. The runs counter records body executions. setUp denies CAMERA, so every call starts
 * PermissionActivity and waits for the answer given through PermissionTestSupport.
 */
package com.cyvirel.permission.aspect;

import static com.cyvirel.permission.PermissionTestSupport.answer;
import static com.cyvirel.permission.PermissionTestSupport.startedPermissionActivity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;


import com.cyvirel.permission.interfaces.EAPermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The test classes are woven like the main ones (pom: weave-test-classes), so PermissionAspect
 * runs around the annotated methods below.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionAspectTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    private Application app;
    /**
     * Counts how many times an annotated body actually ran; a fresh instance per test starts it at
     * zero.
     */
    private int runs;

    @EAPermission(permissions = {Manifest.permission.CAMERA})
    public void takePhoto() {
        runs++;
    }

    @EAPermission(permissions = {Manifest.permission.CAMERA}, onlyRequest = true)
    public void takePhotoAnyway() {
        runs++;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(CAMERA);
    }

    @Test
    public void annotatedMethodRunsOnlyAfterTheGrant() {
        takePhoto();
        assertEquals(0, runs);

        Activity activity = startedPermissionActivity(app);
        // Building the activity issues the system request, but the body still waits for its
        // answer.
        assertEquals(0, runs);

        answer(app, activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, runs);
    }

    @Test
    public void annotatedMethodStaysUnrunWhenRefused() {
        // No rationale after the denial makes it a permanent refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        takePhoto();
        answer(app, startedPermissionActivity(app), PackageManager.PERMISSION_DENIED);
        assertEquals(0, runs);
    }

    @Test
    public void onlyRequestRunsTheMethodWhateverTheAnswer() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        takePhotoAnyway();
        // Even with onlyRequest, the body is held back until the request is answered.
        assertEquals(0, runs);

        answer(app, startedPermissionActivity(app), PackageManager.PERMISSION_DENIED);
        assertEquals(1, runs);
    }
}
