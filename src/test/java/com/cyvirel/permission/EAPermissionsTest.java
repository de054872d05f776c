/*
 * Drives the EAPermissions request flow end to end under Robolectric. Each test sets the shadow
 * permission state, subscribes, builds the PermissionActivity that subscribe launched, and plays
 * the system's answer through PermissionTestSupport. Outcomes are read from the events list filled
 * by the callback, from the shadow's recorded permission requests, from the dialogs and fragments
 * left on screen, and from whether the activity finishes. Whether the rationale or the
 * PermissionDialog appears after a denial depends on the shadow package manager's rationale flag,
 * so tests set that flag before answering. EAPermissions.necessaryPermissions is static and
 * shared, so it is reset before every test.
 */
package com.cyvirel.permission;

import static com.cyvirel.permission.PermissionTestSupport.answer;
import static com.cyvirel.permission.PermissionTestSupport.startedPermissionActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvirel.permission.dialog.PermissionDialog;
import com.cyvirel.permission.interfaces.BasePermissionCallback;
import com.cyvirel.permission.interfaces.PermissionCallback;
import com.cyvirel.permission.view.PermissionActivity;
import com.cyvirel.permission.view.fragment.PermissionFragment;
import com.cyvirel.permission.view.fragment.RationaleDialogFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EAPermissionsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    private Application app;
    /**
     * Holds callback events in arrival order; tests compare it with a one-element list, so a
     * second or duplicate grant callback also fails them.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Shared callback that only records a grant; it has no rationale or reject override, so those
     * cases are left to the library's own dialogs.
     */
    private final BasePermissionCallback granted = new BasePermissionCallback() {
        @Override
        public void onPermissionGranted() {
            events.add("granted");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static registry filled by isNecessary(true); without clearing it, necessary permissions
        // from one test would be asked again by checkNecessaryPermission in another, and the
        // empty-registry test would see a started activity.
        EAPermissions.necessaryPermissions = null;
    }

    @Test
    public void grantedPermissionCallsBackAndCloses() {
        shadowOf(app).grantPermissions(CAMERA);
        // subscribe does not call back here; it only starts PermissionActivity, so the callback
        // fires once the test builds that activity.
        EAPermissions.with(app).permission(CAMERA).subscribe(granted);

        Activity activity = startedPermissionActivity(app);

        assertEquals(Collections.singletonList("granted"), events);
        // No recorded request means an already-granted permission is reported without asking the
        // system.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemGrantAfterAskingCallsBack() {
        shadowOf(app).denyPermissions(CAMERA);
        EAPermissions.with(app).permission(CAMERA).subscribe(granted);
        Activity activity = startedPermissionActivity(app);
        assertTrue(events.isEmpty());

        answer(app, activity, PackageManager.PERMISSION_GRANTED);

        assertEquals(Collections.singletonList("granted"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denialWithRationaleShowsRationaleWhosePositiveAsksAgain() {
        shadowOf(app).denyPermissions(CAMERA);
        EAPermissions.with(app).permission(CAMERA).subscribe(granted);
        Activity activity = startedPermissionActivity(app);
        // Set after the activity is up but before the answer, so it decides how the denial is
        // handled rather than whether the first request is made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);

        ShadowActivity.PermissionsRequest first = answer(app, activity, PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = (AlertDialog) rationaleDialog(activity).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("此功能需要使用相机权限，是否允许？", title(dialog));
        assertTrue(events.isEmpty());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A different request object proves the positive button asked the system again instead of
        // leaving the first request as the last one.
        assertNotSame(first, again);
        assertEquals(CAMERA, again.requestedPermissions[0]);

        answer(app, activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(Collections.singletonList("granted"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rationaleNegativeEndsTheRequestDenied() {
        shadowOf(app).denyPermissions(CAMERA);
        EAPermissions.with(app).permission(CAMERA).subscribe(granted);
        Activity activity = startedPermissionActivity(app);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        ShadowActivity.PermissionsRequest first = answer(app, activity, PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = (AlertDialog) rationaleDialog(activity).getDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();

        assertTrue(events.isEmpty());
        assertTrue(activity.isFinishing());
        // The same request as before shows the negative button did not ask again.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void permanentDenialShowsPermissionDialogWhoseSettingsGrantReachesTheCaller() {
        shadowOf(app).denyPermissions(CAMERA);
        EAPermissions.with(app).permission(CAMERA).subscribe(granted);
        Activity activity = startedPermissionActivity(app);
        // False after a denial is how the shadow marks a permanent refusal, which leads to the
        // PermissionDialog instead of the rationale.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);

        answer(app, activity, PackageManager.PERMISSION_DENIED);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertTrue(dialog.isShowing());
        // The expected text is the reject string formatted with the permission's label and the app
        // name.
        assertEquals(app.getString(R.string.reject, "相机", app.getString(R.string.app_name)),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirm opens this app's details screen in Settings for a result, which the activity
        // waits on.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.intent.getData());

        // The grant is recorded before the result arrives, so the re-check after returning sees
        // it; RESULT_CANCELED shows the result code itself is ignored.
        shadowOf(app).grantPermissions(CAMERA);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idleMainLooper();
        assertEquals(Collections.singletonList("granted"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRepeatedRequestOnTheFragmentReChecksOnceOnReturnFromSettings() {
        shadowOf(app).denyPermissions(CAMERA);
        EAPermissions.with(app).permission(CAMERA).subscribe(granted);
        Activity activity = startedPermissionActivity(app);
        // PermissionActivity hosts PermissionFragment under this tag; the test reaches it to issue
        // a second request while the first is still unanswered.
        PermissionFragment fragment = (PermissionFragment) ((PermissionActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("PermissionFragment");
        fragment.request(new String[]{CAMERA}, granted);

        shadowOf(app).grantPermissions(CAMERA);
        // The fragment re-checks on this local broadcast; with two requests pending for the same
        // callback, the single-element events list proves only one grant is delivered.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Intent.ACTION_USER_FOREGROUND));
        idleMainLooper();
        assertEquals(Collections.singletonList("granted"), events);
    }

    @Test
    public void permissionCallbackHearsRationaleAndRejectInsteadOfDialogs() {
        final List<String> heard = new ArrayList<>();
        // Overriding shouldShowRational and onPermissionReject hands those cases to the caller, so
        // the library shows neither its rationale nor its PermissionDialog.
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void shouldShowRational(List<String> permissions) {
                heard.add("rational " + permissions);
            }

            @Override
            public void onPermissionReject(List<String> permissions) {
                heard.add("reject " + permissions);
            }

            @Override
            public void onPermissionGranted() {
                heard.add("granted");
            }
        };
        shadowOf(app).denyPermissions(CAMERA);

        // Refused for good: rejected, no PermissionDialog.
        EAPermissions.with(app).permission(CAMERA).subscribe(callback);
        Activity first = startedPermissionActivity(app);
        answer(app, first, PackageManager.PERMISSION_DENIED);
        assertEquals(Collections.singletonList("reject [" + CAMERA + "]"), heard);
        // No dialog of any kind was shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(first.isFinishing());

        // Refused before, with a rationale due: told at once, neither asked nor explained.
        heard.clear();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        EAPermissions.with(app).permission(CAMERA).subscribe(callback);
        Activity second = startedPermissionActivity(app);
        assertEquals(Collections.singletonList("rational [" + CAMERA + "]"), heard);
        // The rationale flag is already true when the activity starts, so it reports to the
        // callback before any system request and finishes.
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertTrue(second.isFinishing());
    }

    @Test
    public void checkNecessaryPermissionAsksAgainForTheNecessaryOnes() {
        shadowOf(app).grantPermissions(CAMERA);
        // Only CAMERA is registered as necessary; RECORD_AUDIO is subscribed without the flag to
        // show it is left out.
        EAPermissions.with(app).permission(CAMERA).isNecessary(true).subscribe(granted);
        // Each subscribe queues its own PermissionActivity start; taking them here keeps the next
        // startedPermissionActivity on the one checkNecessaryPermission launches.
        startedPermissionActivity(app);
        EAPermissions.with(app).permission(Manifest.permission.RECORD_AUDIO).subscribe(granted);
        startedPermissionActivity(app);
        // Revoking after the registration makes CAMERA the one necessary permission now missing.
        shadowOf(app).denyPermissions(CAMERA);

        EAPermissions.checkNecessaryPermission(app);

        Activity activity = startedPermissionActivity(app);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Exactly one permission asked shows that RECORD_AUDIO, never marked necessary, was not
        // included.
        assertEquals(1, asked.length);
        assertEquals(CAMERA, asked[0]);
    }

    @Test
    public void checkNecessaryPermissionWithoutNecessaryOnesStartsNothing() {
        EAPermissions.checkNecessaryPermission(app);
        // With the registry cleared in setUp there is nothing to ask, so no activity is queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Finds the rationale dialog, which PermissionFragment shows as a child fragment; both tags
     * must match the ones the library uses, or the lookup returns null and the test fails here.
     */
    private static RationaleDialogFragmentCompat rationaleDialog(Activity activity) {
        Fragment host = ((PermissionActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("PermissionFragment");
        RationaleDialogFragmentCompat dialog = (RationaleDialogFragmentCompat) host
                .getChildFragmentManager().findFragmentByTag("RationaleDialogFragmentCompat");
        assertNotNull(dialog);
        return dialog;
    }

    private static String title(AlertDialog dialog) {
        // AlertDialog's title sits in the appcompat alertTitle view, so the rationale text is read
        // from there.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }
}
